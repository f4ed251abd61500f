package com.nd.sdp.android.common.downloader.jswrapper;

import android.content.Context;

/**
 * Stand-in for the maker's downloader library JS wrapper (not served): hands out the object that
 * is registered for pages as "Downloader"/"sdp.downloader". The library's download methods are not
 * part of this program, so the object publishes none.
 */
public final class DownloaderJsInterfaceFactory {
    private DownloaderJsInterfaceFactory() {
    }

    public static Object getDownloaderJsInterface(Context context) {
        return new DownloaderJsInterface(context);
    }

    /** 下载器的 Js 对象 */
    public static final class DownloaderJsInterface {
        private final Context mContext;

        DownloaderJsInterface(Context context) {
            mContext = context;
        }
    }
}
