/*
 * Keeps user info in memory in a bounded least-recently-used map keyed by component, uid and extra
 * parameters. update stores an entry, and query returns it only when its update time is not older
 * than the caller's cutoff. Both lock on the cache map. A local broadcast receiver registered in
 * the constructor empties the whole cache whenever that broadcast arrives.
 */
package com.nd.sdp.userinfoview.sdk.internal.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LruCache;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.InfoKey;
import com.nd.sdp.userinfoview.sdk.R;
import com.nd.sdp.userinfoview.sdk.internal.di.AppContext;
import com.nd.sdp.userinfoview.sdk.internal.di.Dagger;
import com.nd.sdp.userinfoview.sdk.internal.entity.DMUserInfo;

import dagger.Provides;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

public class CacheDao implements ICacheDao {

    /**
     * LruCache counts each entry as one unless sizeOf is overridden, so this caps the cache at
     * 1000 users and drops the least recently used entry past that.
     */
    private static final int CACHE_SIZE = 1000;

    @AppContext
    @Inject
    Context mContext;

    /**
     * 缓存数据结构
     */
    private final LruCache<InfoKey, DMUserInfo> mLruCache;

    private CacheDao() {
        mLruCache = new LruCache<>(CACHE_SIZE);
        // Injection must come before the receiver is registered, because LocalBroadcastManager
        // needs mContext.
        Dagger.instance.getSDKCmp().inject(this);

        // The action is the resource id's number turned into text, so senders must build their
        // action with the same String.valueOf form.
        IntentFilter intentFilter = new IntentFilter(String.valueOf(R.id.uivs_lang_changed));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onReceive(final Context context, final Intent intent) {
                // 语言切换时直接清空缓存
                mLruCache.evictAll();
            }
        }, intentFilter);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void update(final DMUserInfo userInfo) {
        synchronized (mLruCache) {
            String component = userInfo.getComponentId();
            long uid = userInfo.getUid();
            Map<String, String> extraParam = userInfo.getExtraParam();

            InfoKey key = new InfoKey(component, uid, extraParam);
            // An entry with an equal key is replaced and becomes the most recently used.
            mLruCache.put(key, userInfo);
        }
    }

    @Nullable
    @Override
    public DMUserInfo query(final String component, final long uid, final long invalidBefore, final Map<String, String> extraParam) {
        synchronized (mLruCache) {
            InfoKey key = new InfoKey(component, uid, extraParam);
            DMUserInfo userInfo = mLruCache.get(key);
            // Stale entries are hidden here, not removed: with updateTime 900 and cutoff 940 this
            // returns null while the entry stays cached.
            if (userInfo == null || userInfo.getUpdateTime() < invalidBefore) {
                return null;
            }
            return userInfo;
        }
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
        ICacheDao dbDao() {
            return new CacheDao();
        }
    }
}
