/*
 * Plain stand-in for the "hy auth" (AUC) sign-in library's client state: the AUC session, the
 * UC account that an AUC login was synced to, and the captcha URL the server asked for. The AUC
 * service is not rebuilt, so no login sets them.
 */
package com.nd.hy.android.auth.auth;

import android.content.Context;

public class AuthClient {

    private String ucAccount = "";

    public AuthClient(Context context) {
    }

    public String getSessionId() {
        return null;
    }

    public String getUcAccount() {
        return ucAccount;
    }

    public void setUcAccount(String ucAccount) {
        this.ucAccount = ucAccount;
    }

    public String getIdentifyUrl() {
        return null;
    }
}
