package com.nd.sdp.userinfoview.single;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * 单个用户信息 View，并包含其行为.
 *
 * @see IUserInfoViewManager
 */
public interface UserInfoView {
    /**
     * 未定义的 View。
     */
    int TYPE_UNDEFINED = -1;
    /**
     * Avatar 型或图标 View。
     */
    int TYPE_AVATAR = 1;

    /**
     * 名字或直接文字 View。
     */
    int TYPE_NICK_NAME = 2;

    /**
     * 组织机构/用户编码 View。
     */
    int TYPE_ORG_USER_CODE = 3;

    /**
     * Never returns null. The TYPE_* ints here are separate from the ViewType bit flags, e.g.
     * TYPE_AVATAR is 1 while ViewType.AVATAR is 2.
     */
    @NonNull
    View getView();

    /**
     * UserInfoView.TYPE_*
     * @see #TYPE_AVATAR
     * @see #TYPE_NICK_NAME
     * @see #TYPE_UNDEFINED
     * @return 类型
     */
    int getType();

    /**
     * 设置指定的最大宽度。单位 dp。
     *
     * @param maxWidth 大于0为指定的最大宽度。如果小于或等于0则按照View内建的策略。
     */
    void setMaxWidth(float maxWidth);

    boolean isMono();

    boolean isAuto();
}
