/*
 * Process-wide holder of the cache expiration time. It is created lazily on the first instance()
 * call and gets its logger through the Dagger SDK component.
 */
package com.nd.sdp.userinfoview.sdk.internal;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.Const;
import com.nd.sdp.userinfoview.sdk.internal.di.Dagger;

import javax.inject.Inject;

/**
 * UIVS实例
 */
public final class UIVSInstance {
    private static final String TAG = "UIVSInstance";

    @Inject
    Logger2 mILog;

    private static volatile UIVSInstance sInstance;

    /**
     * Starts at one day in milliseconds.
     */
    private long mCacheExpirationMillis = Const.EXPIRE_DURATION;

    private UIVSInstance() {
        Dagger.instance.getSDKCmp().inject(this);
        if(Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static UIVSInstance instance() {
        // The volatile field lets the unlocked first check see a fully built instance, and the
        // lock stops two threads from each creating one.
        if (sInstance == null) {
            synchronized (UIVSInstance.class) {
                if (sInstance == null) {
                    sInstance = new UIVSInstance();
                }
            }
        }
        return sInstance;
    }

    public long getCacheExpirationSecond() {
        return mCacheExpirationMillis;
    }

    /**
     * Takes seconds but stores milliseconds, so 3600 becomes 3,600,000. A negative value only logs
     * a warning and keeps the old value.
     */
    public void setCacheExpirationSecond(long second) {
        if (second < 0 || second >= Long.MAX_VALUE) {
            mILog.warn(TAG, "illegal expiration second!!!");
            return;
        }
        mCacheExpirationMillis = second * 1000;
    }
}
