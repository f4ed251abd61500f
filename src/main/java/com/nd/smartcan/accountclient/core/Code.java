/*
 * Represents server business errors as a code string plus a description, with shared instances for
 * the known UC and WAF codes. valueOf turns parsed error info into one of those instances, or
 * builds a fresh one that carries the server's code and message when the code is unknown. The
 * equals(Code) overload compares only the code string, so a fresh instance still matches a shared
 * one with the same code even though == does not. AccountException relies on valueOf to fill in
 * its code.
 */
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.core.restful.ExtraErrorInfo;

public final class Code {
	/**
	 * Stands for the absence of error info; valueOf returns it for null input.
	 */
	public static final Code NONE_CODE = new Code("NO_CODE", "NO_ERROR_INFO");
	
	public static final Code SMS_SEND_FAILURE = new Code("UC/SMS_SEND_FAILURE", "SMS_SEND_FAILURE");
	public static final Code PHONE_HAS_REGISTER = new Code("UC/PHONE_HAS_REGISTER", "PHONE_HAS_REGISTER");
	public static final Code SMS_EXPIRED = new Code("UC/SMS_EXPIRED", "SMS_EXPIRED");
	public static final Code SMS_INVALID = new Code("UC/SMS_INVALID", "SMS_INVALID");
	public static final Code ACCOUNT_NOT_EXIST = new Code("UC/ACCOUNT_NOT_EXIST", "ACCOUNT_NOT_EXIST");
	public static final Code PASSWORD_NOT_CORRECT = new Code("UC/PASSWORD_NOT_CORRECT", "PASSWORD_NOT_CORRECT");
	public static final Code NONCE_INVALID = new Code("UC/NONCE_INVALID", "NONCE_INVALID");
	public static final Code AUTH_INVALID_TOKEN = new Code("UC/AUTH_INVALID_TOKEN", "AUTH_INVALID_TOKEN");
	public static final Code AUTH_TOKEN_EXPIRED = new Code("UC/AUTH_TOKEN_EXPIRED", "AUTH_TOKEN_EXPIRED");
	public static final Code AUTH_UNAVAILABLE_TOKEN = new Code("UC/AUTH_UNAVAILABLE_TOKEN", "AUTH_UNAVAILABLE_TOKEN");
	public static final Code AUTH_INVALID_TIMESTAMP = new Code("UC/AUTH_INVALID_TIMESTAMP", "AUTH_INVALID_TIMESTAMP");
	public static final Code MAC_SIGN_INVALID = new Code("UC/MAC_SIGN_INVALID", "MAC_SIGN_INVALID");
	public static final Code PASSWORD_INVALID = new Code("UC/PASSWORD_INVALID", "PASSWORD_INVALID");
	public static final Code REQUIRE_ARGUMENT = new Code("UC/REQUIRE_ARGUMENT", "REQUIRE_ARGUMENT");
	public static final Code INVALID_ARGUMENT = new Code("UC/INVALID_ARGUMENT", "INVALID_ARGUMENT");
	public static final Code USER_NOT_EXIST = new Code("UC/USER_NOT_EXIST", "USER_NOT_EXIST");
	public static final Code SMS_TYPE_INVALID = new Code("UC/SMS_TYPE_INVALID", "SMS_TYPE_INVALID");
	public static final Code ORG_NOT_EXIST = new Code("UC/ORG_NOT_EXIST", "ORG_NOT_EXIST");
	public static final Code PHONE_NUMBER_FORMAT_INVALID = new Code("UC/PHONE_NUMBER_FORMAT_INVALID", "PHONE_NUMBER_FORMAT_INVALID");
	public static final Code PASSWORD_SAME = new Code("UC/PASSWORD_SAME", "PASSWORD_SAME");
	//waf验证错误
	public static final Code GUEST_ACCESS_DENIED = new Code("WAF/GUEST_ACCESS_DENIED", "GUEST_ACCESS_DENIED");
	
	private String mCode = "";
	private String mDescription = "";
	
	/**
	 * Private, so instances come only from the constants above and from valueOf.
	 */
	private Code(String code, String description) {
		mCode = code;
		mDescription = description;
	}
	
