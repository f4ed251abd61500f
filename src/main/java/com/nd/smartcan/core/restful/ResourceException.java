/*
 * A checked exception for failed resource requests, carrying a ResponseStatus and an optional
 * ExtraErrorInfo. When the extra info is set, its message replaces the status message in
 * getMessage. Any Status is normalized into a ResponseStatus on construction. A package-level
 * factory builds the unprocessable-entity error used when response content cannot be converted
 * from JSON.
 */
package com.nd.smartcan.core.restful;

/**
 * 错误信息
 *
 */
public final class ResourceException extends Exception {
    private static final long serialVersionUID = 1L;

    private ResponseStatus mStatus;
    private ExtraErrorInfo mExtraErrorInfo;

    public ResourceException(ResponseStatus status) {
        mStatus = status;
    }

    public ResourceException(Status status) {
        // A Status that is already a ResponseStatus is kept as it is; any other Status is copied
        // by code and description.
        this(status instanceof ResponseStatus ? (ResponseStatus) status
                : new ResponseStatus(status.getCode(), status.getDescription()));
    }

    /**
     * 获取错误码信息
     */
    public ResponseStatus getStatus() {
        return mStatus;
    }

    /**
     * 获取错误额外信息
     */
    public ExtraErrorInfo getExtraErrorInfo() {
        return mExtraErrorInfo;
    }

    /**
     * 设置错误额外信息
     *
     * @param extraErrorInfo
     */
    public void setExtraErrorInfo(ExtraErrorInfo extraErrorInfo) {
        mExtraErrorInfo = extraErrorInfo;
    }


    @Override
    public String getMessage() {
        // On the status path the result is never null, because a null status message becomes "".
        // On the extra-info path the result is whatever that object's message is.
        String defaultMessage = mStatus.getMessage();
        if (defaultMessage == null) {
            defaultMessage = "";
        }

        if (this.mExtraErrorInfo != null) {
            return this.mExtraErrorInfo.getMessage();
        }

        return defaultMessage;
    }

    static ResourceException createJsonConvertException(String content, Throwable cause) {
        ResponseStatus status = new ResponseStatus(ResponseStatus.UNPROCESSABLE_ENTITY.getCode());
        // Content is appended only when it is non-empty. For example, content "{bad" gives the
        // standard unprocessable-entity message followed by "  response content: {bad".
        if ((content != null) && (content.length() > 0)) {
            status.setMessage(ResponseStatus.UNPROCESSABLE_ENTITY.getMessage()
                    + "  response content: " + content);
        }

        ResourceException exception = new ResourceException(status);
        // initCause can be called once per Throwable; here it runs on a freshly built exception,
        // and a null cause is simply left unset.
        if (cause != null) {
            exception.initCause(cause);
        }
        return exception;
    }
}
