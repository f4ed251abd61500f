/*
 * Section of one provider's results. Row 0 is the title, rows 1 to n are the items, and row n+1 is
 * a more row only while hasMore is set. The title and more rows use TextHolder with the header
 * layout, while item rows use the provider's own view types and holders. Tapping the more row
 * passes the provider's source code to the listener. The item list is kept by reference, so
 * appending to getItems changes what is drawn.
 */
package com.nd.sdp.android.common.search_widget.section;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nd.sdp.android.common.search_widget.R;
import com.nd.sdp.android.common.search_widget.provider.ISearchProvider;
import com.nd.sdp.android.common.search_widget.provider.v3.ISearchProviderConfig;
import com.nd.sdp.android.common.search_widget.utils.ProviderUtils;

import java.util.List;

/**
 * One provider's results: a title row, the items drawn by the provider, and a "more" row when
 * more results exist.
 */
public class ProviderSection<T> extends Section {

    public interface OnItemClickListener {
        void onItemClick(View itemView, String id);
    }

    /**
     * Row types reserved for the title and more rows; onCreateRowHolder gives any row of these
     * types a TextHolder.
     */
    private static final int TYPE_TITLE = 98;
    private static final int TYPE_MORE = 99;

    private final ISearchProvider<T> provider;
    private final List<T> items;
    private boolean hasMore;
    private OnItemClickListener onItemClickListener;

    public ProviderSection(ISearchProvider<T> provider, List<T> items) {
        this.provider = provider;
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getRowCount() {
        // E.g. 3 items with hasMore set give 5 rows: the title, three items and the more row.
        return 1 + items.size() + (hasMore ? 1 : 0);
    }

    @Override
    public int getRowViewType(int row) {
        if (row == 0) {
            return TYPE_TITLE;
        }
        // Any row past the last item is the more row; with hasMore false, getRowCount never
        // reaches such a row.
        if (row > items.size()) {
            return TYPE_MORE;
        }
        // Item rows are shifted by one because row 0 is the title.
        return provider.getItemViewType(items.get(row - 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateRowHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE || viewType == TYPE_MORE) {
            return new TextHolder(parent, R.layout.search_widget_header_section);
        }
        return provider.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindRow(RecyclerView.ViewHolder holder, int row) {
        if (row == 0) {
            ((TextHolder) holder).text.setText(ProviderUtils.getProviderName(holder.itemView.getContext(), provider));
        } else if (row > items.size()) {
            TextHolder more = (TextHolder) holder;
            // A v3 config supplies the footer text directly; otherwise the provider's footer
            // string resource is loaded.
            more.text.setText(provider instanceof ISearchProviderConfig
                    ? ((ISearchProviderConfig) provider).getSectionFooterString(more.itemView.getContext())
                    : more.itemView.getContext().getString(provider.getSectionFooterStringResId()));
            // The listener is set again on each bind because holders are recycled; it reports the
            // source code, not a position.
            more.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, provider.getSearchSourceCode());
                    }
                }
            });
        } else {
            // Item rows are bound by the provider, using the item shifted by the title row.
            provider.onBindViewHolder(holder, items.get(row - 1));
        }
    }
}
