package com.nd.android.common.update.interfaces;

import java.io.Serializable;

/**
 * Sizes, checksums and the version code are all strings, so callers convert them before comparing.
 * The patch getters describe the incremental update file.
 */
public interface IVersionInfo extends Serializable {
    
    /**
     *
     * @return
     * 文件大小
     */
    String getSize();

    /**
     *
     * @return
     * 文件的校验和
     */
    String getChecksum();


    /**
     *
     * @return
     * 下载的URL
     */
    String getDownloadUrl();

    /**
     *
     * @return
     * 版本名称
     */
    String getVersionName();

    /**
     * 版本号
     */
    String getVersionCode();

    /**
     *
     * @return
     * id
     */
    String getId();

    // 版本描述
    String getVersionDescribe();

    // 是否强制更新
    boolean isForceUpdate();

    /**
     * 增量更新文件大小
     */
    String getPatchSize();

    /**
     * 增量更新文件校验
     */
    String getPatchChecksum();

    /**
     * 增量更新下载地址
     */
    String getPatchDownloadUrl();
}
