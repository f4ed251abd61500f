/*
 * Shows course packages in a list, one name per row, from its own growing copy of them. The
 * constructor and addSpecials append the given list, ignoring null, and refresh the views after
 * each add. getSpecial returns the package at a row position.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hy.up91.android.edu.service.model.Special;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the course package list: one package name a row.
 */
public class SpecialAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The adapter's own list: the lists passed in are added to it, not kept.
     */
    private final List<Special> specials = new ArrayList<>();

    public SpecialAdapter(Context context, List<Special> specials) {
        this.context = context;
        addSpecials(specials);
    }

    public void addSpecials(List<Special> more) {
        if (more != null) {
            // Appends rather than replaces, so successive lists of packages accumulate.
            specials.addAll(more);
        }
        notifyDataSetChanged();
    }

    public Special getSpecial(int position) {
        return specials.get(position);
    }

    @Override
    public int getCount() {
        return specials.size();
    }

    @Override
    public Object getItem(int position) {
        return getSpecial(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they change if rows are ever added before others.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform's simple list row is a single TextView, which the cast below depends
            // on.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getSpecial(position).getName());
        return convertView;
    }
}
