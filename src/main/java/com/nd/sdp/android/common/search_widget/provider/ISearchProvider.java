/*
 * Contract a search source fulfils. Its source code tags its section, getSearchObservable answers
 * a condition with lists of results, and the view-holder methods draw each item inside a
 * ProviderSection.
 */
package com.nd.sdp.android.common.search_widget.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nd.sdp.android.common.search_widget.SearchMode;

import java.util.List;

import rx.Observable;

/**
 * A named source of search results; its section shows the items with its own view holders.
 */
public interface ISearchProvider<T> {
    SearchMode getSearchMode();

    int getSectionHeaderStringResId();

    int getSectionFooterStringResId();

    String getSearchSourceCode();

    Observable<List<T>> getSearchObservable(ISearchCondition condition);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * The returned type must stay in 0..99 and avoid 98 and 99, which ProviderSection keeps for
     * its title and more rows.
     */
    int getItemViewType(T item);

    void onBindViewHolder(RecyclerView.ViewHolder viewHolder, T item);

    void onViewRecycled(RecyclerView.ViewHolder holder);

    View getSearchNoneView(ViewGroup parent, String sourceCode);

    /**
     * SearchMorePresenter calls this from detachView.
     */
    void onDestroy();
}
