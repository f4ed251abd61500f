/*
 * Chooses the horizontal gap between two neighbouring info particles from their types;
 * calLineHeight adds this gap after each particle that has a successor on the line.
 */
package com.nd.sdp.userinfoview.group.internal;

import android.content.Context;

import com.nd.ent.DimenUtil;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.group.R;
import com.nd.sdp.userinfoview.single.UserInfoView;
import com.nd.sdp.userinfoview.single.internal.view.types.IParticle;

class ViewUtil {
    ViewUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 计算用户信息view之间的间隔
     */
    static int getUserInfoMargin(Context context, IParticle src, IParticle dst) {
        // A missing neighbour gets no gap.
        if (src == null || dst == null) {
            // 错误值。不该到达这里。
            return 0;
        } else if (src.getType() == UserInfoView.TYPE_NICK_NAME && dst.getType() == UserInfoView.TYPE_ORG_USER_CODE) {
            return DimenUtil.getPixelSize(context, R.dimen.user_info_view_group_icon_margin_left);
        } else if (src.getType() == UserInfoView.TYPE_ORG_USER_CODE) {
            return DimenUtil.getPixelSize(context, R.dimen.user_info_view_group_margin_left);
        } else if (src.getType() == UserInfoView.TYPE_NICK_NAME && dst.getType() != UserInfoView.TYPE_ORG_USER_CODE) {
            return DimenUtil.getPixelSize(context, R.dimen.user_info_view_group_margin_left);
        } else if (dst.getType() == UserInfoView.TYPE_NICK_NAME) {
            return DimenUtil.getPixelSize(context, R.dimen.user_info_view_group_margin_left);
        } else {
            return DimenUtil.getPixelSize(context, R.dimen.user_info_view_group_icon_margin_left);
        }
    }

}
