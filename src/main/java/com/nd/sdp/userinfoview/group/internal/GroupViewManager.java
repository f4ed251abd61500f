/*
 * Turns group user-info view requests into UserInfoGroupView objects and keeps them registered
 * with an IViewManagerG. Every getGroupView and bindGroupView overload ends in one of the two
 * builder-based methods. getGroupView validates the request, creates a new view and posts a fresh
 * MyRequest. bindGroupView validates, withdraws the recycled view's old MyRequest and posts a new
 * one that inherits its particles. The mMyRequests map links each registered view to its current
 * MyRequest, and remove() and add() take views out of and back into that map and the view manager.
 * One instance is shared, built lazily by the nested Module, with its fields injected in the
 * constructor.
 */
package com.nd.sdp.userinfoview.group.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.ent.Logger2;
import com.nd.ent.MapUtil;
import com.nd.ent.StringUtil2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.group.GroupRequestBuilder;
import com.nd.sdp.userinfoview.group.IGroupRequestFactory;
import com.nd.sdp.userinfoview.group.IGroupViewManager;
import com.nd.sdp.userinfoview.group.IUserInfoGroupView;
import com.nd.sdp.userinfoview.group.R;
import com.nd.sdp.userinfoview.group.di.UserInfoGroupDagger;
import com.nd.sdp.userinfoview.sdk.InfoKey;
import com.nd.sdp.userinfoview.sdk.UIVException;
import com.nd.sdp.userinfoview.sdk.internal.di.AppContext;
import com.nd.sdp.userinfoview.sdk.internal.util.UIVSUtil;
import com.nd.sdp.userinfoview.single.ViewType;
import com.nd.sdp.userinfoview.single.default_params.DefaultAvatar;
import com.nd.sdp.userinfoview.single.default_params.DefaultNickname;
import com.nd.sdp.userinfoview.single.default_params.DefaultNicknameBuilder;
import com.nd.sdp.userinfoview.single.for_group.IViewManagerG;
import com.nd.sdp.userinfoview.single.internal.view.types.IParticle;

import dagger.Provides;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

public class GroupViewManager implements IGroupViewManager {

    private static final String TAG = "GroupViewManager";

    /**
     * Views currently registered, each mapped to the MyRequest that was posted or added for it.
     * remove() and add() use this map to decide whether to act.
     */
    private final Map<IUserInfoGroupView, MyRequest> mMyRequests = new HashMap<>();

    @Inject
    @AppContext
    Context mContext;
    @Inject
    IViewManagerG mIViewManagerG;
    @Inject
    Logger2 mILog;
    @Inject
    IGroupRequestFactory mDefaultParamFactory;

    /**
     * Same as the seven-argument overload with no default nickname.
     */
    @Override
    @NonNull
    public IUserInfoGroupView getGroupView(Context context, String cmpName, long uid, Map<String, String> extra, int width, @Nullable View insertView) {
        return getGroupView(context, cmpName, uid, extra, width, insertView, null);
    }

    @Override
    public void bindGroupView(IUserInfoGroupView recycleUIV, String cmpName, long uid, Map<String, String> extra, int width, @Nullable View insertView) {
        bindGroupView(recycleUIV, cmpName, uid, extra, width, insertView, null);
    }

