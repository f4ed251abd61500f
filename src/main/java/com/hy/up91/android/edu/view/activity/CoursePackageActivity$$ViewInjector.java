package com.hy.up91.android.edu.view.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.up91.p18.R;

public class CoursePackageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CoursePackageActivity target, Object source) {
    target.mRlLoadFail = (RelativeLayout) finder.findRequiredView(source, R.id.rl_load_fail, "field 'mRlLoadFail'");
    target.mRlNetworkFail = (RelativeLayout) finder.findRequiredView(source, R.id.rl_network_connet_fail, "field 'mRlNetworkFail'");
    target.mLvCoursePackage = (ListView) finder.findRequiredView(source, R.id.lv_course_package, "field 'mLvCoursePackage'");
    target.mSrl = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh_widget, "field 'mSrl'");
    target.mPb = (ProgressBarCircularIndeterminate) finder.findRequiredView(source, R.id.pb_loading, "field 'mPb'");
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_header_title, "field 'tvTitle'");
  }

  public static void reset(CoursePackageActivity target) {
    target.mRlLoadFail = null;
    target.mRlNetworkFail = null;
    target.mLvCoursePackage = null;
    target.mSrl = null;
    target.mPb = null;
    target.tvTitle = null;
  }
}
