package com.nd.sdp.userinfoview.single;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 用于 {@link IUserInfoViewManager#getUserInfoView(String, long, java.util.Map, int, android.view.LayoutInflater)} 中获取不同的 View 的宏定义。还可以相互组合。
 * 如需要 AVATAR、NAME，其值应该为 {@link #AVATAR}|{@link #NAME}。
 *
 * @see UserInfoView#getType()
 */
public final class ViewType {

    /**
     * A {@link UserInfoView} which nothing to show.
     */
    public static final int NONE = 0x01;

    /**
     * A {@link UserInfoView} which shows user avatar.
     */
    public static final int AVATAR = 0x02;

    /**
     * A {@link UserInfoView} which shows user name.
     */
    public static final int NAME = 0x04;

    /**
     * Each flag is a single bit, so flags combine with "|". ALL is 0x06 and does not include NONE
     * (0x01).
     */
    public static final int ALL = AVATAR | NAME;

    public ViewType() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