    /**
     * Validation runs in this order: non-null request, non-null context, non-empty component id, a
     * uid accepted by UIVSUtil.validateUid, and an insert view without a parent. The first failure
     * throws UIVException with a message read through the manager's injected context.
     */
    @Override
    @NonNull
    public IUserInfoGroupView getGroupView(GroupRequestBuilder builder) {
        // The request is taken before the builder is recycled, so the checks below work on the
        // built GroupRequest; the builder is recycled even when validation then fails.
        GroupRequest request = builder.build();
        builder.recycle();
        if (request == null) {
            throw new UIVException(mContext.getString(R.string.uivs_error_empty_group_request));
        }
        if (request.mContext == null) {
            throw new UIVException(mContext.getString(R.string.uivs_error_context_can_not_be_null));
        }
        if (StringUtil2.isEmpty(request.mComponentId)) {
            throw new UIVException(mContext.getString(com.nd.sdp.userinfoview.single.R.string.uivs_error_component_can_not_be_empty));
        }
        if (!UIVSUtil.validateUid(request.mUid)) {
            throw new UIVException(mContext.getString(R.string.uivs_error_illegal_uid));
        }
        // A brand-new group view has nothing the insert view may legitimately belong to, so any
        // existing parent is rejected.
        if (request.mInsertView != null && request.mInsertView.getParent() != null) {
            throw new UIVException(mContext.getString(R.string.uivs_error_insert_view_have_a_illegal_parent));
        }
        request.mExtraParams = MapUtil.unmodifiableCopy(request.mExtraParams);
        mILog.debug(TAG, "getGroupView cmp=" + request.mComponentId
        + ", uid=" + request.mUid
        + ", ext=" + UIVSUtil.flat(request.mExtraParams));
        UserInfoGroupView v = new UserInfoGroupView(request.mContext, request.mInsertView, request.mWidth);
        v.setGroupRequest(request);
        // A new view gets a MyRequest with no earlier particles (the last argument is null). It is
        // put into mMyRequests before being posted to the view manager.
        MyRequest myRequest = new MyRequest(new InfoKey(request.mComponentId, request.mUid, request.mExtraParams),
                request.mDefaultAvatar,
                request.mDefaultNickname,
                request.mDefaultViewType,
                v,
                null);
        v.setMyRequest(myRequest);
        mMyRequests.put(v, myRequest);
        mIViewManagerG.post(myRequest);
        return v;
    }

    /**
     * Rebinds an existing group view to new content. The checks mirror getGroupView, except that
     * the recycled view must be non-null instead of the context, and the insert view may already
     * sit inside that recycled view.
     */
    @Override
    public void bindGroupView(GroupRequestBuilder builder) {
        GroupRequest request = builder.build();
        builder.recycle();
        if (request == null) {
            throw new UIVException(mContext.getString(R.string.uivs_error_empty_group_request));
        }
        if (request.mRecycleUIV == null) {
            throw new UIVException(mContext.getString(R.string.uivs_error_group_view_can_not_be_null));
        }
        if (StringUtil2.isEmpty(request.mComponentId)) {
            throw new UIVException(mContext.getString(com.nd.sdp.userinfoview.single.R.string.uivs_error_component_can_not_be_empty));
        }
        if (!UIVSUtil.validateUid(request.mUid)) {
            throw new UIVException(mContext.getString(R.string.uivs_error_illegal_uid));
        }
        // Example: an insert view whose parent is the recycled view's root view passes; one whose
        // parent is any other view throws.
        if (request.mInsertView != null &&
                (request.mInsertView.getParent() != null) &&
                request.mInsertView.getParent() != request.mRecycleUIV.getView()) {
            throw new UIVException(mContext.getString(R.string.uivs_error_insert_view_have_a_illegal_parent));
        }
        request.mExtraParams = MapUtil.unmodifiableCopy(request.mExtraParams);
        mILog.debug(TAG, "bindGroupView viewId=" + request.mRecycleUIV.getView().getId()
                        + ", cmp=" + request.mComponentId
                        + ", uid=" + request.mUid
                        + ", ext=" + UIVSUtil.flat(request.mExtraParams));
        // The cast means the recycled view must be a UserInfoGroupView, as those returned by
        // getGroupView are; any other IUserInfoGroupView fails here with ClassCastException.
        UserInfoGroupView gv = (UserInfoGroupView) request.mRecycleUIV;
        gv.setGroupRequest(request);
        // The view's map entry is dropped and its old request withdrawn from the view manager
        // before the new one is posted, so the two requests are not registered together. The entry
        // is not put back in this method, so a later add() on this view finds it absent and
        // registers the new request.
        mMyRequests.remove(gv);
        MyRequest oldMyRequest = gv.getMyRequest();
        mIViewManagerG.remove(oldMyRequest);//再删除remove,再post
        gv.setInsertView(request.mInsertView);
        gv.setWidth(request.mWidth);
        MyRequest myRequest = new MyRequest(new InfoKey(request.mComponentId, request.mUid, request.mExtraParams),
                request.mDefaultAvatar,
                request.mDefaultNickname,
                request.mDefaultViewType,
                gv,
                oldMyRequest.getUserInfoViews());
        gv.setMyRequest(myRequest);
        mIViewManagerG.post(myRequest);
    }

