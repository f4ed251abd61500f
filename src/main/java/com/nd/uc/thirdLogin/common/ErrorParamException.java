/*
 * A checked exception that carries an integer error code, which ThirdLoginManager.login passes to
 * onFail as the error ID.
 */
package com.nd.uc.thirdLogin.common;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 第三方登录异常，携带错误码
 */
public final class ErrorParamException extends Exception
{
    private  int miErrCode;

    public ErrorParamException(int errCode)
    {
        super();
        miErrCode = errCode;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getErrCode() { return miErrCode; }
}
