/*
 * Plain stand-in for the Tencent open SDK (com.tencent.tauth), which no registry here serves: a
 * third-party (QQ) sign-in service that is not rebuilt. There is no QQ app or QQ server here, so
 * a login ends in onError and an open-id look-up in onFail.
 */
package com.tencent.tauth.http;

public interface Callback {
    void onSuccess(Object result);

    void onFail(int errCode, String msg);
}
