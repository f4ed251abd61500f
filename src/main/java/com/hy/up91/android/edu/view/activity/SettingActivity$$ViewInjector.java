package com.hy.up91.android.edu.view.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.up91.p18.R;

public class SettingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.hy.up91.android.edu.view.activity.SettingActivity target, Object source) {
    View view;
    // 视频设置整体
    view = finder.findRequiredView(source, R.id.ll_video_setting, "field 'mLlVideoSetting'");
    target.mLlVideoSetting = (LinearLayout) view;
    // 直播通知
    view = finder.findRequiredView(source, R.id.tb_live_remind, "field 'mTbLiveRemind'");
    target.mTbLiveRemind = (SwitchCompat) view;
    view = finder.findRequiredView(source, R.id.tv_update, "field 'tvUpdate'");
    target.tvUpdate = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_about, "field 'tvAbout'");
    target.tvAbout = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_upload_log, "field 'tvUploadLog'");
    target.tvUploadLog = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_header_title, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_save_card, "field 'tvSaveCard'");
    target.tvSaveCard = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_cache_size, "field 'tvCacheSize'");
    target.tvCacheSize = (TextView) view;
    // tvLeft is declared as a plain View, so no cast is needed. Any view type can be used for
    // ib_left.
    view = finder.findRequiredView(source, R.id.ib_left, "field 'tvLeft'");
    target.tvLeft = view;
    view = finder.findRequiredView(source, R.id.rl_download_position_setting, "field 'rlDownloadPos'");
    target.rlDownloadPos = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_clear_cache_setting, "field 'rlClearCache'");
    target.rlClearCache = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_mic_test, "field 'rlMicTest'");
    target.rlMicTest = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tb_screen_light_setting, "field 'mTbScreenLightSetting'");
    target.mTbScreenLightSetting = (SwitchCompat) view;
    // 是否允许上网看视频
    view = finder.findRequiredView(source, R.id.tb_allow_seen_video, "field 'mTbAllowSeeVideo'");
    target.mTbAllowSeeVideo = (SwitchCompat) view;
    // 是否允许下载资源
    view = finder.findRequiredView(source, R.id.tb_allow_download_res, "field 'mTbAllowDownloadRes'");
    target.mTbAllowDownloadRes = (SwitchCompat) view;
    // Any field added to SettingActivity with @InjectView needs a matching lookup here and a null
    // assignment in reset.
    view = finder.findRequiredView(source, R.id.ll_net_permission_setting, "field 'mLlNetPermissionSetting'");
    target.mLlNetPermissionSetting = (LinearLayout) view;
  }

  /**
   * Nulls every injected field. After this, code that touches these views, such as listeners or
   * the cache size callback, would hit null.
   */
  public static void reset(com.hy.up91.android.edu.view.activity.SettingActivity target) {
    target.mLlVideoSetting = null;
    target.mTbLiveRemind = null;
    target.tvUpdate = null;
    target.tvAbout = null;
    target.tvUploadLog = null;
    target.tvTitle = null;
    target.tvSaveCard = null;
    target.tvCacheSize = null;
    target.tvLeft = null;
    target.rlDownloadPos = null;
    target.rlClearCache = null;
    target.rlMicTest = null;
    target.mTbScreenLightSetting = null;
    target.mTbAllowSeeVideo = null;
    target.mTbAllowDownloadRes = null;
    target.mLlNetPermissionSetting = null;
  }
}
