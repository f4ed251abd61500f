package com.nd.smartcan.datatransfer;

import android.content.Context;
import android.os.Handler;

import com.nd.smartcan.datatransfer.download.IFileDownloader;

/**
 * Stand-in for the maker's data-transfer library class of the same name: the settings of the
 * transfer (download/upload) engine, made by its Builder.
 */
public final class DataTransferConfiguration {

    private final Context mContext;
    private final Handler mHandler;
    private final IFileDownloader mDownloader;

    private DataTransferConfiguration(Builder builder) {
        mContext = builder.mContext;
        mHandler = builder.mHandler;
        mDownloader = null;
    }

    private DataTransferConfiguration(ConfigBuilder builder) {
        mContext = builder.mContext;
        mHandler = builder.mHandler;
        mDownloader = builder.mDownloader;
    }

    /** The downloader used when a download names none. */
    public IFileDownloader getDownloader() {
        return mDownloader;
    }

    public Context getContext() {
        return mContext;
    }

    /** Handler on whose thread transfer callbacks are delivered. */
    public Handler getHandler() {
        return mHandler;
    }

    public static final class Builder {
        private final Context mContext;
        private Handler mHandler;

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder handler(Handler handler) {
            mHandler = handler;
            return this;
        }

        public DataTransferConfiguration build() {
            return new DataTransferConfiguration(this);
        }
    }

    /** The builder the download service uses: a default downloader and the callback handler. */
    public static final class ConfigBuilder {
        private final Context mContext;
        private Handler mHandler;
        private IFileDownloader mDownloader;

        public ConfigBuilder(Context context) {
            mContext = context.getApplicationContext();
        }

        public ConfigBuilder setDownloader(IFileDownloader downloader) {
            mDownloader = downloader;
            return this;
        }

        public ConfigBuilder setHandler(Handler handler) {
            mHandler = handler;
            return this;
        }

        public DataTransferConfiguration build() {
            return new DataTransferConfiguration(this);
        }
    }
}
