/*
 * Feeds a string array to a WheelView, one row per string, drawn in the city_holo_layout row with
 * its tv_filter_name text view.
 */
package com.nd.hy.android.hermes.assist.view.adapter;

import android.content.Context;

import com.nd.hy.android.hermes.assist.R;

/**
 * The rows of a WheelView from an array of strings.
 */
public class StringWheelAdapter extends WheelTextAdapter {

    /**
     * Kept as given, not copied.
     */
    private final String[] items;

    public StringWheelAdapter(Context context, String[] items) {
        super(context, R.layout.city_holo_layout, R.id.tv_filter_name);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items[index];
    }
}
