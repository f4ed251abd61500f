/*
 * Search screen that sends each change of the query to a SearchPresenter and shows what it reports
 * through the SearchView2 callbacks. Results arrive one at a time into an ArrayAdapter, alongside
 * a loading view, an empty or failed text and the user's organization name. Two flags guard
 * paging: searching lasts from showLoading to hideLoading, and loadingMore lasts from a page
 * request until setLoadingMore(false) or showLoading clears it. Scrolling to the bottom asks for
 * the next page only when both flags are false. The presenter is created in onCreate and stopped
 * in onDestroy.
 */
package com.nd.module_im.search_v2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.module_im.R;
import com.nd.module_im.search_v2.item.SearchItem;
import com.nd.module_im.search_v2.presenter.SearchPresenter;
import com.nd.module_im.search_v2.presenter.impl.SearchPresenterImpl;
import com.nd.module_im.search_v2.registry.SearchProviderRegistry;
import com.nd.smartcan.accountclient.core.Organization;

import rx.functions.Action1;

/**
 * The IM search screen: a query line, the user's organization, and the results of the registry's
 * sources; scrolling to the end loads the next page of the local provider.
 */
public class SearchActivity extends Activity implements SearchPresenter.SearchView2 {

    private SearchPresenter presenter;
    private ArrayAdapter<SearchItem> adapter;
    private View loading;
    private TextView emptyView;
    private TextView orgView;
    private boolean searching;
    private boolean loadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_search_activity);
        loading = findViewById(R.id.im_search_loading);
        emptyView = (TextView) findViewById(R.id.im_search_empty);
        orgView = (TextView) findViewById(R.id.im_search_org);
        // Resource id 0 is never inflated, since getView builds its own rows.
        adapter = new ArrayAdapter<SearchItem>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list offers one.
                View row = convertView != null ? convertView : LayoutInflater.from(getContext())
                        .inflate(R.layout.im_chat_layout_searchwidget_item, parent, false);
                final TextView title = (TextView) row.findViewById(R.id.im_chat_search_item_title);
                SearchItem item = getItem(position);
                // The title comes through an Observable and is set when it emits.
                item.getTitle(getContext()).subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence text) {
                        title.setText(text);
                    }
                });
                item.bindSubtitle((TextView) row.findViewById(R.id.im_chat_search_item_subtitle));
                item.loadAvatar((ImageView) row.findViewById(R.id.im_chat_search_item_avatar));
                return row;
            }
        };
        ListView list = (ListView) findViewById(R.id.im_search_list);
        list.setAdapter(adapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 20 items with the first visible at 15 and 5 visible gives 20 >= 20, so
                // the next page is asked for once; the count check skips an empty list.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !searching && !loadingMore) {
                    // Set before the request so the onScroll calls that follow don't ask again.
                    setLoadingMore(true);
                    presenter.loadMore();
                }
            }
        });
        presenter = new SearchPresenterImpl(this, new SearchProviderRegistry());
        ((EditText) findViewById(R.id.im_search_input)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new search with the whole text.
                presenter.search(s.toString());
            }
        });
        presenter.loadOrganization();
    }

    @Override
    protected void onDestroy() {
        presenter.stop();
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {
        // A new search drops old results and clears loadingMore, so a page request from the
        // previous query no longer blocks paging.
        searching = true;
        loadingMore = false;
        adapter.clear();
        emptyView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOrganization(Organization organization) {
        // A null organization clears the name.
        orgView.setText(organization == null ? null : organization.getOrgName());
    }

    @Override
    public void showError(Throwable e) {
        // Only a toast; the list keeps what it shows.
        Toast.makeText(this, R.string.im_search_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showEmpty(boolean success) {
        adapter.clear();
        // A true success picks the no-result text; false shows the failure text.
        emptyView.setText(success ? R.string.im_search_none : R.string.im_search_failed);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showResult(SearchItem item) {
        // The first result hides the empty text.
        emptyView.setVisibility(View.GONE);
        adapter.add(item);
    }

    @Override
    public void hideLoading() {
        // Clears searching, so scrolling to the end may load more again.
        searching = false;
        loading.setVisibility(View.GONE);
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }
}
