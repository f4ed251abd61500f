/*
 * Wraps a StickyListAdapter and passes every adapter call straight to the delegate. getView also
 * records each view it returns: it maps the view to its item id in viewIds and files the view
 * under its sticky id in positionViews. It then shows or hides the view depending on whether that
 * sticky id is in hiddenIds.
 */
package com.hy.up91.android.edu.view.stickylist;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装器
 * <p>
 */
class StickyListAdapterWrapper extends BaseAdapter implements StickyListAdapter {

    private final StickyListAdapter delegate;

    /**
     * Maps each view that getView returned to the item id of the position it was built for.
     */
    ViewIdMap<View, Long> viewIds = new ViewIdMap<>();

    /**
     * Views grouped by sticky id; because the view itself is the item id, a recycled view moves to
     * the group of the newest position it shows.
     */
    StickyGroupMap<Integer, View> positionViews = new StickyGroupMap<>();

    /**
     * Sticky ids whose rows getView renders as GONE, checked on each getView call.
     */
    List<Long> hiddenIds = new ArrayList<>();

    StickyListAdapterWrapper(StickyListAdapter delegate) {
        super();
        this.delegate = delegate;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View getStickyView(int position, View convertView, ViewGroup parent) {
        return delegate.getStickyView(position, convertView, parent);
    }

    @Override
    public long getStickyItemId(int position) {
        return delegate.getStickyItemId(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return delegate.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The observer is registered on the delegate, so the delegate's change notifications reach
        // the list directly.
        delegate.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        delegate.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public Object getItem(int position) {
        return delegate.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return delegate.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return delegate.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = delegate.getView(position, convertView, parent);
        // This is recorded after the delegate call because the delegate may return a new view
        // instead of convertView.
        viewIds.put(convertView, getItemId(position));
        // The long sticky id is narrowed to int for the Integer key, so an id of 2^32 + 5 would be
        // filed as 5.
        positionViews.put((int)getStickyItemId(position), convertView);
        // Both branches set visibility because a recycled view may come from a hidden row;
        // contains boxes the long to Long and matches hiddenIds entries by value.
        if (hiddenIds.contains(getStickyItemId(position))) {
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }
}
