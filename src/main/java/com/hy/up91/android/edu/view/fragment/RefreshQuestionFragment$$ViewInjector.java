/*
 * Binds the views of RefreshQuestionFragment's layout to that fragment's fields, and later clears
 * those bindings. inject looks up each view by resource id through a ButterKnife Finder and stores
 * it, cast to the field's type, on the target. reset sets the same 27 fields back to null. inject
 * has to run after the layout that holds these ids exists, and reset should follow once that
 * layout is no longer used, so that the fragment stops holding views it no longer shows.
 */
package com.hy.up91.android.edu.view.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.hy.up91.android.edu.view.customview.PorterDuffXfermodeView;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.up91.p18.R;

/**
 * The class holds no state; both methods are static and work only on the fragment instance passed
 * to them.
 */
public class RefreshQuestionFragment$$ViewInjector
{
    /**
     * Assigns 27 fields one after another from source, where the Finder decides how a lookup is
     * done on that source. Because every lookup uses findRequiredView, an id missing from the
     * layout stops the binding with an exception, and the fields after it stay unassigned.
     */
    public static void inject(ButterKnife.Finder finder, final com.hy.up91.android.edu.view.fragment.RefreshQuestionFragment target, Object source)
    {
        // One local is reused for every lookup, since each view is cast and stored right after it
        // is found.
        View view;
        // The quoted text names the field being bound, so an error for a missing id says which
        // field could not be filled.
        view = finder.findRequiredView(source, R.id.rl_back_layer_container, "field 'rlBackLayerContainer'");
        // The cast must match the view's real class in the layout, or a ClassCastException is
        // thrown at this point.
        target.rlBackLayerContainer = (ViewGroup)view;

        // The swipe-to-refresh container and the observable list below it are found by separate
        // ids, so each can be reached on its own.
        view = finder.findRequiredView(source, R.id.sr_refresh_question_tree, "field 'srRefreshQuestionTree'");
        target.srRefreshQuestionTree = (SwipeRefreshLayout)view;

        view = finder.findRequiredView(source, R.id.orv_refresh_question, "field 'mRecyclerView'");
        target.mRecyclerView = (ObservableRecyclerView)view;

        view = finder.findRequiredView(source, R.id.tv_no_data, "field 'tvNoData'");
        target.tvNoData = (TextView)view;

        view = finder.findRequiredView(source, R.id.tv_change_text, "field 'tvChangeText'");
        target.tvChangeText = (TextView)view;

        view = finder.findRequiredView(source, R.id.pb_loading, "field 'pbLoading'");
        target.pbLoading = (ProgressBarCircularIndeterminate)view;

        view = finder.findRequiredView(source, R.id.tv_master_rate, "field 'tvMasterRate'");
        target.tvMasterRate = (TextView)view;

        view = finder.findRequiredView(source, R.id.tv_totoal_score, "field 'tvTotalScore'");
        target.tvTotalScore = (TextView)view;

        view = finder.findRequiredView(source, R.id.porter_duff_xfermode_view, "field 'porterDuffXfermodeView'");
        target.porterDuffXfermodeView = (PorterDuffXfermodeView)view;

        view = finder.findRequiredView(source, R.id.rl_refresh_question_honor, "field 'rlHonor'");
        target.rlHonor = (RelativeLayout)view;

        view = finder.findRequiredView(source, R.id.fl_refresh_question_back, "field 'flRefreshQuestionBack'");
        target.flRefreshQuestionBack = (ViewGroup)view;

        view = finder.findRequiredView(source, R.id.v_home_header_line, "field 'vHomeHeaderLine'");
        // This cast to View always succeeds, because the field only needs a plain View.
        target.vHomeHeaderLine = (View)view;

        view = finder.findRequiredView(source, R.id.tv_wrong_count, "field 'mTvWrongCount'");
        target.mTvWrongCount = (TextView)view;

        view = finder.findRequiredView(source, R.id.tv_collection_count, "field 'mTvCollectionCount'");
        target.mTvCollectionCount = (TextView)view;

        view = finder.findRequiredView(source, R.id.tv_note_count, "field 'mTvNoteCount'");
        target.mTvNoteCount = (TextView)view;

        view = finder.findRequiredView(source, R.id.ll_wrong_question, "field 'mLlWrongQuestion'");
        target.mLlWrongQuestion = (LinearLayout)view;

        view = finder.findRequiredView(source, R.id.ll_collection, "field 'mLlCollection'");
        target.mLlCollection = (LinearLayout)view;

        view = finder.findRequiredView(source, R.id.ll_note, "field 'mLlNote'");
        target.mLlNote = (LinearLayout)view;

        view = finder.findRequiredView(source, R.id.rl_predict_score, "field 'mRlPredictScore'");
        target.mRlPredictScore = (RelativeLayout)view;

        view = finder.findRequiredView(source, R.id.rl_white_layer, "field 'rlWhiteLayer'");
        target.rlWhiteLayer = (RelativeLayout)view;

        view = finder.findRequiredView(source, R.id.iv_refresh_default_bg, "field 'ivRefreshDefaultBg'");
        target.ivRefreshDefaultBg = (ImageView)view;

        view = finder.findRequiredView(source, R.id.rl_network_fail, "field 'mRlNetworkFail'");
        target.mRlNetworkFail = (RelativeLayout)view;

        view = finder.findRequiredView(source, R.id.rl_fee_bank_mask, "field 'mRlFeeBankMask'");
        target.mRlFeeBankMask = (RelativeLayout)view;

        // The id and field names keep the spelling "agin" as the code has it; renaming either side
        // alone would break this lookup.
        view = finder.findRequiredView(source, R.id.tv_open_agin, "field 'mTvOpenAgin'");
        target.mTvOpenAgin = (TextView)view;

        view = finder.findRequiredView(source, R.id.ll_has_no_opened, "field 'mLlHasNoOpened'");
        target.mLlHasNoOpened = (LinearLayout)view;

        view = finder.findRequiredView(source, R.id.tv_open_bank, "field 'mTvOpenBank'");
        target.mTvOpenBank = (TextView)view;

        view = finder.findRequiredView(source, R.id.tv_bank_preview, "field 'mTvBankPreview'");
        target.mTvBankPreview = (TextView)view;
    }

