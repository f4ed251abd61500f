/*
 * Draws a grey full ring and, over it, a blue arc that starts at the top and sweeps clockwise by
 * the stored percentage.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows a percentage (0 to 100) as the filled part of a circle.
 */
public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
    }

    public void setProgress(int progress) {
        // Values outside 0 to 100 are clamped, so 130 becomes 100 and -5 becomes 0; then a redraw
        // is requested.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by 4 px, half of the 8 px stroke, so the stroke is not cut off at the
        // view's edges.
        oval.set(4, 4, getWidth() - 4, getHeight() - 4);
        paint.setColor(0xFFE0E0E0);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFF1E88E5);
        // -90 degrees is the top of the circle. The sweep is progress/100 of 360, so 25 gives 90
        // degrees.
        canvas.drawArc(oval, -90, progress * 360 / 100f, false, paint);
    }
}
