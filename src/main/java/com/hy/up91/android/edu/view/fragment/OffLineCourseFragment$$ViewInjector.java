package com.hy.up91.android.edu.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.up91.p18.R;

public class OffLineCourseFragment$$ViewInjector
{
  /**
   * Every id must exist in the inflated layout. findRequiredView fails on a missing view, naming
   * the field in its message.
   */
  public static void inject(ButterKnife.Finder finder, OffLineCourseFragment target, Object source)
  {
    target.btBack = ((ImageView)finder.findRequiredView(source, R.id.btn_back, "field 'btBack'"));
    target.tvTitle = ((TextView)finder.findRequiredView(source, R.id.tv_header_title, "field 'tvTitle'"));
    target.mRvCourse = ((RecyclerView)finder.findRequiredView(source, R.id.rv_course, "field 'mRvCourse'"));
    target.mRlNoData = ((RelativeLayout)finder.findRequiredView(source, R.id.rl_network_connet_fail, "field 'mRlNoData'"));
    target.mIvNoDataIcon = ((ImageView)finder.findRequiredView(source, R.id.iv_network_connet_fail, "field 'mIvNoDataIcon'"));
    target.mTvNoData = ((TextView)finder.findRequiredView(source, R.id.tv_load_fail, "field 'mTvNoData'"));
    target.mTvNoDataTip = ((TextView)finder.findRequiredView(source, R.id.tv_load_fail_retry, "field 'mTvNoDataTip'"));
    target.mPbStorage = ((ProgressBar)finder.findRequiredView(source, R.id.pb_storage, "field 'mPbStorage'"));
    target.mTvStorageInfo = ((TextView)finder.findRequiredView(source, R.id.tv_storage_info, "field 'mTvStorageInfo'"));
  }

  /**
   * Drops all view references so the fragment holds none after its view is gone. Fields must be
   * re-injected before use.
   */
  public static void reset(OffLineCourseFragment target)
  {
    target.btBack = null;
    target.tvTitle = null;
    target.mRvCourse = null;
    target.mRlNoData = null;
    target.mIvNoDataIcon = null;
    target.mTvNoData = null;
    target.mTvNoDataTip = null;
    target.mPbStorage = null;
    target.mTvStorageInfo = null;
  }
}
