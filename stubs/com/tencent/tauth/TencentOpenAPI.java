/*
 * Plain stand-in for the Tencent open SDK (com.tencent.tauth), which no registry here serves: a
 * third-party (QQ) sign-in service that is not rebuilt. There is no QQ app or QQ server here, so
 * a login ends in onError and an open-id look-up in onFail.
 */
package com.tencent.tauth;

import com.tencent.tauth.http.Callback;

public final class TencentOpenAPI {

    private TencentOpenAPI() {
    }

    public static void openid(String accessToken, Callback callback) {
        callback.onFail(-1, "the QQ server is not available");
    }
}
