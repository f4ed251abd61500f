/*
 * Accepts a file for upload only if it is non-null, has a positive length, is a regular file and
 * is readable. The checks run in that order, and the first one that fails is logged.
 */
package com.nd.smartcan.accountclient.upload;

import android.content.Context;

import com.nd.smartcan.commons.util.log.LogUtil;

import java.io.File;

public class UpLoadFileStrategyImp implements IUpLoadFileStrategy {

    private static final String TAG = "UpLoadFileStrategyImp";

    @Override
    public final boolean isShouldUpLoad(Context ctx, File file) {
        boolean isShouldUpload = false;
        if (file == null) {
            LogUtil.warn(TAG, "文件策略检查，发现文件是null");
        } else if (file.length() <= 0) {
            LogUtil.warn(TAG, "文件策略检查，发现文件是空");
        } else if (!file.isFile()) {
            LogUtil.warn(TAG, "文件策略检查，发现不是一个文件");
        } else if (!file.canRead()) {
            LogUtil.warn(TAG, "文件策略检查，发现文件不可读");
        } else {
            isShouldUpload = true;
        }
        return isShouldUpload;
    }
}
