/*
 * Fills the offline course fragment's nine view fields from views found by resource id, and nulls
 * them again. inject must run before the fragment reads those fields, and reset clears every field
 * inject sets, so the fragment keeps no stale view references.
 */
package com.hy.up91.android.edu.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.up91.p18.R;

public class OffLineCourseFragment$$ViewInjector implements ButterKnife.Injector<OffLineCourseFragment>
{
  /**
   * findRequiredView fails, naming the field from its description string, when an id is absent, so
   * each id must exist in the inflated layout. The cast fails if the view found is of another
   * class.
   */
  public void inject(ButterKnife.Finder finder, OffLineCourseFragment target, Object source)
  {
    target.backButton = ((ImageView)finder.findRequiredView(source, R.id.btn_back, "field 'backButton'"));
    target.headerTitle = ((TextView)finder.findRequiredView(source, R.id.tv_header_title, "field 'headerTitle'"));
    target.courseList = ((RecyclerView)finder.findRequiredView(source, R.id.rv_course, "field 'courseList'"));
    target.networkErrorLayout = ((RelativeLayout)finder.findRequiredView(source, R.id.rl_network_connet_fail, "field 'networkErrorLayout'"));
    target.networkErrorIcon = ((ImageView)finder.findRequiredView(source, R.id.iv_network_connet_fail, "field 'networkErrorIcon'"));
    target.loadFailText = ((TextView)finder.findRequiredView(source, R.id.tv_load_fail, "field 'loadFailText'"));
    target.retryText = ((TextView)finder.findRequiredView(source, R.id.tv_load_fail_retry, "field 'retryText'"));
    target.storageProgress = ((ProgressBar)finder.findRequiredView(source, R.id.pb_storage, "field 'storageProgress'"));
    target.storageInfo = ((TextView)finder.findRequiredView(source, R.id.tv_storage_info, "field 'storageInfo'"));
  }

  /**
   * Clears the same nine fields that inject assigns, so a field added there needs a matching line
   * here.
   */
  public void reset(OffLineCourseFragment target)
  {
    target.backButton = null;
    target.headerTitle = null;
    target.courseList = null;
    target.networkErrorLayout = null;
    target.networkErrorIcon = null;
    target.loadFailText = null;
    target.retryText = null;
    target.storageProgress = null;
    target.storageInfo = null;
  }
}
