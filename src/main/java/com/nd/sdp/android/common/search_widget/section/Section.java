package com.nd.sdp.android.common.search_widget.section;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * One block of rows in the search list.
 */
public abstract class Section {

    public abstract int getRowCount();

    /**
     * Row view type, below 100; the adapter keeps sections apart.
     */
    public abstract int getRowViewType(int row);

    public abstract RecyclerView.ViewHolder onCreateRowHolder(ViewGroup parent, int viewType);

    public abstract void onBindRow(RecyclerView.ViewHolder holder, int row);
}
