/*
 * Mutable record for one download task: remote URL, local path, task id, transfer engine id, file
 * name, whether it may download off Wi-Fi, and its status. CommonDownService keeps these beans in
 * its task map, keyed by task id, and reads and changes the status when a download fails or
 * finishes.
 */
package com.nd.smartcan.frame.downservice;

public class DownBean {
    private String downUrl;

    private String localPath;

    private String taskId;

    private String transferTaskId;

    private String fileName;

    /**
     * 在非wifi情况下是否启动下载
     */
    private boolean downInNotWifi = false;

    /**
     * In CommonDownService a failure turns any status other than STOP into AUTO_PAUSE, and a
     * finish event removes only DOWNING and STOP beans from the task map.
     */
    public enum DOWN_STATUS {
        DOWNING,
        /**
         * 启动后等待状态
         */
        WAIT,
        /**
         * 因内部异常
         */
        AUTO_PAUSE,
        /**
         * 手动暂停
         */
        MANUAL_PAUSE,
        /**
         * 停止
         */
        STOP,
        /**
         * 尝试启动，失败
         */
        START_FAIL
    }

    /**
     * 默认一开始状态是等待
     */
    private DOWN_STATUS status = DOWN_STATUS.WAIT;

    /**
     * Exposed as the remote URL but stored in downUrl, which is also the name toString prints.
     */
    public String getRemoteUrl() {
        return downUrl;
    }

    public void setRemoteUrl(final String downUrl) {
        this.downUrl = downUrl;
    }

    /** 下载引擎中的任务 id（DataTransferManager.downloadFile 返回） */
    public String getTransferTaskId() {
        return transferTaskId;
    }

    public void setTransferTaskId(final String transferTaskId) {
        this.transferTaskId = transferTaskId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(final String localPath) {
        this.localPath = localPath;
    }

    /**
     * Separate from the transfer engine id below.
     */
    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(final String taskId) {
        this.taskId = taskId;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setDownInNotWifi(final boolean downInNotWifi) {
        this.downInNotWifi = downInNotWifi;
    }

    public boolean isDownInNotWifi() {
        return downInNotWifi;
    }

    public DOWN_STATUS getStatus() {
        return status;
    }

    public void setStatus(final DOWN_STATUS status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Leaves out transferTaskId and fileName.
        return "DownBean{" + "downUrl='" + downUrl + '\'' + ", localPath='" + localPath + '\'' + ", taskId='" + taskId
                + '\'' + ", isDownInNotWifi=" + downInNotWifi + ", status=" + status + '}';
    }
}
