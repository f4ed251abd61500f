package com.nd.smartcan.frame.exception;

import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.ResponseStatus;
import com.nd.smartcan.datalayer.exception.SdkException;

/**
 * SDK框架层的DAO层的异常
 * <pre>
 *     Dao层的异常包含:
 *     1.网路连接异常
 *     2.restful接口响应失败
 *     3.客户端本地的解析异常
 *     4.生成请求资源的异常
 *     5.等等
 * </pre>
 *
 */
public final class DaoException extends BaseException
{
    /**
     * Code assigned whenever the error comes from a ResourceException, either directly or as the
     * cause inside an SdkException. mStatus is only set in those cases.
     */
    public static final int CLIENT_RESOURCE_EXCEPTION = 1000;

    private int mCode;

    private ResponseStatus mStatus;

    private ExtraErrorInfo mExtraErrorInfo;

    /**
     * 实例化异常
     * @param exception the exception
     */
    public DaoException(SdkException exception) {
        this(exception.code,exception.getMessage());
        if (exception != null) {
            //是资源访问异常
            if (exception.getException() != null && exception.getException() instanceof ResourceException)
            {
                // The SdkException's own code is replaced, so callers test getCode() against this
                // constant before reading status and error info.
                mCode = CLIENT_RESOURCE_EXCEPTION;//设置一个自定义的资源异常
                ResourceException resourceException = (ResourceException) (exception.getException());
                this.mStatus = resourceException.getStatus();
                this.mExtraErrorInfo = resourceException.getExtraErrorInfo();
            }
        }
    }

    /**
     *实例化异常
     * @param exception the exception
     */
    public  DaoException(ResourceException exception)
    {
        this(CLIENT_RESOURCE_EXCEPTION,exception.getMessage());
        this.mStatus = exception.getStatus();
        this.mExtraErrorInfo = exception.getExtraErrorInfo();
    }

    /**
     * 实例化异常
     * @param code the code
     * @param msg the message
     */
    public DaoException(int code, String msg)
    {
        super(msg);
        mCode = code;
    }

    /**
     * 获取sdk内部的错误码
     * @return code
     * @see #CLIENT_RESOURCE_EXCEPTION
     */
    public int getCode()
    {
        return this.mCode;
    }

    /**
     * 获取状态码信息
     * @return 状态码
     */
    public ResponseStatus getStatus()
    {
        return this.mStatus;
    }

    /**
     * 获取服务器返回的错误信息
     * @return the error info or null
     */
    public ExtraErrorInfo getExtraErrorInfo()
    {
        return this.mExtraErrorInfo;
    }

    /**
     * 设置异常信息
     * @param extraErrorInfo the extra error info
     */
    public void setExtraErrorInfo(ExtraErrorInfo extraErrorInfo){
        this.mExtraErrorInfo = extraErrorInfo;
    }

    @Override
    public String getMessage()
    {
        // Server error info wins over the constructor message, so setExtraErrorInfo also changes
        // what getMessage returns. A null value falls back to the original message.
        if (mExtraErrorInfo == null)
        {
            return super.getMessage();
        }
        else
        {
            return mExtraErrorInfo.getMessage();
        }
    }
}