    /**
     * Clears each of the 27 fields that inject sets, matching them one for one, so the fragment
     * holds no views once its layout is gone. Code that reads these fields after this call sees
     * null until inject runs again.
     */
    public static void reset(com.hy.up91.android.edu.view.fragment.RefreshQuestionFragment target)
    {
        target.rlBackLayerContainer = null;
        target.srRefreshQuestionTree = null;
        target.mRecyclerView = null;
        target.tvNoData = null;
        target.tvChangeText = null;
        target.pbLoading = null;
        target.tvMasterRate = null;
        target.tvTotalScore = null;
        target.porterDuffXfermodeView = null;
        target.rlHonor = null;
        target.flRefreshQuestionBack = null;
        target.vHomeHeaderLine = null;
        target.mTvWrongCount = null;
        target.mTvCollectionCount = null;
        target.mTvNoteCount = null;
        target.mLlWrongQuestion = null;
        target.mLlCollection = null;
        target.mLlNote = null;
        target.mRlPredictScore = null;
        target.rlWhiteLayer = null;
        target.ivRefreshDefaultBg = null;
        target.mRlNetworkFail = null;
        target.mRlFeeBankMask = null;
        target.mTvOpenAgin = null;
        target.mLlHasNoOpened = null;
        target.mTvOpenBank = null;
        // If a field is added to inject, its matching line here is needed too, or that view stays
        // referenced after reset.
        target.mTvBankPreview = null;
    }
}
