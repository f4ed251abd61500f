// Stand-in for the maker's draggable badge library: a touch listener on a badge view. Dragging
// the badge farther than the range and letting go makes it disappear; a shorter drag resets it.
package com.nd.android.draggabletip;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public abstract class GooViewListener implements View.OnTouchListener {

    private final View view;
    private final float range;
    private float downX;
    private float downY;

    public GooViewListener(Context context, View view, int colorResId) {
        this.view = view;
        this.range = 80 * context.getResources().getDisplayMetrics().density;
    }

    public abstract void onReset(boolean outOfRange);

    public abstract void onDisappear(PointF dragCenter);

    /**
     * Shows the badge at its place again.
     */
    public void reset(boolean outOfRange) {
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setVisibility(View.VISIBLE);
        onReset(outOfRange);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                v.setTranslationX(event.getRawX() - downX);
                v.setTranslationY(event.getRawY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (event.getAction() == MotionEvent.ACTION_UP && Math.sqrt(dx * dx + dy * dy) > range) {
                    v.setTranslationX(0);
                    v.setTranslationY(0);
                    v.setVisibility(View.GONE);
                    onDisappear(new PointF(event.getRawX(), event.getRawY()));
                } else {
                    reset(false);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
