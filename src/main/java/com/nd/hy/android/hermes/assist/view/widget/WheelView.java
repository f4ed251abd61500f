/*
 * A vertical list of text rows from a WheelTextAdapter, showing a window of at most visibleItems
 * rows around the current item. Each setter that changes what is shown calls rebuild, which
 * discards and re-inflates every row. Tapping a row makes it current through setCurrentItem, which
 * then tells every added listener the old and new index.
 */
package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.hy.android.hermes.assist.listener.OnWheelChangedListener;
import com.nd.hy.android.hermes.assist.view.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of choices around the chosen one (at most the visible count of rows); tapping a row
 * chooses it. The chosen row lies on the foreground drawable, the rest on the background.
 */
public class WheelView extends LinearLayout {

    private final List<OnWheelChangedListener> listeners = new ArrayList<>();
    private WheelTextAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private int foreground;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        foreground = resource;
        rebuild();
    }

    public void setViewAdapter(WheelTextAdapter adapter) {
        this.adapter = adapter;
        // A new adapter starts at the first item without telling the listeners.
        currentItem = 0;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Out-of-range indexes, an unchanged index and a wheel without an adapter are all ignored,
        // so listeners only hear of real changes.
        if (adapter == null || index < 0 || index >= adapter.getItemCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuild();
        // Listeners run after the rebuild, so getCurrentItem already returns the new index.
        // Iterating a copy lets a listener add listeners while being called.
        for (OnWheelChangedListener listener : new ArrayList<>(listeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // Centres the window on the current item, clamped to the list. With 10 items and 5
        // visible, item 8 gives first 5 (rows 5 to 9) and item 1 gives 0. With 3 items the result
        // is 0, and all three show.
        int first = Math.max(0, Math.min(currentItem - visibleItems / 2, adapter.getItemCount() - visibleItems));
        for (int i = first; i < adapter.getItemCount() && i < first + visibleItems; i++) {
            View row = adapter.getItemView(i, null, this);
            final int index = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            if (i == currentItem && foreground != 0) {
                row.setBackgroundResource(foreground);
            }
            addView(row);
        }
    }
}
