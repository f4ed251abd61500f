/*
 * Callback notified when the current token is found invalid.
 */
package com.nd.smartcan.accountclient;

public interface OnInvalidTokenListener {
    void onInvalidToken();
}
