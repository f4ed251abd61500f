/*
 * Row holder that inflates the given layout and keeps its search_widget_text view; every layout
 * passed in must contain that id, or text is null.
 */
package com.nd.sdp.android.common.search_widget.section;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.sdp.android.common.search_widget.R;

/**
 * A one-line row: section titles, "more" footers and net-search entries.
 */
class TextHolder extends RecyclerView.ViewHolder {

    final TextView text;

    TextHolder(ViewGroup parent, int layoutRes) {
        // attachToRoot is false because RecyclerView adds the row itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        text = (TextView) itemView.findViewById(R.id.search_widget_text);
    }
}
