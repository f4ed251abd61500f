/*
 * Mirrors x across the layout width, so positions count from the right edge.
 */
package com.nd.sdp.userinfoview.group.internal;

import android.view.View;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 从右到左：x 自右边（布局宽度）起算，位置左右镜像
 */
final class LayoutPresenterRTL extends LayoutPresenter {
    LayoutPresenterRTL() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    void layoutView(View view, int x, int y, int layoutWidth) {
        // For example, layoutWidth 300, x 20 and a measured width of 50 give right 280, so the
        // view spans 230 to 280.
        int right = layoutWidth - x;
        view.layout(right - view.getMeasuredWidth(), y, right, y + view.getMeasuredHeight());
    }
}
