/*
 * Checked exception that carries only an int code; it has no message or cause, so getMessage
 * returns null.
 */
package com.nd.smartcan.accountclient.thirdLogin.common;

/**
 * 第三方授权参数错误，携带错误码
 */
public class ErrorParamException extends Exception {

    private final int mErrCode;

    public ErrorParamException(int errCode) {
        mErrCode = errCode;
    }

    public int getErrCode() {
        return mErrCode;
    }
}
