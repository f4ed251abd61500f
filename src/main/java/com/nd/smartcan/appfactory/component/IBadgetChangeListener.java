/*
 * Single callback that receives a badget name and its BadgetStatus.
 */
package com.nd.smartcan.appfactory.component;

public interface IBadgetChangeListener {
    void onChange(final String badgetName, final BadgetStatus status);
}
