/*
 * Static helpers for single user-info views. They compute icon size and minimum text width, and
 * build view-id strings for logs.
 */
package com.nd.sdp.userinfoview.single.internal;

import android.content.Context;
import android.graphics.Paint;

import com.nd.ent.DimensionUtil;
import com.nd.ent.StringUtil2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;
import com.nd.sdp.userinfoview.single.UserInfoView;

import java.util.Collection;
import java.util.Iterator;

/**
 * 单个 View 的尺寸与日志工具
 */
public final class Util {

    private Util() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 图标边长（像素），icon_size 以 dp 计；无数据时为 0
     */
    public static int getIconSize(Context context, DBUserInfo info) {
        // No info means nothing to draw, so the icon takes no space.
        if (info == null) {
            return 0;
        }
        // The stored icon_size is in dp and is converted to pixels for the given context.
        return DimensionUtil.dpToPx(context, info.getIconSize());
    }

    /**
     * 文字至少要显示的宽度：首字加省略号
     */
    public static float getTextMinWidth(Paint paint, DBUserInfo info) {
        // Null info or empty text needs no width at all.
        if (info == null || StringUtil2.isEmpty(info.getText())) {
            return 0;
        }
        // Measures only the first character plus an ellipsis, for example "A…" for the text
        // "Alice", which is the smallest form the text can shrink to.
        return paint.measureText(info.getText().substring(0, 1) + "\u2026");
    }

    /**
     * View id 列表，空格分隔
     */
    public static String getViewIdString(Collection<? extends UserInfoView> views) {
        // A null collection gives an empty string.
        if (views == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Iterator<? extends UserInfoView> it = views.iterator(); it.hasNext(); ) {
            sb.append(it.next().getView().getId());
            // A space goes only between ids, never after the last one, so ids 5 and 7 give "5 7".
            if (it.hasNext()) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }
}
