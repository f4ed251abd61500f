/*
 * Batches requests for user info. Main-thread requests go into a MessageBuffer on a dedicated
 * HandlerThread with a 50 ms delay, with this class as its batch receiver. receive groups the uids
 * by component and extra params and cuts each group into Requests of at most
 * Const.MAX_REQUEST_UID_COUNT ids. It fetches each Request from IUIVSOperator and posts every
 * result list back to the main looper, which hands each info to both view managers. A Buffer is
 * created only through the singleton module method, and its private constructor injects fields
 * before the buffer thread starts.
 */
package com.nd.sdp.userinfoview.single.internal.buffer;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.nd.ent.BatchReceiver;
import com.nd.ent.Logger2;
import com.nd.ent.MessageBuffer;
import com.nd.ent.buffer.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.Const;
import com.nd.sdp.userinfoview.sdk.IUIVSOperator;
import com.nd.sdp.userinfoview.sdk.InfoKey;
import com.nd.sdp.userinfoview.sdk.Request;
import com.nd.sdp.userinfoview.sdk.internal.di.AppContext;
import com.nd.sdp.userinfoview.sdk.internal.entity.DMUserInfo;
import com.nd.sdp.userinfoview.single.di.UserInfoViewDagger;
import com.nd.sdp.userinfoview.single.for_group.IViewManagerG;
import com.nd.sdp.userinfoview.single.internal.view.IUserInfoViewManagerInternal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import dagger.Provides;

/**
 * 合并主线程上的请求（同一组件、同一额外参数的 uid 每批至多 MAX_REQUEST_UID_COUNT 个），
 * 在缓冲线程上取数据，再回到主线程把结果交给两个 ViewManager。
 */
public final class Buffer implements IBuffer, BatchReceiver<InfoKey> {
    private static final String TAG = "Buffer";
    /**
     * Passed to MessageBuffer as the delay in milliseconds used for gathering requests.
     */
    private static final int DELAY_MILLIS = 50;

    @Inject
    Logger2 mILog;
    @Inject
    IUIVSOperator mIUIVSOperator;
    @Inject
    IUserInfoViewManagerInternal mIUserInfoViewManagerInternal;
    @Inject
    IViewManagerG mIViewManagerG;
    @AppContext
    @Inject
    Context mContext;

    private final MessageBuffer<InfoKey> mMessageBuffer;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Buffer() {
        // Injection comes first so that mILog and both managers are set before any batch can reach
        // receive.
        UserInfoViewDagger.instance.getUserInfoViewCmp().inject(this);
        HandlerThread thread = new HandlerThread("user-info-view-buffer-thread");
        // The thread must be started before getLooper is called. Nothing here quits it, so it
        // lives as long as this singleton.
        thread.start();
        mMessageBuffer = new MessageBuffer<>(thread.getLooper(), DELAY_MILLIS, this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void postRequest(String component, long uid, Map<String, String> extraParams, int count) {
        // Only wraps the arguments in an InfoKey message; the fetching happens later, in receive.
        mMessageBuffer.sendMessage(mMessageBuffer.obtainMessage(R.id.entbuffer_add_request,
                new InfoKey(component, uid, extraParams)));
    }

    @Override
    public void receive(@NonNull List<InfoKey> datas) {
        // 按组件与额外参数分组
        Map<InfoKey, List<Long>> groups = new LinkedHashMap<>();
        for (InfoKey key : datas) {
            // Fixing the uid at 0 leaves only component and extra params to tell keys apart.
            // Requests that share both fall into one uid list in arrival order, and the
            // LinkedHashMap keeps the groups in first-seen order.
            InfoKey group = new InfoKey(key.getComponent(), 0, key.getExtraParams());
            List<Long> uids = groups.get(group);
            if (uids == null) {
                uids = new ArrayList<>();
                groups.put(group, uids);
            }
            uids.add(key.getUid());
        }

        for (Map.Entry<InfoKey, List<Long>> entry : groups.entrySet()) {
            List<Long> uids = entry.getValue();
            // If MAX_REQUEST_UID_COUNT were 50, a group of 120 uids would be sent as three
            // Requests covering 0–50, 50–100 and 100–120.
            for (int from = 0; from < uids.size(); from += Const.MAX_REQUEST_UID_COUNT) {
                List<Long> part = uids.subList(from, Math.min(uids.size(), from + Const.MAX_REQUEST_UID_COUNT));
                // Request.Builder.setIds takes a long[], so the boxed subList view is copied into
                // a primitive array.
                long[] ids = new long[part.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = part.get(i);
                }
                Request request = new Request.Builder()
                        .setComponent(entry.getKey().getComponent())
                        .setIds(ids)
                        .setExtraParams(entry.getKey().getExtraParams())
                        .createRequest();
                // getItems runs on this thread and returns the list directly, so the batches are
                // fetched one after another, and each one is delivered as soon as it arrives.
                deliver(mIUIVSOperator.getItems(request));
            }
        }
    }

    private void deliver(final List<DMUserInfo> infos) {
        mILog.debug(TAG, "deliver size=" + infos.size());
        // Posting to the main looper means both managers are only ever called on the main thread,
        // the same thread requests are posted from.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DMUserInfo info : infos) {
                    // Each info goes to the single-view manager first and then to the group
                    // manager.
                    mIUserInfoViewManagerInternal.onInfos(info);
                    mIViewManagerG.onInfos(info);
                }
            }
        });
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
        IBuffer buffer() {
            // Buffer's constructor is private, so this Singleton provider is the only place a
            // Buffer is created.
            return new Buffer();
        }
    }
}
