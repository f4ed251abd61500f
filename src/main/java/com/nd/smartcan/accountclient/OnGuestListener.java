/*
 * Callback notified when a guest is refused access.
 */
package com.nd.smartcan.accountclient;

public interface OnGuestListener {
    void onGuestAccessDenied();
}
