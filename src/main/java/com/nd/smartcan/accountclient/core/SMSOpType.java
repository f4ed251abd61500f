/*
 * The ids are set explicitly, so reordering the constants does not change them.
 */
package com.nd.smartcan.accountclient.core;

/**
 * 短信验证码的用途，id 即请求中的 op_type。
 */
public enum SMSOpType {
    REGISTER(0),
    RESETPASSWORD(1),
    UPDATEMOBILE(2);

    public final int id;

    SMSOpType(int id) {
        this.id = id;
    }
}
