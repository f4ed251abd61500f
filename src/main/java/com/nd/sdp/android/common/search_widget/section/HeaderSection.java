/*
 * Section of plain text rows: row 0 shows the title and each later row shows one name, all built
 * from one layout through TextHolder. Tapping a name row calls the listener with that name's index
 * in names. getSections returns the list of source codes held alongside the names.
 */
package com.nd.sdp.android.common.search_widget.section;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A title row followed by one row per search source name; tapping a row reports its position.
 */
public class HeaderSection extends Section {

    public interface OnSectionClickListener {
        void onSectionClick(View view, int position);
    }

    private final List<String> sections;
    private final List<String> names;
    private final String title;
    private final int layoutRes;
    private boolean expandable = true;
    private OnSectionClickListener onSectionClickListener;

    public HeaderSection(List<String> sections, List<String> names, String title, int layoutRes) {
        this.sections = sections;
        this.names = names;
        this.title = title;
        this.layoutRes = layoutRes;
    }

    public List<String> getSections() {
        return sections;
    }

    public void setOnSectionClickListener(OnSectionClickListener listener) {
        onSectionClickListener = listener;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    @Override
    public int getRowCount() {
        // One title row plus one row per name; e.g. three names give four rows. The count comes
        // from names, not from sections.
        return 1 + names.size();
    }

    @Override
    public int getRowViewType(int row) {
        // Every row shares type 0 and so one holder kind; the adapter adds this section's base to
        // it.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateRowHolder(ViewGroup parent, int viewType) {
        return new TextHolder(parent, layoutRes);
    }

    @Override
    public void onBindRow(RecyclerView.ViewHolder holder, final int row) {
        TextHolder textHolder = (TextHolder) holder;
        if (row == 0) {
            textHolder.text.setText(title);
            // The title row drops any listener, because a recycled holder may still carry one from
            // a name row.
            textHolder.itemView.setOnClickListener(null);
            return;
        }
        textHolder.text.setText(names.get(row - 1));
        // row is captured by the listener, so a tap reports the row it was bound for minus one;
        // e.g. row 2 reports index 1.
        textHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (onSectionClickListener != null) {
                    onSectionClickListener.onSectionClick(v, row - 1);
                }
            }
        });
    }
}
