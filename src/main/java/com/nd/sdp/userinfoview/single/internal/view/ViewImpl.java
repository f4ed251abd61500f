/*
 * A FrameLayout that shows one user info item by hosting a single particle view that IFactory
 * picks for the current DBUserInfo. It registers with the injected manager when attached to a
 * window and unregisters when detached. setDbUserInfo replaces the child only when the factory
 * returns a different particle. A max width set earlier is applied again to each new particle.
 */
package com.nd.sdp.userinfoview.single.internal.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.ent.ViewIdGenerator;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.InfoKey;
import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;
import com.nd.sdp.userinfoview.single.di.UserInfoViewDagger;
import com.nd.sdp.userinfoview.single.internal.view.types.IFactory;
import com.nd.sdp.userinfoview.single.internal.view.types.IParticle;

import javax.inject.Inject;

/**
 * 单个用户信息 View：按数据类型由 IFactory 取得的 particle 放在其中；
 * 贴到窗口时向 ViewManager 登记，离开时注销。
 */
public final class ViewImpl extends FrameLayout implements IUserInfoViewInternal {

    @Inject
    IUserInfoViewManagerInternal mManager;
    @Inject
    IFactory mIFactory;

    private DBUserInfo mInfo;
    private InfoKey mInfoKey;
    private long mCreateId;
    private IParticle mParticle;
    private float mMaxWidth;
    private boolean mHasMaxWidth;

    public ViewImpl(Context context) {
        super(context);
        // Injection runs first, so mManager and mIFactory are set before an attach or a
        // setDbUserInfo call can use them.
        UserInfoViewDagger.instance.getUserInfoViewCmp().inject(this);
        setId(ViewIdGenerator.generateId());
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mManager.add(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mManager.remove(this);
    }

    @Override
    public void setDbUserInfo(DBUserInfo info) {
        mInfo = info;
        // Null info hides the view but keeps the current particle and child, so a later non-null
        // info can reuse them.
        if (info == null) {
            setVisibility(GONE);
            return;
        }
        // The current particle is passed in so the factory can return it again; getting the same
        // object back keeps the existing child and skips the swap below.
        IParticle particle = mIFactory.get(getContext(), info, mParticle);
        if (particle != mParticle) {
            removeAllViews();
            addView(particle.getView());
            mParticle = particle;
            // mHasMaxWidth tells "never set" apart from a width of 0, so a new particle only
            // receives a width the caller actually set.
            if (mHasMaxWidth) {
                particle.setMaxWidth(mMaxWidth);
            }
        }
        setVisibility(VISIBLE);
    }

    @Override
    public DBUserInfo getDbUserInfo() {
        return mInfo;
    }

    @Override
    public void setInfoKey(InfoKey key) {
        mInfoKey = key;
    }

    @Override
    public InfoKey getInfoKey() {
        return mInfoKey;
    }

    @Override
    public void setCreateId(long createId) {
        mCreateId = createId;
    }

    @Override
    public long getCreateId() {
        return mCreateId;
    }

    @Override
    public void reset() {
        // Only the data and visibility are cleared; key, createId and particle stay, so getType
        // still reports the last particle's type.
        mInfo = null;
        setVisibility(GONE);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getType() {
        return mParticle == null ? TYPE_UNDEFINED : mParticle.getType();
    }

    @Override
    public void setMaxWidth(float maxWidth) {
        mMaxWidth = maxWidth;
        mHasMaxWidth = true;
        if (mParticle != null) {
            mParticle.setMaxWidth(maxWidth);
        }
    }

    @Override
    public boolean isMono() {
        return mInfo != null && mInfo.isMono();
    }

    @Override
    public boolean isAuto() {
        return mInfo != null && mInfo.isAuto();
    }
}
