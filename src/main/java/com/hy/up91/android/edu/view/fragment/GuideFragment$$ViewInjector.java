/*
 * Binds the eleven views of GuideFragment by id. inject asks the finder for each required view in
 * source, casts it to the field's declared type and assigns it. The views are the pager, the three
 * page images, the three indicator buttons, the bottom text, two buttons and the loading
 * indicator. reset nulls the same eleven fields, so the fragment drops its references to them.
 */
package com.hy.up91.android.edu.view.fragment;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.up91.p18.R;

public class GuideFragment$$ViewInjector implements ButterKnife.Injector<com.hy.up91.android.edu.view.fragment.GuideFragment> {
  public void inject(ButterKnife.Finder finder, final com.hy.up91.android.edu.view.fragment.GuideFragment target, Object source) {
    target.vp = (ViewPager) finder.findRequiredView(source, R.id.vp, "field 'vp'");
    target.imageView1 = (ImageView) finder.findRequiredView(source, R.id.iv_page1, "field 'imageView1'");
    target.imageView2 = (ImageView) finder.findRequiredView(source, R.id.iv_page2, "field 'imageView2'");
    target.imageView3 = (ImageView) finder.findRequiredView(source, R.id.iv_page3, "field 'imageView3'");
    target.point1 = (RadioButton) finder.findRequiredView(source, R.id.radio1, "field 'point1'");
    target.point2 = (RadioButton) finder.findRequiredView(source, R.id.radio2, "field 'point2'");
    target.point3 = (RadioButton) finder.findRequiredView(source, R.id.radio3, "field 'point3'");
    target.textView = (TextView) finder.findRequiredView(source, R.id.tv_bottom, "field 'textView'");
    target.button = (Button) finder.findRequiredView(source, R.id.btn_bottom, "field 'button'");
    // The verify-code dialog views are not bound here; GuideFragment looks them up itself from the
    // dialog layout in initViews.
    target.btnGoDirect = (Button) finder.findRequiredView(source, R.id.btn_direct_into, "field 'btnGoDirect'");
    target.mPbLoading = (ProgressBarCircularIndeterminate) finder.findRequiredView(source, R.id.pb_loading, "field 'mPbLoading'");
  }

  /**
   * Must stay in step with inject: any field that inject assigns should be cleared here as well.
   */
  public void reset(com.hy.up91.android.edu.view.fragment.GuideFragment target) {
    target.vp = null;
    target.imageView1 = null;
    target.imageView2 = null;
    target.imageView3 = null;
    target.point1 = null;
    target.point2 = null;
    target.point3 = null;
    target.textView = null;
    target.button = null;
    target.btnGoDirect = null;
    target.mPbLoading = null;
  }
}
