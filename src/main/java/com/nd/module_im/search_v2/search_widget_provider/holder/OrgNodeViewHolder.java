/*
 * Holds the name text view of one org-node row, looked up once when the holder is built so binding
 * need not search the view tree.
 */
package com.nd.module_im.search_v2.search_widget_provider.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nd.module_im.R;

/**
 * An org-node row: the node's name.
 */
public class OrgNodeViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameView;

    public OrgNodeViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.im_chat_search_org_name);
    }
}
