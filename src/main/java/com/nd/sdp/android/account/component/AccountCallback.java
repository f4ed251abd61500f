/*
 * UI hooks the strategies call to show a captcha URL (null when none applies), report an error
 * code and message, toggle loading and signal success.
 */
package com.nd.sdp.android.account.component;

public interface AccountCallback {
    void showCaptcha(String url);
    void showError(String code, String msg);
    void setLoading(boolean loading);
    void onLoginSuccess();
}
