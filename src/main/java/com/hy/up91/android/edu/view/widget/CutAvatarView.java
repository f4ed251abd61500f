/*
 * layoutImage runs on every size change and on every new bitmap, and sets the frame and the
 * placement (scale, left, top) that onTouchEvent, onDraw and getCroppedBitmap all read. A drag
 * moves the image only as far as the frame stays covered.
 */
package com.hy.up91.android.edu.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 头像裁剪视图：图片铺满居中的正方形裁剪框，手指拖动图片选择要裁下的部分；
 * getCroppedBitmap 取出框内的原图像素。
 */
public class CutAvatarView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private Bitmap bitmap;
    private float scale;
    private float left;
    private float top;
    private float lastX;
    private float lastY;
    private boolean frozen;

    public CutAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        // The frame side is four fifths of the shorter view side, e.g. a 1080x1920 view gives 864,
        // so the frame spans 108..972 across and 528..1392 down.
        int side = Math.min(getWidth(), getHeight()) * 4 / 5;
        frame.set((getWidth() - side) / 2f, (getHeight() - side) / 2f, (getWidth() + side) / 2f, (getHeight() + side) / 2f);
        if (bitmap == null || side <= 0) {
            return;
        }
        // 短边刚好铺满裁剪框
        scale = side / (float) Math.min(bitmap.getWidth(), bitmap.getHeight());
        // This centres the scaled bitmap on the frame; a 2000x1500 bitmap gets scale 0.576, is
        // drawn 1152x864 and starts at left -36, top 528.
        left = frame.centerX() - bitmap.getWidth() * scale / 2;
        top = frame.centerY() - bitmap.getHeight() * scale / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (frozen || bitmap == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 图片始终盖住裁剪框
            left = Math.min(frame.left, Math.max(frame.right - bitmap.getWidth() * scale, left + event.getX() - lastX));
            top = Math.min(frame.top, Math.max(frame.bottom - bitmap.getHeight() * scale, top + event.getY() - lastY));
            invalidate();
        }
        // The last point is stored on every event, the down event included, so each move is
        // measured from the previous point; returning true keeps the gesture coming.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /** 裁剪开始后不再响应拖动。 */
    public void freeze() {
        frozen = true;
    }

    /** 框内的原图部分（正方形；只有方形裁剪，circle 未用）。没有图片时为 null。 */
    public Bitmap getCroppedBitmap(boolean circle) {
        if (bitmap == null || bitmap.isRecycled() || scale <= 0) {
            return null;
        }
        // This maps the frame back through the placement: with left -36 the crop starts at x =
        // (108+36)/0.576 = 250, y = 0, and side = min(1500, 1750, 1500) = 1500; the clamps keep
        // rounding inside the bitmap.
        int x = Math.max(0, Math.round((frame.left - left) / scale));
        int y = Math.max(0, Math.round((frame.top - top) / scale));
        int side = Math.min(Math.round(frame.width() / scale), Math.min(bitmap.getWidth() - x, bitmap.getHeight() - y));
        return Bitmap.createBitmap(bitmap, x, y, side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.save();
            canvas.translate(left, top);
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.restore();
        }
        // Four non-overlapping masks darken everything outside the frame exactly once.
        canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
        canvas.drawRect(frame, framePaint);
    }
}
