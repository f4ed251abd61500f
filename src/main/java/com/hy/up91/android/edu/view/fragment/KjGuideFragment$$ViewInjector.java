/*
 * Implements the ButterKnife injector for KjGuideFragment. inject looks up thirteen views by
 * resource id in the given source and casts each one into the matching field of the target. reset
 * sets those same fields back to null, so the two methods form a pair: inject once the layout
 * exists, and reset when its views are discarded.
 */
package com.hy.up91.android.edu.view.fragment;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.up91.p18.R;

public class KjGuideFragment$$ViewInjector implements ButterKnife.Injector<com.hy.up91.android.edu.view.fragment.KjGuideFragment> {
	/**
	 * Assigns fields directly, so every bound field in the fragment must be visible to this
	 * same-package class, either public or package-private. findRequiredView stops with an error
	 * naming the quoted field if an id is absent from source, so the layout must contain every one
	 * of these ids.
	 */
	public void inject(ButterKnife.Finder finder,final com.hy.up91.android.edu.view.fragment.KjGuideFragment target, Object source) {
		target.vp = (ViewPager) finder.findRequiredView(
						source, R.id.vp, "field 'vp'");
		target.imageView1 = (ImageView) finder.findRequiredView(
						source, R.id.iv_page1, "field 'imageView1'");
		target.imageView2 = (ImageView) finder.findRequiredView(
						source, R.id.iv_page2, "field 'imageView2'");
		target.imageView3 = (ImageView) finder.findRequiredView(
						source, R.id.iv_page3, "field 'imageView3'");
		target.mTvAbove = (TextView) finder.findRequiredView(
						source, R.id.tv_text_above, "field 'mTvAbove'");
		target.mTvBelow = (TextView) finder.findRequiredView(
						source, R.id.tv_text_below, "field 'mTvBelow'");
		target.point1 = (RadioButton) finder.findRequiredView(
						source, R.id.radio1, "field 'point1'");
		target.point2 = (RadioButton) finder.findRequiredView(
						source, R.id.radio2, "field 'point2'");
		target.point3 = (RadioButton) finder.findRequiredView(
						source, R.id.radio3, "field 'point3'");
		target.mLBottomText = (LinearLayout) finder.findRequiredView(
						source, R.id.ll_bottom_text, "field 'mLBottomText'");
		target.button = (Button) finder.findRequiredView(
						source, R.id.btn_bottom, "field 'button'");
		target.btnGoDirect = (Button) finder.findRequiredView(
						source, R.id.btn_direct_into, "field 'btnGoDirect'");
		target.mPbLoading = (ProgressBarCircularIndeterminate) finder.findRequiredView(
						source, R.id.pb_loading, "field 'mPbLoading'");
	}

	/**
	 * Clears every field that inject set, so the fragment keeps no reference to views of a
	 * discarded layout. Any field added to inject needs a matching line here.
	 */
	public void reset(com.hy.up91.android.edu.view.fragment.KjGuideFragment target) {
		target.vp = null;
		target.imageView1 = null;
		target.imageView2 = null;
		target.imageView3 = null;
		target.mTvAbove = null;
		target.mTvBelow = null;
		target.point1 = null;
		target.point2 = null;
		target.point3 = null;
		target.mLBottomText = null;
		target.button = null;
		target.btnGoDirect = null;
		target.mPbLoading = null;
	}
}
