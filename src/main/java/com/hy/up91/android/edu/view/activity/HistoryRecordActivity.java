/*
 * Shows the user's history records in a sticky-header list inside a swipe-to-refresh layout.
 * afterCreate binds the views, lets the base class finish setup, attaches the adapter and themed
 * refresh colours, then requests the first page. On failure the callback hides the spinner, stops
 * any refresh in progress and shows the load-failure layout.
 */
package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.action.HistoryRecordRequest;
import com.hy.up91.android.edu.service.model.HistoryRecord;
import com.hy.up91.android.edu.view.adapter.HistoryRecordAdapter;
import com.hy.up91.android.edu.view.stickylist.StickyListHeadersListView;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.sdp.imapp.fix.Hack;
import com.up591.android.R;

public class HistoryRecordActivity extends BaseActivity {
    StickyListHeadersListView   recordList;
    TextView                    noCollectionText;
    RelativeLayout              loadFailLayout;
    RelativeLayout              networkFailLayout;
    ProgressBarCircularIndeterminate loadingProgress;
    SwipeRefreshLayout          swipeRefresh;

    private HistoryRecordAdapter adapter;
    /**
     * Both paging values go straight into HistoryRecordRequest; nothing here changes them, so
     * every request asks for the first 20 records.
     */
    private int offset = 0;
    private int pageSize = 20;

    public HistoryRecordActivity() {
        // Boolean.FALSE unboxes to false, so the print never runs; only the reference to Hack
        // remains, and the same block recurs in the anonymous callbacks.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_record;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Views are bound before initViews and the request, because both dereference recordList,
        // swipeRefresh, loadingProgress and loadFailLayout.
        recordList = (StickyListHeadersListView) getViewById(R.id.lv_history_record);
        noCollectionText = (TextView) getViewById(R.id.tv_no_collection);
        loadFailLayout = (RelativeLayout) getViewById(R.id.rl_load_fail);
        networkFailLayout = (RelativeLayout) getViewById(R.id.rl_network_connet_fail);
        loadingProgress = (ProgressBarCircularIndeterminate) getViewById(R.id.pb_loading);
        swipeRefresh = (SwipeRefreshLayout) getViewById(R.id.swipe_refresh_widget);
        super.afterCreate(savedInstanceState);
        initViews();
        loadRecords();
    }

    private void loadRecords() {
        HistoryRecordRequest request = new HistoryRecordRequest(offset, pageSize);
        postAction(request, new RequestCallback<HistoryRecord>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onSuccess(HistoryRecord historyRecord) {
                historyRecord.getTotalCount();
            }

            @Override
            public void onFail(RequestError requestError) {
                // Spinner, refresh indicator and failure layout are all reset here so a failed
                // pull-to-refresh does not leave the indicator spinning.
                loadingProgress.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                loadFailLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initViews() {
        setHeaderTitle(getString(R.string.history_record));
        adapter = new HistoryRecordAdapter(this);
        recordList.setAdapter(adapter);

        // The setters take resource ids, so the theme attributes are first resolved through
        // ActivityInjector.resolveAttr.
        swipeRefresh.setColorSchemeResources(ActivityInjector.resolveAttr(R.attr.color_progress_bar_arrow));
        swipeRefresh.setProgressBackgroundColorSchemeResource(ActivityInjector.resolveAttr(R.attr.color_common_bg));
    }
}
