package com.hy.up91.android.edu.view.stickylist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * ListView适配器
 * <p>
 */
public interface StickyListAdapter extends ListAdapter {

    /**
     * 获取对应位置的父View
     * @param position item位置
     * @param convertView conentview
     * @param parent
     * @return
     */
    View getStickyView(int position, View convertView, ViewGroup parent);

    /**
     * 获取该位置对应父view id
     * @param position
     * @return
     */
    long getStickyItemId(int position);

}
