package com.hy.up91.android.edu.view.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hy.up91.android.edu.view.widget.CutAvatarView;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.up91.p18.R;

public class CropImageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CropImageActivity target, Object source) {
    target.mCropView = (CutAvatarView) finder.findRequiredView(source, R.id.src_img, "field 'mCropView'");
    target.mBtnBack = (ImageView) finder.findRequiredView(source, R.id.btn_back, "field 'mBtnBack'");
    target.tvCommit = (TextView) finder.findRequiredView(source, R.id.tv_commit, "field 'tvCommit'");
    target.pbLoading = (ProgressBarCircularIndeterminate) finder.findRequiredView(source, R.id.pb_loading, "field 'pbLoading'");
  }

  /**
   * Nulls each bound view. A new field needs a line here too.
   */
  public static void reset(CropImageActivity target) {
    target.mCropView = null;
    target.mBtnBack = null;
    target.tvCommit = null;
    target.pbLoading = null;
  }
}
