/*
 * Binds every view field of RefreshQuestionRecycleViewAdapter.ViewHolder to a view looked up in an
 * inflated layout, and later clears those fields. inject asks the ButterKnife finder for each
 * resource ID in source and casts the result to the field's declared type. reset sets the same
 * fields back to null. The holder's constructor calls ButterKnife.inject only for the header
 * layout, so every ID listed here must exist in that layout. When a field is added to or removed
 * from the holder, both methods must change together.
 */
package com.hy.up91.android.edu.view.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.up91.p18.R;
import com.up91.android.exercise.customview.AdView;

public class RefreshQuestionRecycleViewAdapter$ViewHolder$$ViewInjector
{
	/**
	 * findRequiredView fails at once when the ID is absent from source, and the quoted field
	 * description names the field in the error. A missing view therefore stops binding here
	 * instead of surfacing later as a null dereference. Each cast must match the widget type in
	 * the layout, or binding fails with a ClassCastException.
	 */
	public static void inject(ButterKnife.Finder finder, RefreshQuestionRecycleViewAdapter.ViewHolder target, Object source)
	{
		target.tvBankRelease = (TextView)finder.findRequiredView(source, R.id.tv_bank_release, "field 'tvBankRelease'");
		target.tvBankModle = (TextView)finder.findRequiredView(source, R.id.tv_bank_modle, "field 'tvBankModle'");
		target.tvSurplusDay = (TextView)finder.findRequiredView(source, R.id.tv_surplus_day, "field 'tvSurplusDay'");
		target.tvCorrectRate = (TextView)finder.findRequiredView(source, R.id.tv_correct_rate, "field 'tvCorrectRate'");
		target.tvHasAnswer = (TextView)finder.findRequiredView(source, R.id.tv_has_answer, "field 'tvHasAnswer'");
		target.rlLiveRoot = (RelativeLayout)finder.findRequiredView(source, R.id.rl_live_root, "field 'rlLiveRoot'");
		target.rlRefreshItemJump1 = (RelativeLayout)finder.findRequiredView(source, R.id.rl_refresh_item_jump1, "field 'rlRefreshItemJump1'");
		target.rlRefreshItemJump2 = (RelativeLayout)finder.findRequiredView(source, R.id.rl_refresh_item_jump2, "field 'rlRefreshItemJump2'");
		target.rlRefreshItemJump3 = (RelativeLayout)finder.findRequiredView(source, R.id.rl_refresh_item_jump3, "field 'rlRefreshItemJump3'");
		target.llRefreshItemLeft = (android.widget.LinearLayout)finder.findRequiredView(source, R.id.ll_left, "field 'llRefreshItemLeft'");
		target.llRefreshItemRight = (android.widget.LinearLayout)finder.findRequiredView(source, R.id.ll_right, "field 'llRefreshItemRight'");
		target.rlSmartExercise = (RelativeLayout)finder.findRequiredView(source, R.id.rl_smart_exercise, "field 'rlSmartExercise'");
		target.rlDailyCompetition = (RelativeLayout)finder.findRequiredView(source, R.id.rl_daily_race, "field 'rlDailyCompetition'");
		target.rlPaperModelExam = (RelativeLayout)finder.findRequiredView(source, R.id.rl_paper_exam, "field 'rlPaperModelExam'");
		// vpBanner is cast to AdView because the adapter resizes this view, resets it and hands it
		// the ad list.
		target.vpBanner = (AdView)finder.findRequiredView(source, R.id.ad_banner, "field 'vpBanner'");
		// viewHeader keeps the plain View type with no cast, since the adapter only attaches a
		// touch listener to it.
		target.viewHeader = finder.findRequiredView(source, R.id.view_header, "field 'viewHeader'");
		target.tvLiveStatus = (TextView)finder.findRequiredView(source, R.id.tv_live_status, "field 'tvLiveStatus'");
		target.tvLiveName = (TextView)finder.findRequiredView(source, R.id.tv_live_class_name, "field 'tvLiveName'");
		target.rlRefreshAd = (RelativeLayout)finder.findRequiredView(source, R.id.rl_refresh_ad, "field 'rlRefreshAd'");
		target.ivAdClose = (ImageView)finder.findRequiredView(source, R.id.iv_ad_close, "field 'ivAdClose'");
		target.tvRefreshItemLeft = (TextView)finder.findRequiredView(source, R.id.tv_left, "field 'tvRefreshItemLeft'");
		target.tvRefreshItemRight = (TextView)finder.findRequiredView(source, R.id.tv_right, "field 'tvRefreshItemRight'");
		target.ivRefreshItemLeft = (ImageView)finder.findRequiredView(source, R.id.iv_left, "field 'ivRefreshItemLeft'");
		target.ivRefreshItemRight = (ImageView)finder.findRequiredView(source, R.id.iv_right, "field 'ivRefreshItemRight'");
		target.tvFunctionTitle = (TextView)finder.findRequiredView(source, R.id.tv_function_title, "field 'tvFunctionTitle'");
		target.tvFunctionExplain = (TextView)finder.findRequiredView(source, R.id.tv_function_explain, "field 'tvFunctionExplain'");
		target.ivFunctionIcon = (ImageView)finder.findRequiredView(source, R.id.iv_function_icon, "field 'ivFunctionIcon'");
		target.llBankInfo = (android.widget.LinearLayout)finder.findRequiredView(source, R.id.ll_bank_info, "field 'llBankInfo'");
		target.tvLiveTime = (TextView)finder.findRequiredView(source, R.id.tv_live_time, "field 'tvLiveTime'");
		target.rlAdRoot = (RelativeLayout)finder.findRequiredView(source, R.id.rl_ad_root, "field 'rlAdRoot'");
		target.llFeeBankSummary = (android.widget.LinearLayout)finder.findRequiredView(source, R.id.ll_fee_bank_summary, "field 'llFeeBankSummary'");
		target.tvCourseTitle = (TextView)finder.findRequiredView(source, R.id.tv_course_title, "field 'tvCourseTitle'");
		target.ivFeeBankLock = (ImageView)finder.findRequiredView(source, R.id.iv_fee_bank_lock, "field 'ivFeeBankLock'");
		target.tvHasPastDue = (TextView)finder.findRequiredView(source, R.id.tv_has_past_due, "field 'tvHasPastDue'");
		target.tvCourseSummary = (TextView)finder.findRequiredView(source, R.id.tv_course_summary, "field 'tvCourseSummary'");
	}

