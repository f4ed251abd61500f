/*
 * Base for per-type item renderers. createItemView records the parent's context for subclasses and
 * then inflates; bindItem records the holder's view and forwards the item's data to onBindItem.
 */
package com.hy.up91.android.edu.view.main.v2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class ItemViewDelegate<T> {

    /**
     * Stays null until createItemView has run on this delegate.
     */
    protected Context context;
    private View itemView;

    public View createItemView(ViewGroup parent) {
        context = parent.getContext();
        return inflateView(parent);
    }

    public void bindItem(RecyclerView.ViewHolder viewHolder, T model, int position) {
        itemView = viewHolder.itemView;
        onBindItem(viewHolder, model, position);
    }

    protected abstract void onBindItem(RecyclerView.ViewHolder viewHolder, T model, int position);

    protected abstract View inflateView(ViewGroup parent);
}
