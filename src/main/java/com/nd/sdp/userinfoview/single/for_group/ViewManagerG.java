/*
 * Turns user-info lookups into avatar and name views for a request and tracks the requests still
 * waiting for data. post first tries the operator's in-memory copy: on a hit it fills views at
 * once; otherwise it shows placeholder views built from the request's defaults and can queue a
 * buffered fetch. add queues a fetch without placeholders, and remove forgets a request. When data
 * arrives, onInfos finds the waiting requests with the same component, uid and extra params, drops
 * them from the pending set and hands each one its filled views. Views are reused from the
 * request's current views by type before new ones are made through the factory.
 */
package com.nd.sdp.userinfoview.single.for_group;

import android.content.Context;
import android.support.annotation.NonNull;

import com.nd.ent.Logger2;
import com.nd.ent.LoggerFactory;
import com.nd.ent.MapUtil;
import com.nd.ent.StringUtil2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.IUIVSOperator;
import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;
import com.nd.sdp.userinfoview.sdk.internal.entity.DMUserInfo;
import com.nd.sdp.userinfoview.sdk.internal.util.UIVSUtil;
import com.nd.sdp.userinfoview.single.ViewType;
import com.nd.sdp.userinfoview.single.di.UserInfoViewDagger;
import com.nd.sdp.userinfoview.single.internal.Util;
import com.nd.sdp.userinfoview.single.internal.buffer.IBuffer;
import com.nd.sdp.userinfoview.single.internal.view.types.IFactory;
import com.nd.sdp.userinfoview.single.internal.view.types.IParticle;

import dagger.Lazy;
import dagger.Provides;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

public final class ViewManagerG implements IViewManagerG {
    private static final String TAG = "ViewManagerG";

    @dagger.Module
    public static final class Module {
        public Module(){if (Boolean.FALSE) {System.out.println(Hack.class);}}

        @Provides
        @Singleton
        IViewManagerG v() {
            return new ViewManagerG();
        }
    }

    /**
     * Requests waiting for data. Membership relies on IRequest's equals and hashCode, and entries
     * leave only through remove or when onInfos answers them.
     */
    private final Set<IRequest> mIRequests = new HashSet<>();
    @Inject
    Logger2 mILog;
    @Inject
    IFactory mIFactory;
    /**
     * Resolved through getIBuffer on first use, so the buffer is not obtained until a request
     * needs fetching.
     */
    @Inject
    Lazy<IBuffer> mIBufferLazy;
    @Inject
    IUIVSOperator mIUIVSOperator;
    
    /**
     * Private, so instances come only from Module.v. The injected fields are set here, before any
     * other method can run.
     */
    private ViewManagerG() {
        UserInfoViewDagger.instance.getUserInfoViewCmp().inject(this);if (Boolean.FALSE) {System.out.println(Hack.class);} 
    }

