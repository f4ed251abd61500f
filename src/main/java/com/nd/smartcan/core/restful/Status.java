/*
 * Wraps a numeric result code with an optional description and classifies codes by inclusive
 * range: HTTP success 200 to 299, client errors 400 to 499, server errors 500 to 599, and local
 * connector errors 1000 to 1099. Predefined instances cover common HTTP codes and local failures
 * such as unknown host (0), connection timeout and interceptor cancellation. Two statuses are
 * equal when their codes match.
 */
package com.nd.smartcan.core.restful;

import com.nd.sdp.imapp.fix.Hack;

public class Status {

    private static final int STATUS_SUCCESS_BEGIN      = 200;
    private static final int STATUS_SUCCESS_END        = 299;

    private static final int CLIENT_ERROR_BEGIN        = 400;
    private static final int CLIENT_ERROR_END          = 499;

    private static final int SERVER_ERROR_BEGIN        = 500;
    private static final int SERVER_ERROR_END          = 599;

    private static final int CUSTOMIZE_BEGIN        = 1100;
    private static final int CUSTOMIZE_END          = 1199;

    private static final int CONNECTOR_ERROR_BEGIN     = 1000;
    private static final int CONNECTOR_ERROR_END       = 1099;

    public static final int STATUS_UNKNOWN_ERROR = 1000;

    public static final int STATUS_NETWORK_CONNECTION_FAILED = 1001;
    public static final int STATUS_NETWORK_CONNECTION_TIMEOUT = 1002;

    public static final int STATUS_CANCLE_BY_INTERCEPTOR = 1101;

    public static final int STATUS_PENDING_REQUEST_UNABLE = 1200;

    public static final Status SUCCESS_OK                 = new Status(200);
    public static final Status SUCCESS_ACCEPTED           = new Status(202);
    public static final Status SUCCESS_CREATED            = new Status(201);
    public static final Status SUCCESS_NO_CONTENT         = new Status(204);
    public static final Status CLIENT_ERROR_UNAUTHORIZED  = new Status(401);
    public static final Status CLIENT_ERROR_UNPROCESSABLE_ENTITY = new Status(422);

    public static final Status CLIENT_ERROR_UNKNOWN_HOST  = new Status(0,"没有网络抛出unknownhost的情况");

    public static final Status CONNECTOR_ERROR_UNKNOWN = new Status(1000,"网络连接未知错误");

    public static final Status CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED = new Status(1001,"网络连接失败");

    public static final Status CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT = new Status(1002,"网络连接超时");

    public static final Status CUSTOMIZE_CANCLE_BY_INTERCEPTOR = new Status(1101,"请求拦截器终止请求");

    public static final Status PENDING_REQUEST_UNABLE = new Status(1200,"PendingRequest未启用");

    private int   mCode;
    private String mDescription = "";

    /**
     * reason is stored as given and may be null; the single-argument constructor keeps the empty
     * default.
     */
    public Status(int code, String reason) {
        mCode = code;
        mDescription = reason;
    }

    public Status(int code) {
        mCode = code;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public final int getCode() {
        return mCode;
    }

    /**
     * Works on the shared constants too, so a change there is seen by every user of that instance.
     */
    public final void setDescription(String description) {
        mDescription = description;
    }

    public final String getDescription() {
        return mDescription;
    }

    public final boolean isError() {
        return isError(mCode);
    }
    public final boolean isSuccess() {
        return isSuccess(mCode);
    }

    /**
     * Description is ignored: new Status(200, "x") equals SUCCESS_OK.
     */
    public final boolean equals(Object object) {
        return (object instanceof Status) && ((Status)object).getCode() == mCode;
    }

    /**
     * Hashes the decimal text of the code, so equal codes give equal hashes, consistent with
     * equals.
     */
    public final int hashCode() {
        return ("" + getCode()).hashCode();
    }

    public static boolean isClientError(int code) {
        return code >= CLIENT_ERROR_BEGIN && code <= CLIENT_ERROR_END;
    }

    public static boolean isConnectorError(int code) {
        return code >= CONNECTOR_ERROR_BEGIN && code <= CONNECTOR_ERROR_END;
    }

    /**
     * Checks only the client, server and connector ranges: codes 0, 1101 and 1200 return false
     * here and in isSuccess.
     */
    public static boolean isError(int code) {
        return isClientError(code) || isServerError(code) || isConnectorError(code);
    }

    /**
     * Bounds are inclusive: 200 and 299 are successes, 300 is not.
     */
    public static boolean isSuccess(int code) {
        return code >= STATUS_SUCCESS_BEGIN && code <= STATUS_SUCCESS_END;
    }

    public static boolean isServerError(int code) {
        return code >= SERVER_ERROR_BEGIN && code <= SERVER_ERROR_END;
    }


}
