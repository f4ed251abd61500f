/*
 * Plain stand-in for the "hy auth" (AUC) sign-in library's answer to a login: the server's
 * message, empty when the login went through.
 */
package com.nd.hy.android.auth.model;

public class HyAuthResp {

    private final String message;

    public HyAuthResp(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
