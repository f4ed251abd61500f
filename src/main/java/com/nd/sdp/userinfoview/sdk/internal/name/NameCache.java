/*
 * Caches display names per user id in memory, and fetches through NameUtil when an entry is
 * missing, older than the injected invalid duration, or has an empty name. At most 1000 entries
 * are kept, with the least recently used dropped first. A local broadcast signalling a language
 * change clears them all.
 */
package com.nd.sdp.userinfoview.sdk.internal.name;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LruCache;

import com.nd.ent.Logger2;
import com.nd.ent.StringUtil2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.R;
import com.nd.sdp.userinfoview.sdk.internal.di.AppContext;
import com.nd.sdp.userinfoview.sdk.internal.di.Dagger;
import com.nd.sdp.userinfoview.sdk.internal.di.InvalidDuration;

import dagger.Provides;

import javax.inject.Inject;
import javax.inject.Singleton;

public class NameCache implements INameCache {
    private static final String TAG = "NameCache";

    @Inject
    @AppContext
    Context mContext;

    @Inject
    Logger2 mILog;

    @InvalidDuration
    @Inject
    long mInvalidDuration;

    private static final int CACHE_SIZE = 1000;
    private final LruCache<Long, NameEntity> mLruCache;

    private NameCache() {
        Dagger.instance.getSDKCmp().inject(this);
        mLruCache = new LruCache<>(CACHE_SIZE);

        // The action string is the resource id of uivs_lang_changed rendered as text, so senders
        // must build the same string.
        IntentFilter intentFilter = new IntentFilter(String.valueOf(R.id.uivs_lang_changed));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                mLruCache.evictAll();
            }
        }, intentFilter);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String getName(long uid) {
        NameEntity entity = mLruCache.get(uid);

        // An entry is stale when updateTime <= now - mInvalidDuration. With a duration of
        // 3,600,000, an entry stored at 10,000,000 is refetched from now = 13,600,000 on.
        if (entity == null || entity.getUpdateTime() <= System.currentTimeMillis() - mInvalidDuration ||
        		StringUtil2.isEmpty(entity.getNickName())) {
            mILog.debug(TAG, "getName uid = " + uid + ",NameUtil getName");

            String name = NameUtil.getName(uid);
            // NameUtil falls back to the uid as text, so even a failed lookup is cached and reused
            // until it goes stale.
            mLruCache.put(uid, new NameEntity(System.currentTimeMillis(), name));
            return name;
        }

        return entity.getNickName();
    }

    @dagger.Module
    public static class Module {
        public Module() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Provides
        @Singleton
        INameCache cache() {
            return new NameCache();
        }
    }
}
