/*
 * Feeds a wheel picker one text row per catalog item, and each row's text is that item's catalog
 * name.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;

import com.hy.up91.android.edu.service.model.note.CatalogName;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.adapter.WheelTextAdapter;

import java.util.List;

/**
 * The rows of a catalog wheel: each catalog's name.
 */
public class CatalogNameAdapter extends WheelTextAdapter {

    private final List<CatalogName.CatalogNameItem> items;

    public CatalogNameAdapter(Context context, List<CatalogName.CatalogNameItem> items) {
        // Each row is inflated from the shared filter layout, and its text goes into the
        // tv_filter_name view.
        super(context, R.layout.city_holo_layout, R.id.tv_filter_name);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items.get(index).getCatalogName();
    }
}
