/*
 * Draws a ring: first a full, fainter circle as the track, then an opaque arc clockwise from the
 * top in proportion to the rate. setMasterRate stores the rate and asks for a redraw.
 */
package com.hy.up91.android.edu.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring around the predicted score: its filled part is the rate out of 100.
 */
public class PorterDuffXfermodeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float masterRate;

    public PorterDuffXfermodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMasterRate(float masterRate) {
        this.masterRate = masterRate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the width, and the oval is inset by it; a view 120 pixels
        // wide gets a 10-pixel stroke and bounds from 10 to 110.
        float stroke = getWidth() / 12f;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0x55FFFFFF);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(0xFFFFFFFF);
        // Starts at -90 degrees, the top, and sweeps 360 times the rate over 100; a rate of 75
        // sweeps 270 degrees, and any rate above 100 draws the full ring.
        canvas.drawArc(bounds, -90, 360 * Math.min(masterRate, 100) / 100, false, paint);
    }
}
