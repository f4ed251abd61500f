/*
 * Stand-in for the maker's separate cache-log library class of the same name: one cache-log record.
 */
package com.nd.hy.androd.cache.log.model;

public class CacheDataBean {

    private String uid;
    private int logType;
    private String logContent;
    private long logTime;
    private String deviceStateMessage;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public void setDeviceStateMessage(String deviceStateMessage) {
        this.deviceStateMessage = deviceStateMessage;
    }
}
