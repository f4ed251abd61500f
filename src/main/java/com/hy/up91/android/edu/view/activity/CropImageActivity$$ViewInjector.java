/*
 * Binds the crop screen's crop view, back and commit controls and loading bar to activity fields.
 * reset sets the same four fields back to null.
 */
package com.hy.up91.android.edu.view.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hy.up91.android.edu.view.widget.CutAvatarView;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.up91.p18.R;

public class CropImageActivity$$ViewInjector implements ButterKnife.Injector<CropImageActivity> {
  public void inject(ButterKnife.Finder finder, final CropImageActivity target, Object source) {
    // The view under src_img must be a CutAvatarView, or the cast throws ClassCastException.
    target.cropView = (CutAvatarView) finder.findRequiredView(source, R.id.src_img, "field 'backButton'");
    target.backButton = (ImageView) finder.findRequiredView(source, R.id.btn_back, "field 'commitButton'");
    target.commitButton = (TextView) finder.findRequiredView(source, R.id.tv_commit, "field 'loadingBar'");
    target.loadingBar = (ProgressBarCircularIndeterminate) finder.findRequiredView(source, R.id.pb_loading, "field 'loadingBar'");
  }

  /**
   * Undoes inject field by field, leaving all four references null.
   */
  public void reset(CropImageActivity target) {
    target.cropView = null;
    target.backButton = null;
    target.commitButton = null;
    target.loadingBar = null;
  }
}
