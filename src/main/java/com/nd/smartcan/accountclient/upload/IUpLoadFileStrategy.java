package com.nd.smartcan.accountclient.upload;

import android.content.Context;

import java.io.File;

/**
 * 文件上传策略，上传的文件需要满足的要求
 */
public interface IUpLoadFileStrategy {

    /**
     * 此方法如果返回true,表示满足上传的要求，否则代表所传递进来的文件不满足上传的要求
     *
     * @param ctx  上下文
     * @param file 文件
     * @return true/false
     */
    boolean isShouldUpLoad(Context ctx, File file);
}
