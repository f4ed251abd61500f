/*
 * The main search screen. It reads the provider names and keyword from its intent, builds a
 * SearchSectionPresenter over those names and starts searching. The host may replace the callback
 * through setCallback; by default a "more" row opens SearchMoreActivity with the text currently
 * typed.
 */
package com.nd.sdp.android.common.search_widget;

import android.os.Bundle;
import android.text.TextUtils;

import com.nd.sdp.android.common.search_widget.presenter.SearchContract;
import com.nd.sdp.android.common.search_widget.presenter.SearchSectionPresenter;
import com.nd.sdp.android.common.search_widget.presenter.SectionContract;

import java.util.Arrays;
import java.util.List;

/**
 * The search screen: an input line and one section per provider.
 */
public class SearchWidgetActivity extends SearchScreenActivity implements SectionContract.View {

    public static final String PROVIDERS = "providers";
    /**
     * SearchMoreActivity reads its keyword under this same extra name.
     */
    public static final String KEYWORD = "keyword";

    private SearchSectionPresenter<Object> presenter;
    /** By default a section's "more" row opens the list of that provider's results. */
    private SearchContract.Callback callback = new SearchContract.Callback() {
        @Override
        public void onSearchResult(List<String> result) {
        }

        @Override
        public void showMore(String sourceCode, SearchMode mode) {
            SearchMoreActivity.start(SearchWidgetActivity.this, sourceCode, mode, inputView.getText().toString());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String keyword = getIntent().getStringExtra(KEYWORD);
        setUpViews(keyword);
        String providers = getIntent().getStringExtra(PROVIDERS);
        // A missing or empty providers extra means every registered provider, in registration
        // order. Otherwise the names are split on commas exactly as given, with no trimming: "a,b"
        // gives [a, b], while "a, b" gives [a, " b"].
        List<String> names = TextUtils.isEmpty(providers)
                ? new java.util.ArrayList<String>(SearchManager.INSTANCE.getSearchProviderMap().keySet())
                : Arrays.asList(providers.split(","));
        presenter = new SearchSectionPresenter<Object>(names, null, keyword, getIntent().getExtras(), true);
        presenter.attachView(this);
        presenter.startSearch();
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * Types a keyword into the input line.
     */
    public void setKeyword(String keyword) {
        // The input watcher is already attached, so setting the text emits the new keyword to the
        // presenters as if it were typed.
        inputView.setText(keyword);
    }

    /**
     * Takes effect on the next getCallback call; a null callback is stored as given.
     */
    public void setCallback(SearchContract.Callback callback) {
        this.callback = callback;
    }

    @Override
    public SearchContract.Callback getCallback() {
        return callback;
    }
}
