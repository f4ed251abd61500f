/*
 * RecyclerView adapter that leaves all of its work to an ItemManager. The count and view types
 * come from the manager, holder creation uses the delegate registered for the type, and binding
 * passes the item at the position to the holder.
 */
package com.hy.up91.android.edu.view.main.v2.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class MultiTypeAdapter extends RecyclerView.Adapter {

    private ItemManager manager;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns holders built by the manager as
        // ItemViewHolder.
        bindViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MultiTypeAdapter(ItemManager manager) {
        this.manager = manager;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return manager.createViewHolder(parent, viewType);
    }

    public void bindViewHolder(ItemViewHolder viewHolder, int position) {
        viewHolder.bind(manager.getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return manager.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return manager.getItemType(position);
    }
}
