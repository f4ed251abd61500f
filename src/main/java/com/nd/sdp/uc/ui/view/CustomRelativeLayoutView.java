/*
 * A RelativeLayout that watches for height changes while the width stays the same, such as a soft
 * keyboard opening or closing. It measures the gap between the screen height and the visible
 * window frame, then tells a listener whether that gap is more than a quarter of the screen. init
 * reads the screen height once, from the hosting Activity. onMeasure keeps the last measure specs,
 * which onSizeChanged reuses to measure the view again after notifying the listener.
 */
package com.nd.sdp.uc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 拦截onSizeChange的自定义RelativeLayout
 *
 */
public class CustomRelativeLayoutView extends RelativeLayout {

	public int screenHeight;

	private OnSizeChangedListener listener;
	private boolean sizeChanged = false;

	private int height;
	private int width;
	private int heightDiff;

	public CustomRelativeLayoutView(Context context) {
		super(context);
		init(context);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public CustomRelativeLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Outside edit mode the context is cast to Activity, so building this view with any other
		// kind of Context throws ClassCastException.
		if (!isInEditMode())
			screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.width = widthMeasureSpec;
		this.height = heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Rect r = new Rect();
		getWindowVisibleDisplayFrame(r);
		// For example, with screenHeight 1920 and a visible frame 1100 tall, heightDiff is 820,
		// which is above 1920 / 4 = 480, so sizeChanged becomes true.
		heightDiff = screenHeight - (r.bottom - r.top);
		// An unchanged width limits this to height-only changes, and the oldh check skips the
		// first layout, where the old height is 0.
		if (null != listener && w == oldw && h != 0 && oldh != 0) {
			if (heightDiff <= screenHeight / 4) {
				sizeChanged = false;

			} else {
				sizeChanged = true;
			}

			listener.onSizeChange(sizeChanged, heightDiff);
			// The stored specs are shifted by the difference between the current size and the new
			// size before the view is measured again.
			measure(width - w + this.getWidth(), height - h + this.getHeight());
		}
	}

	/**
	 * 设置屏幕高度变化监听
	 *
	 * @param listener
	 */
	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * 屏幕高度变化监听
	 */
	public interface OnSizeChangedListener {

		/**
		 * 回调接口
		 *
		 * @param sizeChanged 高度差是否超过屏幕高度的1/4
		 * @param heightDiff  屏幕高度的差值
		 */
		void onSizeChange(boolean sizeChanged, int heightDiff);

	}

}
