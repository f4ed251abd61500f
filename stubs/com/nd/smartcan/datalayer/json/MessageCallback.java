package com.nd.smartcan.datalayer.json;

import android.os.Message;

/**
 * Stand-in for the maker's data-layer class of the same name: the callback of a
 * {@link WorkerThread}. It keeps the message handled last and hands it to the handler with the
 * current one; the optional second handler runs after the first, on the same pair.
 */
public class MessageCallback {

    private final com.nd.smartcan.datalayer.api.MessageCallback mHandler;
    private final com.nd.smartcan.datalayer.api.MessageCallback mAfter;
    private Message mPrevious;

    public MessageCallback(com.nd.smartcan.datalayer.api.MessageCallback handler,
                           com.nd.smartcan.datalayer.api.MessageCallback after) {
        mHandler = handler;
        mAfter = after;
    }

    Object handle(Message current) {
        Object result = mHandler == null ? null : mHandler.handleCallBack(mPrevious, current);
        if (mAfter != null) {
            mAfter.handleCallBack(mPrevious, current);
        }
        mPrevious = Message.obtain(current);
        return result;
    }
}
