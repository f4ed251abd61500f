/*
 * RecyclerView holder that keeps the delegate that inflated its view and sends each bound item's
 * data and position back to that same delegate.
 */
package com.hy.up91.android.edu.view.main.v2.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemViewHolder<T> extends RecyclerView.ViewHolder {

    private ItemViewDelegate<T> delegate;

    public ItemViewHolder(View itemView, ItemViewDelegate delegate) {
        super(itemView);
        this.delegate = delegate;
    }

    public void bind(ListItem<T> item, int position) {
        delegate.bindItem(this, item.getData(), position);
    }
}
