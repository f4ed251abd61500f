/*
 * Draws a one-pixel line under each visible row of a RecyclerView, in translucent black.
 */
package com.nd.hy.android.hermes.assist.view.layoutmanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表行之间的一像素分隔线。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context) {
        paint.setColor(0x1F000000);
    }

    /**
     * Drawn after the rows, so the line lies on top of them. No offsets are reserved, so the line
     * covers the pixel row just below each child's bottom, the last row included.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
        }
    }
}
