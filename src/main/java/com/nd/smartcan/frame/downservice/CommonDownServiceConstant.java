/*
 * Holds the download status values that CommonDownService puts into the broadcast_download_status
 * extra of each broadcast.
 */
package com.nd.smartcan.frame.downservice;

/**
 * The enum is put into intents as a Serializable extra, so receivers read it back with
 * getSerializableExtra.
 */
public final class CommonDownServiceConstant {

    /**
     * 所有的下载文件当前状态
     */
    public enum DOWNLOAD_STATUS {
        /**
         * 开始下载
         */
        BEGIN,
        /**
         * 下载中
         */
        DOWNLOADING,
        /**
         * 下载完成
         */
        FINISH,
        /**
         * 下载失败
         */
        FAIL,
        /**
         * 自动暂停
         */
        AUTO_PAUSE,
        /**
         * 手动暂停
         */
        MANUAL_PAUSE,
        /**
         * 尝试启动，如果启动失败，发送该广播
         */
        BEGIN_FAIL,
        /**
         * 停止
         */
        STOP;
    }
}
