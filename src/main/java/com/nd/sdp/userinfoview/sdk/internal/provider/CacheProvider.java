/*
 * Looks up each requested uid in the cache DAO, using the caller's ttl and params, and returns the
 * records it finds. Each uid that hits is removed from the caller's list, so afterwards the list
 * holds only the uids still missing. Any exception stops the loop and is logged, and whatever was
 * found before it is still returned.
 */
package com.nd.sdp.userinfoview.sdk.internal.provider;

import android.support.annotation.NonNull;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.internal.cache.ICacheDao;
import com.nd.sdp.userinfoview.sdk.internal.di.Dagger;
import com.nd.sdp.userinfoview.sdk.internal.entity.DMUserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * 用户数据缓存获取提供者。
 */
public class CacheProvider implements IProvider {

    private static final String TAG = "CacheProvider";

    @Inject
    ICacheDao mICacheDao;
    @Inject
    Logger2 mILog;

    /**
     * Injection has to run here: until it does, both fields are null and getInfos would fail.
     */
    public CacheProvider() {
        Dagger.instance.getSDKCmp().inject(this);
        // Boolean.FALSE unboxes to false, so this branch never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @NonNull
    @Override
    public List<DMUserInfo> getInfos(String busiName, List<Long> uids,
            Map<String, String> params, long ttl) {

        List<DMUserInfo> cahces = new ArrayList<>();
        try {
            // The uid list must be modifiable because hits are removed through the iterator. A
            // null list throws inside the try, so the method logs it and returns an empty list.
            Iterator<Long> iterator = uids.iterator();
            while (iterator.hasNext()) {
                Long uid = iterator.next();
                DMUserInfo c = mICacheDao.query(busiName, uid, ttl, params);
                if (c != null) {
                    cahces.add(c);
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            // 缓存获取异常只记一条日志不做后续处理
            String key = this.getClass().getSimpleName();
            // Hits collected before the exception are still returned, and their uids have already
            // been removed from the list.
            mILog.warnWithError(TAG, "getItems on error, provider=[" + key + "]", e);
        }
        return cahces;
    }

    @Override
    public int getPriority() {
        return 102;
    }

    @Override
    public int compareTo(@NonNull IProvider o) {
        // A higher priority sorts first: this=102 and o=100 gives 100-102=-2.
        return o.getPriority() - this.getPriority();
    }
}
