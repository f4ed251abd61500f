/*
 * Base for login strategies, holding the UI callback through a SoftReference, which subclasses
 * check for null, and an enabled flag that defaults to true.
 */
package com.nd.sdp.android.account.component;

import java.lang.ref.SoftReference;

public abstract class LoginStrategy {
    protected SoftReference<AccountCallback> callback;

    protected boolean enabled = true;

    public void setCallback(AccountCallback callback) {
        this.callback = new SoftReference<>(callback);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected abstract void submitCredentials(String username, String password, String verifyCode);

    protected abstract void retry();
}
