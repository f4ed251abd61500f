/*
 * Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry here serves: gives the
 * set-up the comma-separated class names of the app's models.
 */
package com.activeandroid.annotation;

public interface InfoProvider {
    String getModels();
}
