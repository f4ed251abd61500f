/*
 * Mutable bean that carries the connection timeout, read timeout, retry count and retry delay for
 * a login request.
 */
package com.nd.smartcan.accountclient.model;

/**
 * 执行登录时需要的请求参数
 */
public class LoginOptions {

    /**
     * 连接超时时间
     */
    private int mConnectionTimeout;
    /**
     * 读取超时时间
     */
    private int mReadTimeout;
    /**
     * 连接或读取错误重试次数
     */
    private int mRetryAttempts = -1;
    /**
     * 重试间隔
     */
    private int mRetryDelays;

    /**
     * 构造函数
     */
    public LoginOptions() {
    }

    /**
     * 构造函数
     * @param connectionTimeout 连接超时
     * @param readTimeout 读取超时
     * @param retryAttempts 尝试次数
     * @param retryDelays 间隔
     */
    public LoginOptions(int connectionTimeout, int readTimeout, int retryAttempts, int retryDelays) {
        // This four-argument form sets every field, including the retry count, which otherwise
        // starts at -1.
        super();
        this.mConnectionTimeout = connectionTimeout;
        this.mReadTimeout = readTimeout;
        this.mRetryAttempts = retryAttempts;
        this.mRetryDelays = retryDelays;
    }

    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.mConnectionTimeout = connectionTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.mReadTimeout = readTimeout;
    }

    /**
     * Reports -1 on an object built with the no-argument constructor, while the other three
     * settings read 0 until they are set.
     */
    public int getRetryAttempts() {
        return mRetryAttempts;
    }

    public void setRetryAttempts(int retryAttempts) {
        this.mRetryAttempts = retryAttempts;
    }

    public int getRetryDelays() {
        return mRetryDelays;
    }

    public void setRetryDelays(int retryDelays) {
        this.mRetryDelays = retryDelays;
    }

}
