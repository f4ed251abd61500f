/*
 * Screen listing one provider's results. start packs the provider name, search mode and keyword
 * into the intent, and onCreate reads them back into a SearchMorePresenter, which drives the
 * screen through SearchMoreContract.View. Scrolling to the last row asks the presenter for the
 * next page. The loadingMore flag, which the presenter sets through setLoadingMore, keeps that
 * request from repeating while a page loads. A search that completes with no rows shows the empty
 * view.
 */
package com.nd.sdp.android.common.search_widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nd.sdp.android.common.search_widget.presenter.SearchMoreContract;
import com.nd.sdp.android.common.search_widget.presenter.SearchMorePresenter;

import java.util.List;

import rx.Observable;

/**
 * All results of one provider (a section's "more" row): the keyword line and the provider's list,
 * which loads its next page when scrolled to the end.
 */
public class SearchMoreActivity extends SearchScreenActivity implements SearchMoreContract.View {

    public static final String PROVIDER = "provider";
    public static final String MODE = "mode";

    private SearchMorePresenter<Object> presenter;
    /**
     * True while a page is loading; the scroll listener makes no loadMore call while it is set.
     */
    private boolean loadingMore;

    /** Opens the list of one provider's results for the keyword. */
    public static void start(Context context, String sourceCode, SearchMode mode, String keyword) {
        Intent intent = new Intent(context, SearchMoreActivity.class);
        intent.putExtra(PROVIDER, sourceCode);
        intent.putExtra(MODE, mode);
        intent.putExtra(SearchWidgetActivity.KEYWORD, keyword);
        context.startActivity(intent);
    }

    /**
     * Both local and net searches follow the same input subject, so each text change reaches
     * whichever one the presenter subscribes to.
     */
    private final SearchMoreContract.Callback callback = new SearchMoreContract.Callback() {
        @Override
        public Observable<String> getLocalSearchObservable() {
            return input;
        }

        @Override
        public Observable<String> getNetSearchObservable() {
            return input;
        }

        @Override
        public void onSearchResult(List<String> result) {
        }

        @Override
        public void showMore(String sourceCode, SearchMode mode) {
            // A "more" row here opens another instance of this screen. It prefers the latest typed
            // text. Because setUpViews sets the keyword before adding its listener, the subject
            // may hold no value yet, and the starting keyword is then used instead.
            String keyword = input.getValue();
            start(SearchMoreActivity.this, sourceCode, mode,
                    keyword != null ? keyword : getIntent().getStringExtra(SearchWidgetActivity.KEYWORD));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String keyword = getIntent().getStringExtra(SearchWidgetActivity.KEYWORD);
        RecyclerView list = setUpViews(keyword);
        final LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires on every scroll event once the last row is visible. With 20 rows, for
                // example, a last visible position of 19 is at least 19 and calls loadMore. An
                // empty list never triggers it.
                if (!loadingMore && adapter.getItemCount() > 0
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    presenter.loadMore();
                }
            }
        });
        presenter = new SearchMorePresenter<Object>(getIntent().getStringExtra(PROVIDER),
                (SearchMode) getIntent().getSerializableExtra(MODE), keyword, getIntent().getExtras(), true);
        // attachView must come before startSearch so the presenter has a view to report to.
        presenter.attachView(this);
        presenter.startSearch();
    }

    @Override
    protected void onDestroy() {
        // Detaches before the activity is torn down, so the presenter stops calling back into it.
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public SearchMoreContract.Callback getCallback() {
        return callback;
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        // The shared progress view doubles as the loading-more indicator.
        progress.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSearchCompleted(String keyword) {
        // Only the empty case is handled; when rows exist the empty view is left as it was.
        if (adapter.getItemCount() == 0) {
            showEmptyView();
        }
    }
}
