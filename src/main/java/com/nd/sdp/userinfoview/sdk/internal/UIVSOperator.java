/*
 * Answers user-info requests by walking an ordered chain of sources: an in-memory cache, a
 * database and the network. Each source gets the same id list and a freshness cutoff worked out
 * from the injected invalid duration. getItems merges what each source returns and stops once the
 * id list is empty, while onMemory asks only the cache about one user. The constructor injects the
 * logger and duration before it builds the chain, and Module hands out the operator as a
 * singleton.
 */
package com.nd.sdp.userinfoview.sdk.internal;

import android.content.Context;
import android.support.annotation.VisibleForTesting;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.IUIVSOperator;
import com.nd.sdp.userinfoview.sdk.Request;
import com.nd.sdp.userinfoview.sdk.internal.di.AppContext;
import com.nd.sdp.userinfoview.sdk.internal.di.Dagger;
import com.nd.sdp.userinfoview.sdk.internal.di.InvalidDuration;
import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;
import com.nd.sdp.userinfoview.sdk.internal.entity.DMUserInfo;
import com.nd.sdp.userinfoview.sdk.internal.provider.CacheProvider;
import com.nd.sdp.userinfoview.sdk.internal.provider.DbProvider;
import com.nd.sdp.userinfoview.sdk.internal.provider.IProvider;
import com.nd.sdp.userinfoview.sdk.internal.provider.NetProvider;
import com.nd.sdp.userinfoview.sdk.internal.util.UIVSUtil;
import com.nd.sdp.userinfoview.sdk.process.UserInfoItem;

import dagger.Provides;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Operator层
 */
public final class UIVSOperator implements IUIVSOperator {

    private static final String TAG = "UIVSOperator";

    @Inject
    Logger2 mILog;

    /**
     * Age limit in milliseconds; it is subtracted from System.currentTimeMillis to get the cutoff
     * below which data counts as stale.
     */
    @InvalidDuration
    @Inject
    long mInvalidDuration;

    @AppContext
    @Inject
    Context mAppContext;

    /**
     * 按顺序定义的Provider列表
     */
    private final List<IProvider> mIProviders = new ArrayList<>();

    /**
     * 单独保留cacheProvider，供onMemory只查询内存缓存
     */
    private final CacheProvider mCacheProvider;


    @VisibleForTesting
    UIVSOperator() {
        // Injection runs first so the logger and duration are set before this object can serve any
        // request.
        Dagger.instance.getSDKCmp().inject(this);

        // 将各个Provider加入列表，并保持排序
        mCacheProvider = new CacheProvider();
        addIProvider(mCacheProvider);
        addIProvider(new DbProvider());
        addIProvider(new NetProvider());
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void addIProvider(final IProvider provider) {
        mIProviders.add(provider);
        // Sorting after every add makes the query order follow IProvider's compareTo rather than
        // the order of the add calls.
        Collections.sort(mIProviders);
    }

    @Override
    public List<DMUserInfo> getItems(final Request request) {
        mILog.debug(TAG, "getItems/request=[cmp=" + request.mComponent + ", uid=" + UIVSUtil.getUidString(request.mIds)
                + ", ext=" + UIVSUtil.flat(request.mExtraParams) + "]");

        List<Long> ids = request.mIds;
        List<DMUserInfo> result = new ArrayList<>();
        Map<String, String> extraParam = request.mExtraParams;
        // Example: at 1,000,000 ms with a duration of 60,000 ms the cutoff is 940,000, so data
        // updated earlier is treated as out of date.
        long invalidBefore = System.currentTimeMillis() - mInvalidDuration;
        for (IProvider provider : mIProviders) {
            String component = request.mComponent;
            // Each provider receives the caller's own request.mIds list object; nothing in this
            // method removes ids, so the list can shrink only inside the providers.
            List<DMUserInfo> items = provider.getInfos(component, ids, extraParam, invalidBefore);

            if (!items.isEmpty()) {
                logResult(provider, items);
                result.addAll(items);
            }

            // Checked after the call, so an id list that starts empty still queries the first
            // provider once; if the list never empties, every provider is queried.
            if (ids.isEmpty()) {
                break;
            }
        }
        return result;
    }

    /**
     * 仅从内存缓存中查询单个用户的数据
     */
    @Override
    public DMUserInfo onMemory(final String component, final long id, final Map<String, String> extraParams) {
        mILog.debug(TAG, "onMemory/request=[cmp=" + component + ", uid=" + id + ", ext=" + UIVSUtil.flat(extraParams) + "]");

        long invalidBefore = System.currentTimeMillis() - mInvalidDuration;
        List<Long> ids = new ArrayList<>();
        ids.add(id);
        List<DMUserInfo> cache = mCacheProvider.getInfos(component, ids, extraParams, invalidBefore);
        // Only the first entry is returned, and null means the cache held no entry fresh enough
        // for that key.
        return cache.isEmpty() ? null : cache.get(0);
    }

    private void logResult(final IProvider provider, final List<DMUserInfo> items) {
        String providerName = provider.getClass().getSimpleName();

        StringBuilder builder = new StringBuilder();
        for (DMUserInfo item : items) {
            // The builder is reused, so it is cleared for each user to give one log line per
            // DMUserInfo.
            builder.setLength(0);
            Iterator<? extends UserInfoItem> it = item.getUserInfoItemList().iterator();
            while (it.hasNext()) {
                // Each item is cast to DBUserInfo, so any other UserInfoItem type in the list
                // throws ClassCastException here.
                DBUserInfo valueData = (DBUserInfo) it.next();
                builder.append(valueData.getUid());
                if (it.hasNext()) {
                    builder.append(" ");
                }
            }
            mILog.debug(TAG, "getItems/result provider=[" + providerName + "] uids=[" + builder.toString() + "]");
        }
    }

    @dagger.Module
    public static class Module {
        public Module() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Singleton scope makes the component build one operator and reuse it.
         */
        @Provides
        @Singleton
        public IUIVSOperator getIUIVSOperator() {
            return new UIVSOperator();
        }
    }
}
