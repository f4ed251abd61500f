package com.nd.hy.android.hermes.assist.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The items of a WheelView as text: each row is inflated from the item layout, and its text goes
 * into the text view of the item text resource (or the row itself when that is 0).
 */
public abstract class WheelTextAdapter {

    private final Context context;
    private final int itemResource;
    private int itemTextResource;

    protected WheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public abstract int getItemCount();

    protected abstract CharSequence getItemText(int index);

    public View getItemView(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemResource, parent, false);
        }
        TextView text = (TextView) (itemTextResource == 0 ? convertView : convertView.findViewById(itemTextResource));
        text.setText(getItemText(index));
        return convertView;
    }
}
