package com.nd.sdp.android.common.search_widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.nd.sdp.android.common.search_widget.presenter.SearchContract;
import com.nd.sdp.android.common.search_widget.presenter.SearchSectionPresenter;
import com.nd.sdp.android.common.search_widget.presenter.SectionContract;
import com.nd.sdp.android.common.search_widget.section.Section;
import com.nd.sdp.android.common.search_widget.section.SectionAdapter;

import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The search screen: an input line and one section per provider.
 */
public class SearchWidgetActivity extends Activity implements SectionContract.View {

    public static final String PROVIDERS = "providers";
    public static final String KEYWORD = "keyword";

    private final BehaviorSubject<String> input = BehaviorSubject.create();
    private final SectionAdapter adapter = new SectionAdapter();
    private SearchSectionPresenter<Object> presenter;
    private View progress;
    private View emptyView;
    private EditText inputView;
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
        setContentView(R.layout.search_widget_activity);
        progress = findViewById(R.id.search_widget_progress);
        emptyView = findViewById(R.id.search_widget_empty);
        RecyclerView list = (RecyclerView) findViewById(R.id.search_widget_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        inputView = (EditText) findViewById(R.id.search_widget_input);
        String keyword = getIntent().getStringExtra(KEYWORD);
        inputView.setText(keyword);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                input.onNext(s.toString());
            }
        });
        String providers = getIntent().getStringExtra(PROVIDERS);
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
        inputView.setText(keyword);
    }

    public void setCallback(SearchContract.Callback callback) {
        this.callback = callback;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Observable<String> observeInput() {
        return input;
    }

    @Override
    public SectionAdapter getSectionAdapter() {
        return adapter;
    }

    @Override
    public void addSection(String tag, Section section) {
        adapter.addSection(tag, section);
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setBackgroundColorRes(int colorRes) {
        findViewById(R.id.search_widget_list).setBackgroundResource(colorRes);
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public SearchContract.Callback getCallback() {
        return callback;
    }
}
