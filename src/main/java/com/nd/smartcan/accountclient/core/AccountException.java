/*
 * Business exception that wraps an HTTP status and the server's error details, deriving a Code
 * from those details when it is built.
 */
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResponseStatus;

/**
 * 用户中心业务异常类
 */
public final class AccountException extends Exception {
	
	private static final long serialVersionUID = -1742634269292602997L;
   
    /**
     * Http状态
     */
    private ResponseStatus mStatus;

    private Code mCode;

    private ExtraErrorInfo mErrorInfo;

    public AccountException(ResponseStatus status, ExtraErrorInfo errorInfo) {
    	this.mStatus = status;
    	this.mErrorInfo = errorInfo;
    	// Code.valueOf gives NONE_CODE for null error info and never returns null.
    	mCode = Code.valueOf(mErrorInfo);
    }

    public Code getCode() { return mCode; }

    public ResponseStatus getStatus() {
        return mStatus;
    }

    /**
     * 提供给UI的错误描述
     */
    public String getErrorMessage() {
        // Null error info is reported to the UI as a fixed network-unavailable message.
        if (null == mErrorInfo) {
            return "网络不可用";
        }

        return mErrorInfo.getMessage();
    }

    public ExtraErrorInfo getErrorInfo() {
        return mErrorInfo;
    }

    /**
     * Prints the HTTP status and the business code to standard output before the usual stack
     * trace.
     */
    public void printStackTrace() {
    	if (null != mStatus) {
	        System.out.println(String.format("http status : %d , description : %s", mStatus.getCode(), mStatus.getMessage()));
	    }
    	if (null != mCode) {
    		System.out.println(String.format("business error code : %s , description : %s", mCode.getCode(), mCode.getDescription()));
    	}
        super.printStackTrace();
    }
}
