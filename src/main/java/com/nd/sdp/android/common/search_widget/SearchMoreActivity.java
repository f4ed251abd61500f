package com.nd.sdp.android.common.search_widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.nd.sdp.android.common.search_widget.presenter.SearchMoreContract;
import com.nd.sdp.android.common.search_widget.presenter.SearchMorePresenter;
import com.nd.sdp.android.common.search_widget.section.Section;
import com.nd.sdp.android.common.search_widget.section.SectionAdapter;

import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * All results of one provider (a section's "more" row): the keyword line and the provider's list,
 * which loads its next page when scrolled to the end.
 */
public class SearchMoreActivity extends Activity implements SearchMoreContract.View {

    public static final String PROVIDER = "provider";
    public static final String MODE = "mode";

    private final BehaviorSubject<String> input = BehaviorSubject.create();
    private final SectionAdapter adapter = new SectionAdapter();
    private SearchMorePresenter<Object> presenter;
    private View progress;
    private View emptyView;
    private boolean loadingMore;

    /** Opens the list of one provider's results for the keyword. */
    public static void start(Context context, String sourceCode, SearchMode mode, String keyword) {
        Intent intent = new Intent(context, SearchMoreActivity.class);
        intent.putExtra(PROVIDER, sourceCode);
        intent.putExtra(MODE, mode);
        intent.putExtra(SearchWidgetActivity.KEYWORD, keyword);
        context.startActivity(intent);
    }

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
            start(SearchMoreActivity.this, sourceCode, mode, input.getValue());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_widget_activity);
        progress = findViewById(R.id.search_widget_progress);
        emptyView = findViewById(R.id.search_widget_empty);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.search_widget_list);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!loadingMore && adapter.getItemCount() > 0
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    presenter.loadMore();
                }
            }
        });
        String keyword = getIntent().getStringExtra(SearchWidgetActivity.KEYWORD);
        EditText inputView = (EditText) findViewById(R.id.search_widget_input);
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
        presenter = new SearchMorePresenter<Object>(getIntent().getStringExtra(PROVIDER),
                (SearchMode) getIntent().getSerializableExtra(MODE), keyword, getIntent().getExtras(), true);
        presenter.attachView(this);
        presenter.startSearch();
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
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
    public SearchMoreContract.Callback getCallback() {
        return callback;
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        progress.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSearchCompleted(String keyword) {
        if (adapter.getItemCount() == 0) {
            showEmptyView();
        }
    }
}