    @Override
    public void post(IRequest iRequest) {
        final String cmp = iRequest.getInfoKey().getComponent();
        final long uid = iRequest.getInfoKey().getUid();
        final Map<String, String> ext = iRequest.getInfoKey().getExtraParams();

        mILog.debug(TAG, "post cmp=" + cmp + ", uid=" + uid + ", ext=" + UIVSUtil.flat(ext));

        // In-memory lookup: a non-null result with at least one item counts as a hit and needs no
        // fetch.
        final DMUserInfo dmUserInfo = mIUIVSOperator.onMemory(cmp, uid, ext);
        if (dmUserInfo != null && !dmUserInfo.getUserInfoItemList().isEmpty()) {
            mILog.debug(TAG, "onMemory cmp=" + cmp + ", uid=" + uid + ", ext=" + UIVSUtil.flat(ext));
            final List<IParticle> iParticles = set((List<DBUserInfo>) dmUserInfo.getUserInfoItemList(), iRequest);
            iRequest.ready(iRequest, iParticles, iRequest.getUserInfoViews());
        } else {
            // Miss path: placeholder views are built from the request's defaults so that something
            // shows while data loads.
            final List<IParticle> iParticles = new ArrayList<>();

            final long timestamp = System.currentTimeMillis();

            // view type 2: avatar, 4: name, 6: avatar and name
            if (iRequest.getViewType() == ViewType.AVATAR
                    || iRequest.getViewType() == ViewType.ALL) {
                // With ViewType.ALL both blocks run, giving an AVATAR placeholder first and then a
                // NAME one. A view type matched by neither block leaves the list empty.
                final DBUserInfo dbUserInfo = new DBUserInfo(
                        null, 0, 0,
                        cmp, uid, "AVATAR",
                        null, null, null,
                        iRequest.getDefaultAvatar().mSize, null, null, iRequest.getDefaultAvatar().mMask,
                        false, false, timestamp, null);

                final IParticle iParticle = getIParticle(iRequest, dbUserInfo);
                // The particle may be a reused view, so its data is set again in either case.
                iParticle.setDbUserInfo(dbUserInfo);
                iParticles.add(iParticle);
            }

            if (iRequest.getViewType() == ViewType.NAME
                    || iRequest.getViewType() == ViewType.ALL) {
                // An empty default nickname falls back to the uid as text; for example, uid 1024
                // shows "1024".
                final DBUserInfo dbUserInfo = new DBUserInfo(
                        null, 0, 0,
                        cmp, uid, "NAME",
                        StringUtil2.isEmpty(iRequest.getDefaultNickname().mDefaultNickname) ?
                                String.valueOf(uid) : iRequest.getDefaultNickname().mDefaultNickname,
                        null, iRequest.getDefaultNickname().mFontSize, 0, iRequest.getDefaultNickname().mFontColor, iRequest.getDefaultNickname().mBgColor, null,
                        false, false, timestamp, null);

                final IParticle iParticle = getIParticle(iRequest, dbUserInfo);
                iParticle.setDbUserInfo(dbUserInfo);

                iParticles.add(iParticle);
            }

            // Placeholders are delivered before any fetch is queued, so the caller can show them
            // immediately.
            iRequest.ready(iRequest, iParticles, iRequest.getUserInfoViews());

            // In this branch a non-null dmUserInfo always has an empty list, so a fetch is queued
            // only when the memory lookup returned null.
            if (dmUserInfo == null || !dmUserInfo.getUserInfoItemList().isEmpty()) {
                // A request that is already pending is not queued twice; the earlier fetch will
                // answer it.
                if (mIRequests.contains(iRequest)) {
                    mILog.debug(TAG, "post/already exit cmp=" + iRequest.getInfoKey().getComponent()
                            + ", uid=" + iRequest.getInfoKey().getUid() + ", ext=" + UIVSUtil.flat(ext));
                } else {
                    getIBuffer().postRequest(cmp, uid, ext, -1);
                    mIRequests.add(iRequest);
                }
            }
        }
    }

    @Override
    public void add(IRequest iRequest) {
        // Same deduplication as in post: a pending request keeps its single queued fetch.
        if (mIRequests.contains(iRequest)) {
            mILog.debug(TAG, "add IRequest/already exit cmp=" + iRequest.getInfoKey().getComponent()
                    + ", uid=" + iRequest.getInfoKey().getUid() + ", ext=" + UIVSUtil.flat(iRequest.getInfoKey().getExtraParams()));
            return;
        } else {
            mILog.debug(TAG, "add IRequest cmp=" + iRequest.getInfoKey().getComponent()
                    + ", uid=" + iRequest.getInfoKey().getUid() + ", ext=" + UIVSUtil.flat(iRequest.getInfoKey().getExtraParams()));
        }

        // Unlike post, this does no memory lookup and shows no placeholder; the request only waits
        // for onInfos.
        getIBuffer().postRequest(iRequest.getInfoKey().getComponent(), iRequest.getInfoKey().getUid(), iRequest.getInfoKey().getExtraParams(), -1);
        mIRequests.add(iRequest);
    }

    @Override
    public void remove(IRequest iRequest) {
        mILog.debug(TAG, "remove cmp=" + iRequest.getInfoKey().getComponent() +
                ",uid=" + iRequest.getInfoKey().getUid() +
                ", ext=" + iRequest.getInfoKey().getExtraParams());

        // Only forgets the request, so onInfos will skip it. No call reaches the buffer.
        mIRequests.remove(iRequest);
    }