    /**
     * Fills a builder obtained from mDefaultParamFactory with the arguments, ViewType.ALL, the
     * factory's avatar builder and a nickname builder set to defaultNickName (possibly null). It
     * then hands everything to getGroupView(builder), which performs all validation.
     */
    @Override
    @NonNull
    public IUserInfoGroupView getGroupView(Context context, String cmpName, long uid, Map<String, String> extra, int width, View insertView, @Nullable String defaultNickName) {
        GroupRequestBuilder builder = mDefaultParamFactory.obtainGroupRequestBuilder();
        builder.setContext(context);
        builder.setInsertView(insertView);
        builder.setWidth(width);
        builder.setComponentId(cmpName);
        builder.setUid(uid);
        builder.setExtraParam(extra);
        builder.setDefaultViewType(ViewType.ALL);
        builder.setDefaultAvatarBuilder(mDefaultParamFactory.obtainAvatarBuilder());
        DefaultNicknameBuilder nicknameBuilder = mDefaultParamFactory.obtainNameBuilder();
        nicknameBuilder.setNickname(defaultNickName);
        builder.setDefaultNicknameBuilder(nicknameBuilder);
        return getGroupView(builder);
    }

    /**
     * Uses the same defaults as the getGroupView overload above, but targets the recycled view
     * instead of a context and delegates to bindGroupView(builder).
     */
    @Override
    public void bindGroupView(IUserInfoGroupView recycleUIV, String cmpName, long uid, Map<String, String> extra, int width, @Nullable View insertView, @Nullable String defaultNickName) {
        GroupRequestBuilder builder = mDefaultParamFactory.obtainGroupRequestBuilder();
        builder.setRecycleUIV(recycleUIV);
        builder.setInsertView(insertView);
        builder.setWidth(width);
        builder.setComponentId(cmpName);
        builder.setUid(uid);
        builder.setExtraParam(extra);
        builder.setDefaultViewType(ViewType.ALL);
        builder.setDefaultAvatarBuilder(mDefaultParamFactory.obtainAvatarBuilder());
        DefaultNicknameBuilder nicknameBuilder = mDefaultParamFactory.obtainNameBuilder();
        nicknameBuilder.setNickname(defaultNickName);
        builder.setDefaultNicknameBuilder(nicknameBuilder);
        bindGroupView(builder);
    }

    /**
     * Only a non-null view present in mMyRequests is handled, so a second call or an unknown view
     * does nothing. For a handled view, its GroupRequest is recycled and its MyRequest withdrawn
     * from the view manager.
     */
    void remove(@Nullable UserInfoGroupView v) {
        if (v != null && mMyRequests.containsKey(v)) {
            MyRequest myRequest = v.getMyRequest();
            mMyRequests.remove(v);
            if (v.getGroupRequest() != null) {
                v.getGroupRequest().recycle();
            }
            mILog.debug(TAG, "remove viewId=" + v.getView().getId()
                    + ", cmp=" + myRequest.getInfoKey().getComponent()
                    + ", uid=" + myRequest.getInfoKey().getUid()
                    + ", ext=" + myRequest.getInfoKey().getExtraParams());
            mIViewManagerG.remove(myRequest);
        }
    }

    /**
     * Re-registers the view's existing MyRequest in mMyRequests and with the view manager through
     * IViewManagerG.add rather than post. A view already in the map is only logged, and the cast
     * requires a UserInfoGroupView.
     */
    public void add(IUserInfoGroupView v) {
        if (v != null) {
            MyRequest myRequest = ((UserInfoGroupView)v).getMyRequest();
            if (!mMyRequests.containsKey(v)) {
                mILog.debug(TAG, "add viewId=" + v.getView().getId()
                + ", cmp=" + myRequest.getInfoKey().getComponent()
                + ", uid=" + myRequest.getInfoKey().getUid()
                + ", ext=" + UIVSUtil.flat(myRequest.getInfoKey().getExtraParams()));
                mMyRequests.put(v, myRequest);
                mIViewManagerG.add(myRequest);
            } else {
                mILog.debug(TAG, "add/exits viewId=" + v.getView().getId()
                        + ", cmp=" + myRequest.getInfoKey().getComponent()
                        + ", uid=" + myRequest.getInfoKey().getUid()
                        + ", ext=" + UIVSUtil.flat(myRequest.getInfoKey().getExtraParams()));
            }
        }
    }

