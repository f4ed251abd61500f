/*
 * A self-drawn on/off switch. A tap flips the state and passes the new value to the listener,
 * while setToggleState changes it silently. Each change invalidates the view, so onDraw repaints
 * the track and knob.
 */
package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nd.hy.android.hermes.assist.view.listener.BooleanListener;

/**
 * A switch drawn as a track with a knob: a tap flips it and tells the listener the new state;
 * setToggleState sets it without telling.
 */
public class ToggleButton extends View implements View.OnClickListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean on;
    private BooleanListener listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setToggleState(boolean on) {
        this.on = on;
        invalidate();
    }

    public boolean isToggleOn() {
        return on;
    }

    public void setOnToggleStateChangeListener(BooleanListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The state flips first, so the listener receives the new value: a tap on an off switch
        // calls onToggle(true).
        setToggleState(!on);
        if (listener != null) {
            listener.onToggle(on);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        paint.setColor(on ? 0xFF1E88E5 : 0xFFBDBDBD);
        canvas.drawRoundRect(0, 0, w, h, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob's radius is 2 px less than half the height, centred at the left end when off
        // and at the right end when on. For a 100 by 40 px view it has radius 18, at x 20 or 80.
        canvas.drawCircle(on ? w - h / 2 : h / 2, h / 2, h / 2 - 2, paint);
    }
}
