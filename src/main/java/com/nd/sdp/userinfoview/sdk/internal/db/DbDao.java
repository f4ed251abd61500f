/*
 * Front for the user-info database that moves every read and write onto one background thread. The
 * private constructor starts that thread and binds a DbHandler to its looper. update posts a
 * message and returns at once, while query posts a message and blocks the caller until the handler
 * signals back or 100 ms pass. Only the nested Module creates instances.
 */
package com.nd.sdp.userinfoview.sdk.internal.db;

import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.R;
import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;
import com.nd.sdp.userinfoview.sdk.internal.entity.DMUserInfo;

import dagger.Provides;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import rx.functions.Action0;

/**
 * 数据库存取的 Dao 类
 * <p>
 * 此类中的 {@link #query(String, long, long, Map)} 方法会导致运行此方法的线程暂停。
 * 所以使用此方法时要做好相关线程的调度策略
 */

public final class DbDao implements IDbDao {
    private final DbHandler mDbHandler;

    private DbDao() {
        // All database work is queued on this one thread, so updates and queries run one at a
        // time, in the order they were sent.
        HandlerThread dbHandlerThread = new HandlerThread("user-info-view-db-thread");
        dbHandlerThread.start();
        mDbHandler = new DbHandler(dbHandlerThread.getLooper());
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 更新
     * 不会导致当前线程阻塞
     *
     * @param list 需要更新的列表
     */
    @Override
    public void update(List<DBUserInfo> list) {
        Message msg = mDbHandler.obtainMessage(R.id.uivs_update);
        // Only the list is set; the query-only fields are left as -1 and null.
        msg.obj = new PayLoad(list, null, -1, -1, null, null);
        mDbHandler.sendMessage(msg);
    }

    @Nullable
    @Override
    public DMUserInfo query(String component, long uid, long invalidTime, Map<String, String> extraParams) throws InterruptedException {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        Action0 callaback = new Action0() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call() {
                countDownLatch.countDown();
            }
        };

        PayLoad payLoad = new PayLoad(null, component, uid, invalidTime, extraParams, callaback);
        Message msg = mDbHandler.obtainMessage(R.id.uivs_query);
        msg.obj = payLoad;

        mDbHandler.sendMessage(msg);
        // The wait ends after 100 ms without throwing, and the payload is read below whether or
        // not the handler has finished; an interrupt instead throws InterruptedException to the
        // caller.
        countDownLatch.await(100, TimeUnit.MILLISECONDS);

        DMUserInfo info = null;
        List<DBUserInfo> dbUserInfos = payLoad.getDBUserInfos();
        if (dbUserInfos != null && !dbUserInfos.isEmpty()) {

            // The first row's update time is used for the whole DMUserInfo.
            long updatedTime = dbUserInfos.get(0).getUpdatedTime();
            info = new DMUserInfo(component, uid, extraParams, dbUserInfos, updatedTime, false);
        }
        return info;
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
        IDbDao dbDao() {
            return new DbDao();
        }
    }
}