	/**
	 * Clears, field for field, every reference that inject set, so the holder stops holding the
	 * header's views; the field list must mirror inject exactly.
	 */
	public static void reset(RefreshQuestionRecycleViewAdapter.ViewHolder target)
	{
		target.tvBankRelease = null;
		target.tvBankModle = null;
		target.tvSurplusDay = null;
		target.tvCorrectRate = null;
		target.tvHasAnswer = null;
		target.rlLiveRoot = null;
		target.rlRefreshItemJump1 = null;
		target.rlRefreshItemJump2 = null;
		target.rlRefreshItemJump3 = null;
		target.llRefreshItemLeft = null;
		target.llRefreshItemRight = null;
		target.rlSmartExercise = null;
		target.rlDailyCompetition = null;
		target.rlPaperModelExam = null;
		target.vpBanner = null;
		target.viewHeader = null;
		target.tvLiveStatus = null;
		target.tvLiveName = null;
		target.rlRefreshAd = null;
		target.ivAdClose = null;
		target.tvRefreshItemLeft = null;
		target.tvRefreshItemRight = null;
		target.ivRefreshItemLeft = null;
		target.ivRefreshItemRight = null;
		target.tvFunctionTitle = null;
		target.tvFunctionExplain = null;
		target.ivFunctionIcon = null;
		target.llBankInfo = null;
		target.tvLiveTime = null;
		target.rlAdRoot = null;
		target.llFeeBankSummary = null;
		target.tvCourseTitle = null;
		target.ivFeeBankLock = null;
		target.tvHasPastDue = null;
		target.tvCourseSummary = null;
	}
}