    @Override
    public void onInfos(DMUserInfo dmUserInfo) {
        final String cmp = dmUserInfo.getComponentId();
        final long uid = dmUserInfo.getUid();
        final Map<String, String> ext = dmUserInfo.getExtraParam();
        mILog.debug(TAG, "onInfos cmp=" + cmp + ", uid=" + uid + ", ext=" + UIVSUtil.flat(ext));

        // Matching requests are removed from the pending set here, so each is answered once and
        // must be posted or added again to receive later updates.
        final Collection<IRequest> iRequests = getRequests(cmp, uid, ext);

        for (IRequest iRequest : iRequests) {
            final List<IParticle> iParticles = set((List<DBUserInfo>) dmUserInfo.getUserInfoItemList(), iRequest);

            // An empty result skips only this request; the remaining matched requests still get
            // their ready call.
            if (iParticles.isEmpty()) {
                continue;
            }

            iRequest.ready(iRequest, iParticles, iRequest.getUserInfoViews());
        }
    }

    /**
     * The first call obtains the buffer; later calls return that same instance.
     */
    private IBuffer getIBuffer() {
        return mIBufferLazy.get();
    }

    private IParticle getIParticle(IRequest iRequest, DBUserInfo dbUserInfo) {
        // The context of the request's inflater is what the factory uses to build any new view.
        final Context context = iRequest.getLayoutInflater().getContext();
        final Collection<IParticle> iParticles = iRequest.getUserInfoViews();

        mILog.debug(TAG, "getIParticle userInfoViews viewIds=" + Util.getViewIdString(iParticles));
        IParticle iParticle = null;
        // A null or empty collection skips reuse and goes straight to the factory.
        if (iParticles != null && !iParticles.isEmpty()) {
            // reuse an existing view of the same type and take it out of the pool
            final Iterator<IParticle> it = iParticles.iterator();
            while (it.hasNext()) {
                final IParticle item = it.next();
                if (StringUtil2.isEqual(item.getDbUserInfoType(), dbUserInfo.getType())) {
                    iParticle = item;
                    // Removing the match means a second item of the same type, such as two NAME
                    // entries, gets a fresh view instead of sharing this one.
                    it.remove();
                    break;
                }
            }
        }
        if (iParticle == null) {
            iParticle = mIFactory.get(context, dbUserInfo, null);
        }

        mILog.debug(TAG, "getIParticle return viewId=" + iParticle.getView().getId());

        return iParticle;
    }

    /**
     * @param dbUserInfos 针对某个 IRequest 的数据集合
     * @param iRequest IRequest
     * @return 已设置数据的 IParticle 集合
     */
    @NonNull
    private ArrayList<IParticle> set(List<DBUserInfo> dbUserInfos, IRequest iRequest) {
        final ArrayList<IParticle> iParticles = new ArrayList<>();
        IParticle iParticle;

        // The result keeps the order of dbUserInfos, and an empty input gives an empty list.
        for (DBUserInfo dbUserInfo : dbUserInfos) {
            // A failure on one item is logged and that item is dropped, so the other items are
            // still delivered.
            try {
                iParticle = getIParticle(iRequest, dbUserInfo);
                iParticle.setDbUserInfo(dbUserInfo);
                iParticles.add(iParticle);
            } catch (Exception e) {
                mILog.warnWithError(TAG, LoggerFactory.safeMessage(e), e);
            }
        }

        return iParticles;
    }

    @NonNull
    private Collection<IRequest> getRequests(String cmp, long uid, Map<String, String> ext) {
        final Collection<IRequest> iRequests = new ArrayList<>();
        // Removal goes through the iterator because the set changes while it is walked; removing
        // through the set itself would throw ConcurrentModificationException.
        final Iterator<IRequest> it = mIRequests.iterator();
        while (it.hasNext()) {
            final IRequest iRequest = it.next();
            // All three parts of the key must match, and the extra params are compared as maps.
            if (StringUtil2.isEqual(iRequest.getInfoKey().getComponent(), cmp)
                    && (iRequest.getInfoKey().getUid() == uid)
                    && MapUtil.mapsEqual(iRequest.getInfoKey().getExtraParams(), ext)) {

                iRequests.add(iRequest);
                it.remove();
            }
        }
        return iRequests;
    }

}
