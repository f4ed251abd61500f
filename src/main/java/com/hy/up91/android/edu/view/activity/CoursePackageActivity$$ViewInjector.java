/*
 * Binds the course package screen's views to fields of the activity by resource id, and unbinds
 * them again. inject looks each required view up in source through the Finder and casts it to its
 * field's type. reset clears the same six fields.
 */
package com.hy.up91.android.edu.view.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.up91.p18.R;

public class CoursePackageActivity$$ViewInjector implements ButterKnife.Injector<CoursePackageActivity> {
  public void inject(ButterKnife.Finder finder, final CoursePackageActivity target, Object source) {
    // findRequiredView throws when source has no view with the id, so after inject returns every
    // field here is non-null. A view of another type fails at the cast.
    target.loadFailLayout = (RelativeLayout) finder.findRequiredView(source, R.id.rl_load_fail, "field 'networkFailLayout'");
    target.networkFailLayout = (RelativeLayout) finder.findRequiredView(source, R.id.rl_network_connet_fail, "field 'packageList'");
    target.packageList = (ListView) finder.findRequiredView(source, R.id.lv_course_package, "field 'refreshLayout'");
    target.refreshLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh_widget, "field 'loadingBar'");
    target.loadingBar = (ProgressBarCircularIndeterminate) finder.findRequiredView(source, R.id.pb_loading, "field 'titleView2'");
    target.titleView2 = (TextView) finder.findRequiredView(source, R.id.tv_header_title, "field 'titleView2'");
  }

  /**
   * Nulls exactly the fields inject set, so the activity no longer holds references to its views.
   */
  public void reset(CoursePackageActivity target) {
    target.loadFailLayout = null;
    target.networkFailLayout = null;
    target.packageList = null;
    target.refreshLayout = null;
    target.loadingBar = null;
    target.titleView2 = null;
  }
}
