/*
 * Base activity for the search screens, implementing SearchContract.View over one shared layout.
 * setUpViews must run in onCreate before any other view method, since it assigns progress,
 * inputView and emptyView. Every change to the input text is pushed into the input subject, which
 * presenters read through observeInput. Sections go into the one SectionAdapter, and
 * notifyDataChanged redraws the whole list.
 */
package com.nd.sdp.android.common.search_widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.nd.sdp.android.common.search_widget.presenter.SearchContract;
import com.nd.sdp.android.common.search_widget.section.Section;
import com.nd.sdp.android.common.search_widget.section.SectionAdapter;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * What the search screens share: the input line, whose text they observe, and the list of
 * sections with its progress and empty views.
 */
abstract class SearchScreenActivity extends Activity implements SearchContract.View {

    /**
     * Replays its latest text to each new subscriber. Until the user edits the input it holds no
     * value, and getValue returns null.
     */
    protected final BehaviorSubject<String> input = BehaviorSubject.create();
    protected final SectionAdapter adapter = new SectionAdapter();
    protected View progress;
    protected EditText inputView;
    private View emptyView;

    /** Sets the layout; the input line starts with the keyword. Returns the list of sections. */
    protected RecyclerView setUpViews(String keyword) {
        setContentView(R.layout.search_widget_activity);
        progress = findViewById(R.id.search_widget_progress);
        emptyView = findViewById(R.id.search_widget_empty);
        RecyclerView list = (RecyclerView) findViewById(R.id.search_widget_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        inputView = (EditText) findViewById(R.id.search_widget_input);
        // Set before the listener is added, so the starting keyword is not emitted into input.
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
                // Emits on every edit, including deletion down to an empty string; no debouncing
                // happens here.
                input.onNext(s.toString());
            }
        });
        return list;
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, so presenters receive an Activity context.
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
        // Looks the list up again by id, so it needs setUpViews to have set the layout first.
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
}