	public static Code valueOf(ExtraErrorInfo errorInfo) {
		if (null == errorInfo) {
			return NONE_CODE;
		}
		
		Code code = null;
		
        // Each known constant is tried in turn against the exact, case-sensitive code string; for
        // example, "UC/SMS_EXPIRED" stops at the third test. errorInfo.getCode() must not be null.
        // A new constant also needs a branch here, or it is returned as an unknown code.
        if (errorInfo.getCode().equals(SMS_SEND_FAILURE.getCode())) {
        	code = SMS_SEND_FAILURE; 
        } else if (errorInfo.getCode().equals(PHONE_HAS_REGISTER.getCode())) {
        	code = PHONE_HAS_REGISTER;
        } else if (errorInfo.getCode().equals(SMS_EXPIRED.getCode())) {
        	code = SMS_EXPIRED;
        } else if (errorInfo.getCode().equals(SMS_INVALID.getCode())) {
        	code = SMS_INVALID;
        } else if (errorInfo.getCode().equals(ACCOUNT_NOT_EXIST.getCode())) {
        	code = ACCOUNT_NOT_EXIST;
        } else if (errorInfo.getCode().equals(PASSWORD_NOT_CORRECT.getCode())) {
        	code = PASSWORD_NOT_CORRECT;
        } else if (errorInfo.getCode().equals(NONCE_INVALID.getCode())) {
        	code = NONCE_INVALID;
        } else if (errorInfo.getCode().equals(AUTH_INVALID_TOKEN.getCode())) {
        	code = AUTH_INVALID_TOKEN;
        } else if (errorInfo.getCode().equals(AUTH_TOKEN_EXPIRED.getCode())) {
        	code = AUTH_TOKEN_EXPIRED;
        } else if (errorInfo.getCode().equals(AUTH_UNAVAILABLE_TOKEN.getCode())) {
        	code = AUTH_UNAVAILABLE_TOKEN;
        } else if (errorInfo.getCode().equals(AUTH_INVALID_TIMESTAMP.getCode())) {
        	code = AUTH_INVALID_TIMESTAMP;
        } else if (errorInfo.getCode().equals(MAC_SIGN_INVALID.getCode())) {
        	code = MAC_SIGN_INVALID;
        } else if (errorInfo.getCode().equals(PASSWORD_INVALID.getCode())) {
        	code = PASSWORD_INVALID;
        } else if (errorInfo.getCode().equals(REQUIRE_ARGUMENT.getCode())) {
        	code = REQUIRE_ARGUMENT;
        } else if (errorInfo.getCode().equals(INVALID_ARGUMENT.getCode())) {
        	code = INVALID_ARGUMENT;
        } else if (errorInfo.getCode().equals(USER_NOT_EXIST.getCode())) {
        	code = USER_NOT_EXIST;
        } else if (errorInfo.getCode().equals(SMS_TYPE_INVALID.getCode())) {
        	code = SMS_TYPE_INVALID;
        } else if (errorInfo.getCode().equals(ORG_NOT_EXIST.getCode())) {
        	code = ORG_NOT_EXIST;
        } else if (errorInfo.getCode().equals(PHONE_NUMBER_FORMAT_INVALID.getCode())) {
        	code = PHONE_NUMBER_FORMAT_INVALID;
        } else if (errorInfo.getCode().equals(PASSWORD_SAME.getCode())) {
        	code = PASSWORD_SAME;
        } else if (errorInfo.getCode().equals(GUEST_ACCESS_DENIED.getCode())) {
        	code = GUEST_ACCESS_DENIED;
        } else {
        	//未知错误
        	code = new Code(errorInfo.getCode(), errorInfo.getMessage());
        }
        
        return code;
	}
	
	public String getCode() {
		return mCode;
	}
	
	public String getDescription() {
		return mDescription;
	}
	
	/**
	 * Compares only the code strings and ignores descriptions; the argument must not be null.
	 * Because this overload takes a Code, it is chosen only where the argument's static type is
	 * Code.
	 */
	public boolean equals(Code code) {
		return mCode.equals(code.mCode);
	}
}
