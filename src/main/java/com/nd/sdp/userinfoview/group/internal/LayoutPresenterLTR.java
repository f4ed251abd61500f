/*
 * Places a child at its measured size with x counted from the left edge, so layoutWidth plays no
 * part in this direction.
 */
package com.nd.sdp.userinfoview.group.internal;

import android.view.View;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 从左到右：x 自左边起算
 */
final class LayoutPresenterLTR extends LayoutPresenter {
    LayoutPresenterLTR() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    void layoutView(View view, int x, int y, int layoutWidth) {
        view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
    }
}
