/*
 * Starts a skin download when subscribed. It passes the application context, the signed-in user's
 * id, the skin's Android dentry id and the target file path taken from the download info to
 * SkinDownloader.
 */
package com.nd.android.sdp.im_plugin.chat_activity_skin;

import com.nd.android.sdp.dm.pojo.IDownloadInfo;
import com.nd.android.sdp.im_plugin.chat_activity_skin.model.SkinInfo;
import com.nd.android.sdp.im_plugin.chat_activity_skin.util.SkinDownloader;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;

import rx.Observable;
import rx.Subscriber;

/**
 * Description : 皮肤下载操作
 */
class SkinDownloadAction implements Observable.OnSubscribe {
    final SkinCache skinCache;
    final SkinInfo skinInfo;
    /**
     * Supplies only the local file path that the download writes to.
     */
    final IDownloadInfo downloadInfo;

    SkinDownloadAction(SkinCache skinCache, SkinInfo skinInfo, IDownloadInfo info) {
        this.skinCache = skinCache;
        this.skinInfo = skinInfo;
        this.downloadInfo = info;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void call(Object o) {
        runDownload((Subscriber<? super Void>) o);
    }

    public void runDownload(Subscriber<? super Void> subscriber) {
        // The numeric uid becomes a String through concatenation, and the dentry id comes from the
        // skin entry given at construction.
        SkinDownloader.download(AppFactory.instance().getApplicationContext(),
                UCManager.getInstance().getCurrentUser().getUser().getUid() + "",
                skinInfo.getDentryIdAndroid(), downloadInfo.getFilePath());
    }
}
