/*
 * Shows one user's avatar, several lines of user-info particles and an optional inserted view
 * inside a single ViewGroup. ready() receives the particles, makes the new ones visible children
 * and hides the unused ones. It then hands the list to setUserInfoList, which groups it into
 * numbered lines through ViewPresenter and requests a layout. onMeasure fills the shared point map
 * and HeightInfo through ViewPresenter.calculateHeight, and onLayout passes the same maps to a
 * direction-specific layout presenter, so a measure pass must come before each layout. While
 * attached to a window, the view is registered with the injected GroupViewManager.
 */
package com.nd.sdp.userinfoview.group.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Px;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nd.ent.DimenUtil;
import com.nd.ent.Logger2;
import com.nd.ent.ViewIdGenerator;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.group.IUserInfoGroupView;
import com.nd.sdp.userinfoview.group.R;
import com.nd.sdp.userinfoview.group.di.UserInfoGroupDagger;
import com.nd.sdp.userinfoview.sdk.internal.util.UIVSUtil;
import com.nd.sdp.userinfoview.single.for_group.IViewManagerG;
import com.nd.sdp.userinfoview.single.internal.Util;
import com.nd.sdp.userinfoview.single.internal.view.types.IParticle;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@SuppressLint("ViewConstructor")
public final class UserInfoGroupView extends ViewGroup implements IUserInfoGroupView {
    private static final String TAG = "UserInfoGroupView";
    /**
     * Shared by all instances: each constructor overwrites it from a dimension resource, and
     * ViewPresenter reads it as the gap between the avatar and the info column.
     */
    static int sMarginLeft;
    /**
     * Vertical gap that ViewPresenter adds after each info line and before the inserted view.
     */
    static int sMarginTop;

    /**
     * Maps a view id to that child's top-left position; it is rebuilt on every measure and read by
     * the layout presenter.
     */
    private final Map<Integer, Point> mPointMap;
    /**
     * Maps a line number to its particles: key 0 holds the avatar and keys from 1 hold the info
     * lines.
     */
    private final Map<Integer, List<IParticle>> mUserViewMap;
    private View mInsertView;

    @Inject
    GroupViewManager mGroupViewManager;
    @Inject
    Logger2 mILog;

    private int mLayoutWidth;// 最终的宽度
    /**
     * A value of 0 means the width is taken from the measure spec instead.
     */
    private int mSettedWidth;// 预期的宽度
    /**
     * Result of the last measure, which onLayout reads, so it stays null until the first
     * onMeasure.
     */
    private HeightInfo mHeightInfo;
    private GroupViewManager.MyRequest mMyRequest;
    private GroupRequest mGroupRequest;
    private LayoutPresenter layoutPresenter;

