package com.hy.up91.android.edu.view.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.up91.p18.R;

public class PaperFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PaperFragment target, Object source) {
        target.rlSelectCondition = (RelativeLayout) finder.findRequiredView(
                source, R.id.rl_select_condition, "field 'rlSelectCondition'");
        target.rlLastDone = (RelativeLayout) finder.findRequiredView(
                source, R.id.rl_last_done, "field 'rlLastDone'");
        target.tvArea = (TextView) finder.findRequiredView(
                source, R.id.tv_area, "field 'tvArea'");
        target.tvYear = (TextView) finder.findRequiredView(
                source, R.id.tv_year, "field 'tvYear'");
        target.tvPaperType = (TextView) finder.findRequiredView(
                source, R.id.tv_pager_type, "field 'tvPaperType'");
        target.tvPaperStatus = (TextView) finder.findRequiredView(
                source, R.id.tv_pager_status, "field 'tvPaperStatus'");
        target.vDivile1 = finder.findRequiredView(
                source, R.id.v_divile1, "field 'vDivile1'");
        target.vDivile2 = finder.findRequiredView(
                source, R.id.v_divile2, "field 'vDivile2'");
        target.vDivile3 = finder.findRequiredView(
                source, R.id.v_divile3, "field 'vDivile3'");
        target.vHeaderLine = finder.findRequiredView(
                source, R.id.header_bottom_line, "field 'vHeaderLine'");
        target.mTvFilter = (TextView) finder.findRequiredView(
                source, R.id.tv_filter, "field 'mTvFilter'");
        target.tvLastPaperTitle = (TextView) finder.findRequiredView(
                source, R.id.tv_last_paper_title, "field 'tvLastPaperTitle'");
        target.srPaperList = (SwipeRefreshLayout) finder.findRequiredView(
                source, R.id.sr_paper_list, "field 'srPaperList'");
        target.mRecyclerView = (ObservableRecyclerView) finder.findRequiredView(
                source, R.id.orv_paper_list, "field 'mRecyclerView'");
        target.rlNetWorkFail = (RelativeLayout) finder.findRequiredView(
                source, R.id.rl_network_connet_fail, "field 'rlNetWorkFail'");
        target.rlLoadFail = (RelativeLayout) finder.findRequiredView(
                source, R.id.rl_load_fail, "field 'rlLoadFail'");
        target.rlPaperSelectNoResult = (RelativeLayout) finder.findRequiredView(
                source, R.id.rl_paper_select_no_result, "field 'rlPaperSelectNoResult'");
        target.pbLoading = (ProgressBarCircularIndeterminate) finder.findRequiredView(
                source, R.id.pb_loading, "field 'pbLoading'");
        target.mRlHeader = (RelativeLayout) finder.findRequiredView(
                source, R.id.header, "field 'mRlHeader'");
    }

    public static void reset(PaperFragment target) {
        target.rlSelectCondition = null;
        target.rlLastDone = null;
        target.tvArea = null;
        target.tvYear = null;
        target.tvPaperType = null;
        target.tvPaperStatus = null;
        target.vDivile1 = null;
        target.vDivile2 = null;
        target.vDivile3 = null;
        target.vHeaderLine = null;
        target.mTvFilter = null;
        target.tvLastPaperTitle = null;
        target.srPaperList = null;
        target.mRecyclerView = null;
        target.rlNetWorkFail = null;
        target.rlLoadFail = null;
        target.rlPaperSelectNoResult = null;
        target.pbLoading = null;
        target.mRlHeader = null;
    }
}
