/*
 * Binds the seven views of FilterPaperFragmentDialog by id. inject asks the finder for each
 * required view in source, casts it to the field's type and assigns it. reset sets the same seven
 * fields back to null, so the dialog no longer holds them.
 */
package com.hy.up91.android.edu.view.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.hermes.assist.view.widget.WheelView;
import com.nd.up91.p18.R;

public class FilterPaperFragmentDialog$$ViewInjector implements ButterKnife.Injector<com.hy.up91.android.edu.view.fragment.FilterPaperFragmentDialog> {
  public void inject(ButterKnife.Finder finder, final com.hy.up91.android.edu.view.fragment.FilterPaperFragmentDialog target, Object source) {
    target.tvCancle = (TextView) finder.findRequiredView(source, R.id.tv_cancle, "field 'tvCancle'");
    target.tvConfirm = (TextView) finder.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm'");
    target.mRoot = (LinearLayout) finder.findRequiredView(source, R.id.ll_share_root, "field 'mRoot'");
    target.wvBank = (WheelView) finder.findRequiredView(source, R.id.wv_bank, "field 'wvBank'");
    target.wvYear = (WheelView) finder.findRequiredView(source, R.id.wv_year, "field 'wvYear'");
    target.wvArea = (WheelView) finder.findRequiredView(source, R.id.wv_area, "field 'wvArea'");
    target.wvStatus = (WheelView) finder.findRequiredView(source, R.id.wv_answer_status, "field 'wvStatus'");
  }

  /**
   * Clears exactly the fields that inject assigns, so a field added to inject must also be nulled
   * here.
   */
  public void reset(com.hy.up91.android.edu.view.fragment.FilterPaperFragmentDialog target) {
    target.tvCancle = null;
    target.tvConfirm = null;
    target.mRoot = null;
    target.wvBank = null;
    target.wvYear = null;
    target.wvArea = null;
    target.wvStatus = null;
  }
}
