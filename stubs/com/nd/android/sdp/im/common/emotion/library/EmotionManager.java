/*
 * Stand-in for the maker's emotion library (com.nd.android.sdp.im.common.emotion.library): the emoticon packs
 * the chat text is drawn with. This build ships no emoticon packs; initData keeps the application context.
 */
package com.nd.android.sdp.im.common.emotion.library;

import android.content.Context;

public final class EmotionManager {
    private static final EmotionManager INSTANCE = new EmotionManager();
    private Context mContext;

    public static EmotionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initData(Context context) {
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
    }
}