    public UserInfoGroupView(Context context, View insertView, int width) {
        super(context);
        setId(ViewIdGenerator.generateId());
        // Injection has to run here, because mILog is used a few lines below.
        UserInfoGroupDagger.instance.getUserInfoGroupCmp().inject(this);
        sMarginLeft = DimenUtil.getPixelSize(getContext(), R.dimen.user_info_view_group_margin_left);
        sMarginTop = DimenUtil.getPixelSize(getContext(), R.dimen.user_info_view_group_margin_top);

        mSettedWidth = width;
        setWillNotDraw(false); // 开启onDraw
        setInsertView(insertView);
        mILog.debug(TAG, "constructor viewId=" + getId());
        mUserViewMap = new HashMap<>();
        mPointMap = new HashMap<>();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The override does nothing, so the measured size and child positions never include padding.
     */
    @Override
    public void setPadding(@Px int left, @Px int top, @Px int right, @Px int bottom) {
    }

    @Override
    public void setWidth(int w) {
        // A layout pass is requested only on a real change, so calling setWidth(300) twice lays
        // out once.
        if (mSettedWidth != w) {
            mSettedWidth = w;
            requestLayout();
        }
    }

    public void setMyRequest(GroupViewManager.MyRequest request) {
        mMyRequest = request;
    }

    public GroupViewManager.MyRequest getMyRequest() {
        return mMyRequest;
    }

    public void setGroupRequest(GroupRequest request) {
        mGroupRequest = request;
    }

    public GroupRequest getGroupRequest() {
        return mGroupRequest;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);// 获取宽度
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);// 获取高度
        // 处理子View
        final int measureSpecMode = MeasureSpec.UNSPECIFIED;
        // Children get UNSPECIFIED specs and may measure wider than this view; ViewPresenter then
        // caps overflowing particles with setMaxWidth.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(measureWidth, measureSpecMode);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(measureHeight, measureSpecMode);
        measureChildren(childWidthMeasureSpec, childHeightMeasureSpec);
        // 更新组件的宽度高度
        if (mSettedWidth == 0) {
            mLayoutWidth = measureWidth;
        } else {
            mLayoutWidth = mSettedWidth;
        }
        // Recomputes every child position into mPointMap; the height it returns is the taller of
        // the avatar and the info column.
        mHeightInfo = ViewPresenter.calculateHeight(mLayoutWidth,
                mPointMap, mUserViewMap, mInsertView);
        setMeasuredDimension(mLayoutWidth, mHeightInfo.getHeight());
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The presenter is chosen once by layout direction and cached, so a later change of
        // direction is not applied; below API 17 it is always left-to-right.
        if (layoutPresenter == null) {
            int layoutDirection = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutDirection = this.getLayoutDirection();
            }
            if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                layoutPresenter = new LayoutPresenterRTL();
            } else {
                layoutPresenter = new LayoutPresenterLTR();
            }
        }
        // Positions come from mPointMap and mHeightInfo, which were filled by the preceding
        // onMeasure.
        layoutPresenter.layoutByPoint(mInsertView, mUserViewMap, mPointMap, mHeightInfo, mLayoutWidth);
    }

    /**
     * The map is refilled before the layout request, so the next measure sees the new lines;
     * regrouping may hide particles that go past the line limit.
     */
    public void setUserInfoList(final List<IParticle> userViewList) {
        mUserViewMap.clear();
        listToLine(userViewList);
        requestLayout();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setInsertView(View view) {
        // The old view is removed, and the new one is added only if it has no parent; passing null
        // simply removes the current view.
        if (mInsertView != view) {
            removeView(mInsertView);
            mInsertView = view;
            safeAddView(mInsertView);
            postInvalidate();
        }
    }

    private void listToLine(List<IParticle> userViewList) {
        mUserViewMap.clear();
        ViewPresenter.listToMonoLineMap(userViewList, mUserViewMap);
    }

    /**
     * 仅在View没有父容器时添加
     */
    private void safeAddView(View view) {
        if (view != null && view.getParent() == null) {
            addView(view);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Lines are cleared and the view leaves the manager before super runs. After reattaching,
        // it registers again but has no lines until ready() or setUserInfoList runs.
        mUserViewMap.clear();
        mGroupViewManager.remove(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mGroupViewManager.add(this);
    }

    /**
     * Views in newList are shown and added as children. Views in unusedList are only hidden and
     * stay children. setUserInfoList may hide further items that exceed the line limit.
     */
    public void ready(IViewManagerG.IRequest request, @NonNull List<IParticle> newList, @NonNull Collection<IParticle> unusedList) {
        mILog.debug(TAG,
                "ready viewId=" + getId() +
                        ", cmp=" + request.getInfoKey().getComponent() +
                        ", uid=" + request.getInfoKey().getUid() +
                        ", ext=" + UIVSUtil.flat(request.getInfoKey().getExtraParams()) +
                        ", newList=" + Util.getViewIdString(newList) +
                        ", unused=" + Util.getViewIdString(unusedList));
        // New particles become visible and join this group, unless another parent already holds
        // their view.
        for (IParticle userViewBaseView : newList) {
            View view = userViewBaseView.getView();
            userViewBaseView.getView().setVisibility(View.VISIBLE);
            safeAddView(view);
        }

        // Unused particles stay children but are set to GONE, so they take no space.
        for (IParticle userViewBaseView : unusedList) {
            userViewBaseView.getView().setVisibility(View.GONE);
        }
        setUserInfoList(newList);
    }
}
