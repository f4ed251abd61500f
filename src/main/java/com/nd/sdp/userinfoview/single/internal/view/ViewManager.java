/*
 * Creates and rebinds user info views and routes user info data to them. getUserInfoView and
 * bindUserInfoView fill views straight from the operator's in-memory data when there is any.
 * Otherwise they record a pending RequestK in mRequestKs under an InfoKey and post a fetch to the
 * buffer. onInfos later delivers arriving data to the views recorded under the matching key, while
 * add and remove keep those records in step as views attach and detach. One shared instance comes
 * from the nested module, and mRequestKs is a plain HashMap with no locking of its own.
 */
package com.nd.sdp.userinfoview.single.internal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;

import com.nd.ent.IdGenerator;
import com.nd.ent.LoggerFactory;
import com.nd.ent.Logger2;
import com.nd.ent.MapUtil;
import com.nd.ent.StringUtil2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.IUIVSOperator;
import com.nd.sdp.userinfoview.sdk.InfoKey;
import com.nd.sdp.userinfoview.sdk.UIVException;
import com.nd.sdp.userinfoview.sdk.internal.di.AppContext;
import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;
import com.nd.sdp.userinfoview.sdk.internal.entity.DMUserInfo;
import com.nd.sdp.userinfoview.sdk.internal.util.UIVSUtil;
import com.nd.sdp.userinfoview.sdk.process.UserInfoItem;
import com.nd.sdp.userinfoview.single.IUserInfoViewManager;
import com.nd.sdp.userinfoview.single.R;
import com.nd.sdp.userinfoview.single.UserInfoView;
import com.nd.sdp.userinfoview.single.di.UserInfoViewDagger;
import com.nd.sdp.userinfoview.single.internal.buffer.IBuffer;

import dagger.Lazy;
import dagger.Provides;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

public final class ViewManager implements IUserInfoViewManagerInternal {

    private static final String TAG = "ViewManager";

    @Inject
    Logger2 mILog;

    @Inject
    Lazy<IBuffer> mIBufferLazy;

    @AppContext
    @Inject
    Context mAppContext;

    @Inject
    IUIVSOperator mIUIVSOperator;

    /**
     * Pending view groups per key; each RequestK ties a list of views to the createId shared by
     * views made in one getUserInfoView call, and one key can hold several groups.
     */
    private final Map<InfoKey, ArrayList<RequestK>> mRequestKs = new HashMap<>();

