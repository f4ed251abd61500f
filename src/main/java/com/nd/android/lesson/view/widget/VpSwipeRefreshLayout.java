/*
 * Overrides only touch interception, so a horizontal drag is left to the child pager while other
 * gestures still reach the pull-to-refresh logic.
 */
package com.nd.android.lesson.view.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 内含 ViewPager 的下拉刷新：横向滑动留给 ViewPager，只有纵向的拖动才下拉刷新。
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * The system's minimum movement before a touch counts as a drag.
     */
    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean dragging;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                // Reset on each new gesture so a previous horizontal drag does not carry over.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - startX);
                // Once horizontal travel passes the slop and exceeds vertical travel, dragging
                // stays true for the rest of the gesture. With a slop of 8, dx 12 and dy 5 is left
                // uncaptured.
                if (dragging || (dx > touchSlop && dx > Math.abs(ev.getY() - startY))) {
                    dragging = true;
                    return false;
                }
                break;
            default:
                // Up, cancel and any other action end the gesture state.
                dragging = false;
                break;
        }
        // Every case not returned above is handled by SwipeRefreshLayout.
        return super.onInterceptTouchEvent(ev);
    }
}
