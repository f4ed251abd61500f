package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hy.up91.android.edu.view.stickylist.StickyListAdapter;

/**
 * Rows of the practice history list, grouped under sticky headers. The history screen hands it
 * no records yet, so the list stays empty.
 */
public class HistoryRecordAdapter extends BaseAdapter implements StickyListAdapter {

    private final Context context;

    public HistoryRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public View getStickyView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public long getStickyItemId(int position) {
        return 0;
    }
}
