/*
 * Plain stand-in for the Tencent open SDK (com.tencent.tauth), which no registry here serves: a
 * third-party (QQ) sign-in service that is not rebuilt. There is no QQ app or QQ server here, so
 * a login ends in onError and an open-id look-up in onFail.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return false;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not installed", null));
    }

    public void logout(Context context) {
    }

    public void releaseResource() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