    /**
     * Fields are injected from the shared component during construction, so they are set before
     * any method can run.
     */
    private ViewManager() {
        UserInfoViewDagger.instance.getUserInfoViewCmp().inject(this);
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The Lazy wrapper defers creating the buffer until a request is first posted.
     */
    private IBuffer getIBuffer() {
        return mIBufferLazy.get();
    }

    /**
     * Validates the arguments, then builds viewCount views sharing one InfoKey and createId and
     * fills them from memory, or registers them and requests viewCount items. Returns a new list,
     * so a caller editing it does not change the list held by a pending RequestK.
     */
    @NonNull
    @Override
    public List<UserInfoView> getUserInfoView(String component, long uid, Map<String, String> extraParams,
                                              int viewCount, LayoutInflater inflater) {
        mILog.debug(TAG, "getUserInfoView cmp=" + component + ", uid=" + uid
                + ", ext=" + UIVSUtil.flat(extraParams) + ", count=" + viewCount);

        if (StringUtil2.isEmpty(component)) {
            throw new UIVException(mAppContext.getString(R.string.uivs_error_component_can_not_be_empty));
        }

        if (!UIVSUtil.validateUid(uid)) {
            throw new UIVException(mAppContext.getString(R.string.uivs_error_illegal_uid));
        }

        if (inflater == null) {
            throw new UIVException(mAppContext.getString(R.string.uivs_error_inflater_can_not_be_null));
        }

        if (!UIVSUtil.validateCount(viewCount)) {
            throw new UIVException(mAppContext.getString(R.string.uivs_error_count_can_not_less_than_one));
        }

        // inKey, not extraParams, is used for the key and for every lookup below, so all of them
        // see the same map.
        final Map<String, String> inKey = MapUtil.unmodifiableCopy(extraParams);
        final Context context = inflater.getContext();
        final InfoKey infoKey = new InfoKey(component, uid, inKey);
        // All views from this call share one createId, which bindUserInfoView and add use to find
        // this call's RequestK.
        final int createId = IdGenerator.nextId();
        final ArrayList<UserInfoView> views = new ArrayList<>(viewCount);
        for (int i = 0; i < viewCount; i++) {
            IUserInfoViewInternal item = new ViewImpl(context);
            item.setInfoKey(infoKey);
            item.setCreateId(createId);
            views.add(item);
        }

        // A null result means memory holds no data for this key, so the views are left empty and a
        // request is recorded instead.
        final DMUserInfo dmUserInfo = mIUIVSOperator.onMemory(component, uid, inKey);
        if (dmUserInfo != null) {
            mILog.debug(TAG, "get/onMemory cmp=" + component + ", uid=" + uid + ", ext=" + UIVSUtil.flat(inKey));

            final List<? extends UserInfoItem> ret = dmUserInfo.getUserInfoItemList();
            // Surplus views get no data: with 3 views and 2 items, views 0 and 1 are filled and
            // view 2 stays empty.
            for (int i = 0; i < views.size(); i++) {
                if (i < ret.size()) {
                    final DBUserInfo info = (DBUserInfo) ret.get(i);
                    ((IUserInfoViewInternal) views.get(i)).setDbUserInfo(info);
                }
            }

        } else {
            final RequestK k = new RequestK(infoKey, views, createId);

            // The views are registered before the request is posted, so the record is already in
            // place when onInfos receives the reply.
            putRequestK(infoKey, k);
            getIBuffer().postRequest(component, uid, inKey, viewCount);
        }

        return new ArrayList<>(views);
    }

    /**
     * Appends k to the list for infoKey, creating that list on first use; existing entries are
     * kept, so one key can hold several RequestKs.
     */
    private void putRequestK(InfoKey infoKey, RequestK k) {
        final ArrayList<RequestK> requestKArrayList;
        if (mRequestKs.containsKey(infoKey)) {
            requestKArrayList = mRequestKs.get(infoKey);

        } else {
            requestKArrayList = new ArrayList<>();
            mRequestKs.put(infoKey, requestKArrayList);
        }

        requestKArrayList.add(k);
    }

    /**
     * Moves existing views to a new key: drops their old pending record, points them at the new
     * key, then fills them from memory or resets them and posts a fresh request. Every view is
     * cast to IUserInfoViewInternal, and only the first view's key and createId are used to find
     * the old record.
     */
    @Override
    public void bindUserInfoView(String component, long uid, Map<String, String> extraParams, List<UserInfoView> views) {
        mILog.debug(TAG, "bindUserInfoView cmp=" + component + ", uid=" + uid
                + ", ext=" + UIVSUtil.flat(extraParams));

        if (StringUtil2.isEmpty(component)) {
            throw new UIVException(mAppContext.getString(R.string.uivs_error_component_can_not_be_empty));
        }

        if (!UIVSUtil.validateUid(uid)) {
            throw new UIVException(mAppContext.getString(R.string.uivs_error_illegal_uid));
        }

        if (views == null || views.isEmpty()) {
            throw new UIVException(mAppContext.getString(R.string.uivs_error_empty_list));
        }

        final Map<String, String> inKey = MapUtil.unmodifiableCopy(extraParams);
        final ArrayList<IUserInfoViewInternal> newViews = new ArrayList<>(views.size());
        {
            for (UserInfoView view : views) {
                newViews.add((IUserInfoViewInternal) view);
            }
        }

        // remove old
        {
            // Every RequestK under the old key with the first view's createId is removed; a
            // missing key or an empty list is skipped.
            IUserInfoViewInternal old = newViews.get(0);
            InfoKey infoKey = old.getInfoKey();
            long createId = old.getCreateId();

            final ArrayList<RequestK> requestKArrayList = mRequestKs.get(infoKey);
            if (requestKArrayList != null && !requestKArrayList.isEmpty()) {
                Iterator<RequestK> it = requestKArrayList.iterator();
                while (it.hasNext()) {
                    RequestK rk = it.next();
                    if (rk.getCreateId() == createId) {
                        it.remove();
                    }
                }
            }
        }

        final InfoKey newInfoKey = new InfoKey(component, uid, inKey);
        for (IUserInfoViewInternal item : newViews) {
            item.setInfoKey(newInfoKey);
        }

        final DMUserInfo dmUserInfo = mIUIVSOperator.onMemory(component, uid, inKey);
        if (dmUserInfo != null) {
            mILog.debug(TAG, "bind/onMemory cmp=" + component + ", uid=" + uid + ", ext=" + UIVSUtil.flat(inKey));

            final List<? extends UserInfoItem> ret = dmUserInfo.getUserInfoItemList();
            // Unlike getUserInfoView, surplus views are reset so they drop data from their
            // previous binding: with 3 views and 1 item, view 0 is filled and views 1 and 2 are
            // reset.
            for (int i = 0; i < newViews.size(); i++) {
                if (i < ret.size()) {
                    safeSetDbUser(newViews.get(i), (DBUserInfo) ret.get(i));
                } else {
                    newViews.get(i).reset();
                }
            }

        } else {
            // Views are reset before the request so they show no data from the old key while
            // waiting.
            for (IUserInfoViewInternal item : newViews) {
                item.reset();
            }


            // The new group keeps the first view's createId, so later add and bind calls find it,
            // and it holds a fresh ArrayList copy, so later edits to the caller's list do not
            // reach it.
            final RequestK k = new RequestK(newInfoKey, new ArrayList<UserInfoView>(views),
                    newViews.get(0).getCreateId());
            putRequestK(newInfoKey, k);

            getIBuffer().postRequest(component, uid, inKey, newViews.size());
        }
    }

    /**
     * Registers a view under its current key, joining the RequestK with the same createId or
     * starting a new one, and posts a refresh when the view has no data or its data belongs to
     * another key. A null view is ignored.
     */
    @Override
    public void add(IUserInfoViewInternal view) {
        if (view == null) {
            return;
        }

        final InfoKey infoKey = view.getInfoKey();
        mILog.debug(TAG, "add cmp=" + infoKey.getComponent() + ", uid=" + infoKey.getUid()
                + ", ext=" + UIVSUtil.flat(infoKey.getExtraParams()));

        if (mRequestKs.containsKey(infoKey)) {
            ArrayList<RequestK> ks = mRequestKs.get(infoKey);
            boolean isAdded = false;

            // Only the first group with a matching createId is used; the contains check keeps the
            // same view from being added to it twice.
            for (RequestK item : ks) {
                if (item.getCreateId() != view.getCreateId()) {
                    continue;
                }

                if (item.getViews().contains(view)) {
                    isAdded = true;
                    break;
                } else {
                    item.getViews().add(view);
                    isAdded = true;
                    break;
                }
            }

            if (!isAdded) {
                ArrayList<UserInfoView> views = new ArrayList<>();
                views.add(view);

                ks.add(new RequestK(infoKey, views, view.getCreateId()));
            }

        } else {
            // The first view seen for a key creates both the key's list and a one-view RequestK.
            ArrayList<RequestK> ks = new ArrayList<>();
            mRequestKs.put(infoKey, ks);

            ArrayList<UserInfoView> views = new ArrayList<>();
            views.add(view);
            ks.add(new RequestK(infoKey, views, view.getCreateId()));
        }

        final boolean needRefreshData;
        if (view.getDbUserInfo() == null) {
            needRefreshData = true;

        } else {
            DBUserInfo info = view.getDbUserInfo();
            // Data counts as current only when uid, component and extra params all match the key,
            // with the params compared as flattened strings.
            if (info.getUid() == infoKey.getUid()
                    && StringUtil2.isEqual(info.getComponentKey(), infoKey.getComponent())
                    && StringUtil2.isEqual(info.getExtParamsString(), UIVSUtil.flat(infoKey.getExtraParams()))) {
                needRefreshData = false;
            } else {
                needRefreshData = true;
            }
        }

        if (needRefreshData) {
            mILog.debug(TAG, "add/needRefreshData");
            getIBuffer().postRequest(infoKey.getComponent(), infoKey.getUid(), infoKey.getExtraParams(), -1);
        }
    }

    /**
     * Takes the view out of every RequestK under its current key and drops any group left empty;
     * the key's list itself stays in the map even when empty. A null view or an unknown key is
     * ignored.
     */
    @Override
    public void remove(IUserInfoViewInternal view) {
        if (view == null) {
            return;
        }

        final InfoKey infoKey = view.getInfoKey();
        mILog.debug(TAG, "remove cmp=" + infoKey.getComponent() + ", uid=" + infoKey.getUid()
                + ", ext=" + UIVSUtil.flat(infoKey.getExtraParams()));

        if (mRequestKs.containsKey(infoKey)) {
            ArrayList<RequestK> ks = mRequestKs.get(infoKey);
            Iterator<RequestK> it = ks.iterator();

            while (it.hasNext()) {
                RequestK item = it.next();

                if (item.getViews().contains(view)) {
                    item.getViews().remove(view);
                    if (item.getViews().size() == 0) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Delivers fetched data to every RequestK recorded under the data's key, returning early on
     * null data, an empty item list or a key with no record. Records are not removed after
     * delivery, so a later reply for the same key reaches the same views again.
     */
    @Override
    public void onInfos(DMUserInfo dmUserInfo) {
        if (dmUserInfo == null) {
            return;
        }

        final List<? extends UserInfoItem> ret = dmUserInfo.getUserInfoItemList();
        if (ret == null || ret.isEmpty()) {
            return;
        }

        final InfoKey infoKey = new InfoKey(dmUserInfo.getComponentId(), dmUserInfo.getUid(),
                dmUserInfo.getExtraParam());

        mILog.debug(TAG, "onInfos cmp=" + infoKey.getComponent() + ", uid=" + infoKey.getUid()
                + ", ext=" + UIVSUtil.flat(infoKey.getExtraParams()));

        final ArrayList<RequestK> ks = mRequestKs.get(infoKey);
        if (ks == null) {
            return;
        }

        for (RequestK k : ks) {
            if (k.getInfoKey().equals(infoKey)) {

                final List<UserInfoView> views = k.getViews();
                mILog.debug(TAG, "onInfos find view, size=" + views.size());

                // With at least as many items as views, item i goes to view i. With fewer, the
                // first ret.size() views are filled and the rest are cleared from the end: with 4
                // views and 1 item, view 0 is filled and views 3, 2 and 1 are set to null.
                if (ret.size() >= views.size()) {
                    for (int i = 0, size = views.size(); i < size; i++) {
                        safeSetDbUser((IUserInfoViewInternal) views.get(i), (DBUserInfo) ret.get(i));
                    }
                } else {
                    for (int i = 0, size = ret.size(); i < size; i++) {
                        safeSetDbUser((IUserInfoViewInternal) views.get(i), (DBUserInfo) ret.get(i));
                    }

                    int lastCount = views.size() - ret.size();
                    for (int i = 0; i < lastCount; i++) {
                        UserInfoView lastView = views.get(views.size() - i - 1);
                        ((IUserInfoViewInternal) lastView).setDbUserInfo(null);
                    }
                }

            }
        }
    }

    /**
     * Logs instead of throwing when a view rejects its data, so delivery to the remaining views in
     * the loop continues.
     */
    private void safeSetDbUser(IUserInfoViewInternal view, DBUserInfo dbUserInfo) {
        try {
            view.setDbUserInfo(dbUserInfo);
        } catch (Exception e) {
            mILog.warnWithError(TAG, "safeSetDbUser " + LoggerFactory.safeMessage(e), e);
        }
    }

    /**
     * Exposes one ViewManager under both interfaces; the instance is static, so every Module
     * object returns the same ViewManager.
     */
    @dagger.Module
    public static class Module {

        /**
         * A sentinel distinct from null that marks that no ViewManager has been created yet.
         */
        private static final Object UNINITIALIZED = new Object();

        /**
         * volatile lets a thread reading outside the lock see a fully published ViewManager.
         */
        @SuppressLint("StaticFieldLeak")
        private static volatile Object instance = UNINITIALIZED;

        public Module() {
            // never runs; only keeps a reference to Hack
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Returns the same object as managerInternal, so both bindings share one ViewManager and
         * its pending records.
         */
        @Provides
        @Singleton
        IUserInfoViewManager manager() {
            return managerInternal();
        }

        @Provides
        @Singleton
        IUserInfoViewManagerInternal managerInternal() {
            // lazily created shared instance, double-checked
            Object result = instance;
            // The unlocked read skips synchronization once the instance is set; the second read
            // under the lock stops two threads that both saw UNINITIALIZED from each creating a
            // ViewManager.
            if (result == UNINITIALIZED) {
                synchronized (Module.class) {
                    result = instance;
                    if (result == UNINITIALIZED) {
                        result = new ViewManager();
                        instance = result;
                    }
                }
            }
            return (IUserInfoViewManagerInternal) result;
        }
    }
}
