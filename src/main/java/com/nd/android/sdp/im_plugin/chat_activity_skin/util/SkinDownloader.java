/*
 * Static helper that builds the content download URL from a dentry id and starts it through
 * DownloadManager.start, so the mobile network confirmation applies.
 */
package com.nd.android.sdp.im_plugin.chat_activity_skin.util;

import android.content.Context;

import com.nd.android.sdp.dm.DownloadManager;
import com.nd.android.sdp.dm.options.DownloadOptionsBuilder;
import com.nd.smartcan.content.CsManager;

import java.io.File;

/**
 * Description : 皮肤文件下载：按内容服务的目录项 id 经下载管理器下到指定路径
 */
public final class SkinDownloader {

    private SkinDownloader() {
    }

    public static void download(Context context, String userId, String dentryId, String filePath) {
        File file = new File(filePath);
        // The target path is split into folder and file name for the options, and no MD5 is
        // passed.
        DownloadManager.INSTANCE.start(context, CsManager.getContentDownBaseUrl() + "download?dentryId=" + dentryId,
                new DownloadOptionsBuilder().parentDirPath(file.getParent()).fileName(file.getName()).build());
    }
}
