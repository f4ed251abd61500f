/*
 * Lists the share targets as text cells for a grid, one per string resource in NAMES, and a cell's
 * position is the target's number.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.up591.android.R;

/**
 * The share targets in the order ShareFragment numbers them: WeChat, Moments, QQ, QZone, Weibo
 * and SMS.
 */
public class ShareGridAdapter extends BaseAdapter {

    /**
     * The order matters, because a cell's position and item id are its index in this array.
     */
    private static final int[] NAMES = {R.string.share_wechat, R.string.share_wechat_moments, R.string.share_qq,
            R.string.share_qzone, R.string.share_weibo, R.string.share_sms};

    private final Context context;

    public ShareGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem resolves the name to text, while getView sets the resource id directly; both
        // show the same text.
        return context.getString(NAMES[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when one is given; it has to be the TextView that the layout
        // inflates.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_share_grid, parent, false));
        view.setText(NAMES[position]);
        return view;
    }
}
