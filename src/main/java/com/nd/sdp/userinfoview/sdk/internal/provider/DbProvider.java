/*
 * Looks up each requested uid in the database DAO and collects the records it finds. Each hit is
 * removed from the caller's uid list, leaving only the misses. After all lookups finish, every hit
 * is written into the cache DAO, so a cache query for that uid can return it. Any exception is
 * logged and ends the work early, and the records gathered so far are returned.
 */
package com.nd.sdp.userinfoview.sdk.internal.provider;

import android.support.annotation.NonNull;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.internal.cache.ICacheDao;
import com.nd.sdp.userinfoview.sdk.internal.db.IDbDao;
import com.nd.sdp.userinfoview.sdk.internal.di.Dagger;
import com.nd.sdp.userinfoview.sdk.internal.entity.DMUserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * 用户数据数据库获取提供者。
 */
public class DbProvider implements IProvider {

    private static final String TAG = "DbProvider";

    @Inject
    ICacheDao mICacheDao;
    @Inject
    IDbDao mIDbDao;
    @Inject
    Logger2 mILog;

    /**
     * Fills the three injected fields; getInfos relies on all of them.
     */
    public DbProvider() {
        Dagger.instance.getSDKCmp().inject(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @NonNull
    @Override
    public List<DMUserInfo> getInfos(String busiName, List<Long> uids,
            Map<String, String> params, long ttl) {

        List<DMUserInfo> infos = new ArrayList<>();
        try {
            // The caller's list is changed in place, so it must support Iterator.remove.
            Iterator<Long> iterator = uids.iterator();
            while (iterator.hasNext()) {
                Long uid = iterator.next();
                DMUserInfo info = mIDbDao.query(busiName, uid, ttl, params);
                if (info != null) {
                    infos.add(info);
                    iterator.remove();
                }
            }
            // Hits are cached only after the whole lookup loop. If a query throws, none of the
            // hits found so far reach the cache, although they are still returned. If an update
            // throws, the records after it stay uncached.
            for (DMUserInfo info : infos) {
                mICacheDao.update(info);
            }
        } catch (Exception e) {
            // 获取异常只记一条日志不做后续处理
            String key = this.getClass().getSimpleName();
            mILog.warnWithError(TAG, "getItems on error, provider=[" + key + "]", e);
        }
        return infos;
    }

    @Override
    public int getPriority() {
        return 101;
    }

    @Override
    public int compareTo(@NonNull IProvider o) {
        // Descending by priority: this=101 against NetProvider's 100 gives -1, so this provider
        // sorts first.
        return o.getPriority() - this.getPriority();
    }
}
