package com.nd.smartcan.datatransfer;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the maker's data-transfer library class of the same name: the settings of the
 * transfer (download/upload) engine, made by its Builder.
 */
public final class DataTransferConfiguration {

    private final Context mContext;
    private final Handler mHandler;

    private DataTransferConfiguration(Builder builder) {
        mContext = builder.mContext;
        mHandler = builder.mHandler;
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
}