    /**
     * Binds both IGroupViewManager and GroupViewManager to one instance held in a static field, so
     * every Module object hands out the same manager.
     */
    @dagger.Module
    public static final class Module {
        /**
         * Sentinel meaning no manager has been built yet, so the unset state is never confused
         * with a real value.
         */
        private final static Object UNINITIALIZED = new Object();
        @SuppressLint("StaticFieldLeak")
        private static volatile Object instance = UNINITIALIZED;

        public Module() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Provides
        @Singleton
        IGroupViewManager manager() {
            return managerImpl();
        }

        @Provides
        @Singleton
        GroupViewManager managerImpl() {
            // Double-checked locking: the first read skips the lock once the manager exists. The
            // second read inside the lock stops two threads that both saw UNINITIALIZED from
            // building two managers.
            Object v = instance;
            if (v == UNINITIALIZED) {
                synchronized (Module.class) {
                    v = instance;
                    if (v == UNINITIALIZED) {
                        v = instance = new GroupViewManager();
                    }
                }
            }
            return (GroupViewManager)v;
        }

    }

    /**
     * Only Module creates the manager. The component's inject(this) runs before the constructor
     * returns, so the injected fields are set before Module hands the instance out.
     */
    private GroupViewManager() {
        UserInfoGroupDagger.instance.getUserInfoGroupCmp().inject(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The unit handed to IViewManagerG. It carries the InfoKey, a layout inflater, default
     * nickname, avatar and view type, collects the particles built for it, and relays readiness to
     * its owning group view.
     */
    public static final class MyRequest implements IViewManagerG.IRequest {

        private static final String TAG = "MyRequest";
        private final InfoKey mInfoKey;
        private final LayoutInflater mLayoutInflater;
        private final DefaultNickname mDefaultNickname;
        private final DefaultAvatar mDefaultAvatar;
        private final int mViewType;
        private final Collection<IParticle> mUserInfoViews;
        private final UserInfoGroupView mGroupView;
        @Inject
        Logger2 mILog;

        private MyRequest(InfoKey infoKey, DefaultAvatar defaultAvatar, DefaultNickname defaultNickname, int defaultViewType, UserInfoGroupView groupOwner, @Nullable Collection<IParticle> userInfoViews) {
            this.mDefaultAvatar = defaultAvatar;
            this.mDefaultNickname = defaultNickname;
            this.mViewType = defaultViewType;
            // Injection here sets mILog; every other field is assigned directly from the arguments
            // or the owner's context.
            UserInfoGroupDagger.instance.getUserInfoGroupCmp().inject(this);
            this.mInfoKey = infoKey;
            this.mLayoutInflater = LayoutInflater.from(groupOwner.getContext());
            this.mGroupView = groupOwner;
            // Particles passed in are added to a new list owned by this request, so later
            // additions through ready() do not touch the caller's collection. Null or empty input
            // leaves the list empty.
            mUserInfoViews = new ArrayList<>();
            if (userInfoViews != null && !userInfoViews.isEmpty()) {
                mUserInfoViews.addAll(userInfoViews);
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public InfoKey getInfoKey() {
            return mInfoKey;
        }

        @Override
        public LayoutInflater getLayoutInflater() {
            return mLayoutInflater;
        }

        @Override
        public DefaultNickname getDefaultNickname() {
            return mDefaultNickname;
        }

        @Override
        public DefaultAvatar getDefaultAvatar() {
            return mDefaultAvatar;
        }

        @Override
        public int getViewType() {
            return mViewType;
        }

        @Override
        @NonNull
        public Collection<IParticle> getUserInfoViews() {
            // Returns the live list, not a copy, so callers see particles added later by ready().
            return mUserInfoViews;
        }

        /**
         * Forwards to the view first, then keeps the new views. The unused old views are not added
         * to mUserInfoViews.
         */
        @Override
        public void ready(IViewManagerG.IRequest myRequest, @NonNull List<IParticle> iParticles, @NonNull Collection<IParticle> iParticlesOld) {
            mGroupView.ready(myRequest, iParticles, iParticlesOld);
            mUserInfoViews.addAll(iParticles);
        }
    }
}
