/*
 * Binds the views of a paper-list layout to fields of PaperFragment, and later clears those
 * fields. inject finds each view by its resource id in source through the ButterKnife Finder,
 * casts it to the field's type and stores it on the target. reset sets the same nineteen fields
 * back to null. The fragment can use these fields only after inject has run, and they are empty
 * again after reset.
 */
package com.hy.up91.android.edu.view.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.up91.p18.R;

public class PaperFragment$$ViewInjector implements ButterKnife.Injector<PaperFragment> {
    /**
     * The Finder decides how source is searched, so source is whatever object that Finder expects.
     * Every lookup is required, so one missing id ends the whole injection with an error.
     */
    public void inject(ButterKnife.Finder finder, final PaperFragment target, Object source) {
        // The quoted text names the field so that a failed lookup says which binding broke; it is
        // not used for the lookup itself.
        target.selectConditionLayout = (RelativeLayout) finder.findRequiredView(
                source, R.id.rl_select_condition, "field 'selectConditionLayout'");
        target.lastDoneLayout = (RelativeLayout) finder.findRequiredView(
                source, R.id.rl_last_done, "field 'lastDoneLayout'");
        target.areaText = (TextView) finder.findRequiredView(
                source, R.id.tv_area, "field 'areaText'");
        target.yearText = (TextView) finder.findRequiredView(
                source, R.id.tv_year, "field 'yearText'");
        target.paperTypeText = (TextView) finder.findRequiredView(
                source, R.id.tv_pager_type, "field 'paperTypeText'");
        target.statusText = (TextView) finder.findRequiredView(
                source, R.id.tv_pager_status, "field 'statusText'");
        // The three dividers and headerBottomLine are stored without a cast, so their fields take
        // the plain view type that findRequiredView returns.
        target.divider1 = finder.findRequiredView(
                source, R.id.v_divile1, "field 'divider1'");
        target.divider2 = finder.findRequiredView(
                source, R.id.v_divile2, "field 'divider2'");
        target.divider3 = finder.findRequiredView(
                source, R.id.v_divile3, "field 'divider3'");
        target.headerBottomLine = finder.findRequiredView(
                source, R.id.header_bottom_line, "field 'headerBottomLine'");
        target.filterText = (TextView) finder.findRequiredView(
                source, R.id.tv_filter, "field 'filterText'");
        target.lastPaperTitleText = (TextView) finder.findRequiredView(
                source, R.id.tv_last_paper_title, "field 'lastPaperTitleText'");
        target.refreshLayout = (SwipeRefreshLayout) finder.findRequiredView(
                source, R.id.sr_paper_list, "field 'refreshLayout'");
        target.paperList = (ObservableRecyclerView) finder.findRequiredView(
                source, R.id.orv_paper_list, "field 'paperList'");
        target.networkFailLayout = (RelativeLayout) finder.findRequiredView(
                source, R.id.rl_network_connet_fail, "field 'networkFailLayout'");
        target.loadFailLayout = (RelativeLayout) finder.findRequiredView(
                source, R.id.rl_load_fail, "field 'loadFailLayout'");
        target.noResultLayout = (RelativeLayout) finder.findRequiredView(
                source, R.id.rl_paper_select_no_result, "field 'noResultLayout'");
        // The cast must match the class the layout declares for pb_loading, or the assignment
        // throws at runtime.
        target.loadingBar = (ProgressBarCircularIndeterminate) finder.findRequiredView(
                source, R.id.pb_loading, "field 'loadingBar'");
        target.headerLayout = (RelativeLayout) finder.findRequiredView(
                source, R.id.header, "field 'headerLayout'");
    }

    /**
     * Clearing every field lets the fragment drop its view references once those views are gone;
     * any field used after this point is null.
     */
    public void reset(PaperFragment target) {
        target.selectConditionLayout = null;
        target.lastDoneLayout = null;
        target.areaText = null;
        target.yearText = null;
        target.paperTypeText = null;
        target.statusText = null;
        target.divider1 = null;
        target.divider2 = null;
        target.divider3 = null;
        target.headerBottomLine = null;
        target.filterText = null;
        target.lastPaperTitleText = null;
        target.refreshLayout = null;
        target.paperList = null;
        target.networkFailLayout = null;
        target.loadFailLayout = null;
        target.noResultLayout = null;
        target.loadingBar = null;
        target.headerLayout = null;
    }
}
