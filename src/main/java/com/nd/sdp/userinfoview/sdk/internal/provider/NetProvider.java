/*
 * Fetches user info over the network for the pending uids, unless the interceptor blocks the
 * business name, in which case it returns an empty list. Each non-null fetched record goes through
 * the processor manager, then gets related data and name cache entries filled. Its item list is
 * then written to the DB DAO and the record itself to the cache DAO. Unlike the cache and DB
 * providers, it does not remove found uids from the list. A failure is logged; a DaoException is
 * also passed to the interceptor. An UIVUnCatchableException is rethrown with the list left as it
 * was. Any other failure clears the uid list and returns an empty result.
 */
package com.nd.sdp.userinfoview.sdk.internal.provider;

import android.content.Context;
import android.support.annotation.NonNull;

import com.nd.ent.LoggerFactory;
import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.UIVUnCatchableException;
import com.nd.sdp.userinfoview.sdk.internal.cache.ICacheDao;
import com.nd.sdp.userinfoview.sdk.internal.dao.UserInfoViewDao;
import com.nd.sdp.userinfoview.sdk.internal.db.IDbDao;
import com.nd.sdp.userinfoview.sdk.internal.di.AppContext;
import com.nd.sdp.userinfoview.sdk.internal.di.Dagger;
import com.nd.sdp.userinfoview.sdk.internal.entity.DMUserInfo;
import com.nd.sdp.userinfoview.sdk.internal.interceptor.IInterceptor;
import com.nd.sdp.userinfoview.sdk.internal.name.INameCache;
import com.nd.sdp.userinfoview.sdk.internal.util.UIVSUtil;
import com.nd.sdp.userinfoview.sdk.process.IProcessorManager;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * 用户数据网络获取提供者
 */
public final class NetProvider implements IProvider {

    private static final String TAG = "NetProvider";
    /**
     * The lowest of the three provider priorities shown, so this provider sorts after cache (102)
     * and DB (101).
     */
    static final int PRIORITY = 100;

    @Inject
    ICacheDao mICacheDao;
    @Inject
    IDbDao mIDbDao;
    @Inject
    IInterceptor mIInterceptor;
    @Inject
    Logger2 mILog;
    @Inject
    INameCache mINameCache;
    @Inject
    IProcessorManager mIProcessor;
    @Inject
    @AppContext
    Context mAppContext;

    /**
     * Injection fills all seven fields; a NetProvider made before the SDK component is ready
     * cannot run getInfos.
     */
    public NetProvider() {
        Dagger.instance.getSDKCmp().inject(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }

    @NonNull
    @Override
    public List<DMUserInfo> getInfos(final String busiName, List<Long> unCached,
            Map<String, String> params, long alive) {

        List<DMUserInfo> addUp = new ArrayList<>();
        // When intercepted, nothing is fetched and unCached is left untouched.
        if (!mIInterceptor.shouldIntercept(busiName)) {
            // The DAO is built per call from the business name, the pending uids and the params.
            UserInfoViewDao infoViewDao = new UserInfoViewDao(busiName, unCached, params);
            try {
                // 获取原始网络数据并拓展处理（可能抛异常）
                addUp = UIVSUtil.get(busiName, params, infoViewDao.getUsersInfos(alive));
                // Sized to the raw result, which is an upper bound because null entries are
                // dropped.
                List<DMUserInfo> processed = new ArrayList<>(addUp.size());
                Iterator<DMUserInfo> iterator = addUp.iterator();
                while (iterator.hasNext()) {
                    DMUserInfo u = iterator.next();
                    // Nulls are removed from the raw list and never reach the processor.
                    if (u == null) {
                        // 跳过空数据
                        iterator.remove();
                        continue;
                    }
                    // If the processor returns something other than a DMUserInfo, the cast throws
                    // and the whole call is handled as a failure.
                    processed.add((DMUserInfo) mIProcessor.processor(u));
                }
                // Writes happen record by record, so an exception partway leaves earlier records
                // saved in the DB and cache even though the result becomes empty.
                for (DMUserInfo u : processed) {
                    // 处理关联数据且填充需要的名字缓存
                    UIVSUtil.handleProcessedData(u, mINameCache, mAppContext);
                    // 更新db
                    List items = u.getUserInfoItemList();
                    mIDbDao.update(items);
                    // 更新缓存
                    mICacheDao.update(u);
                }
                // The caller gets the processed records, not the raw fetched ones.
                addUp = processed;
            } catch (Exception e) {
                // Logging comes first, so every failure is recorded, including the rethrown one.
                mILog.warnWithError(TAG, LoggerFactory.safeMessage(e), e);
                // 按异常类型分类处理
                if (e instanceof DaoException) {
                    mIInterceptor.addHttpException(busiName, (DaoException) e);
                } else if (e instanceof UIVUnCatchableException) {
                    // This rethrow skips the cleanup below, so unCached keeps its uids and the
                    // exception reaches the caller.
                    throw (UIVUnCatchableException) e;
                }
                // Clearing unCached leaves no uids pending after a failure. Items fetched before
                // the failure are not returned, so the result is empty.
                unCached.clear();
                addUp = new ArrayList<>();
            }
        }
        return addUp;
    }

    @Override
    public int compareTo(@NonNull IProvider o) {
        // Descending by priority: this=100 against CacheProvider's 102 gives 2, so the cache
        // provider sorts ahead.
        return o.getPriority() - this.getPriority();
    }
}
