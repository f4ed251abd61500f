/*
 * Copies sixteen widgets from an inflated layout into fields of SettingActivity so the activity
 * can use them without its own lookups. Butter Knife calls inject with a Finder and a source that
 * already holds the views, so the layout must be inflated before injection. Each step looks up one
 * id, casts the view to the field's declared type and stores it on target. Later, reset nulls the
 * same sixteen fields.
 */
package com.hy.up91.android.edu.view.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.up91.p18.R;

public class SettingActivity$$ViewInjector implements ButterKnife.Injector<SettingActivity> {
  /**
   * Each lookup uses findRequiredView, which throws if the id is absent from source; the quoted
   * text such as "field 'videoSettingLayout'" only names the field in that error. Because the
   * steps run in order, a missing id stops injection partway and leaves every later field
   * unassigned.
   */
  public void inject(ButterKnife.Finder finder, final com.hy.up91.android.edu.view.activity.SettingActivity target, Object source) {
    // One holder is reused for all lookups; each value is stored on target before the next lookup
    // replaces it.
    View view;
    // 视频设置整体
    view = finder.findRequiredView(source, R.id.ll_video_setting, "field 'videoSettingLayout'");
    target.videoSettingLayout = (LinearLayout) view;
    // 直播通知
    view = finder.findRequiredView(source, R.id.tb_live_remind, "field 'liveRemindSwitch'");
    // The cast depends on the layout: if the view with this id is not a SwitchCompat, a
    // ClassCastException is thrown here instead of a lookup error.
    target.liveRemindSwitch = (SwitchCompat) view;
    view = finder.findRequiredView(source, R.id.tv_update, "field 'updateButton'");
    target.updateButton = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_about, "field 'aboutButton'");
    target.aboutButton = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_upload_log, "field 'uploadLogButton'");
    target.uploadLogButton = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_header_title, "field 'headerTitle'");
    target.headerTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_save_card, "field 'saveCardText'");
    target.saveCardText = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_cache_size, "field 'cacheSizeText'");
    target.cacheSizeText = (TextView) view;
    // backButton is declared as a plain View, so no cast is needed. Any view type can be used for
    // ib_left.
    view = finder.findRequiredView(source, R.id.ib_left, "field 'backButton'");
    target.backButton = view;
    view = finder.findRequiredView(source, R.id.rl_download_position_setting, "field 'downloadPositionLayout'");
    target.downloadPositionLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_clear_cache_setting, "field 'clearCacheLayout'");
    target.clearCacheLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_mic_test, "field 'micTestLayout'");
    target.micTestLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tb_screen_light_setting, "field 'screenLightSwitch'");
    target.screenLightSwitch = (SwitchCompat) view;
    // 是否允许上网看视频
    view = finder.findRequiredView(source, R.id.tb_allow_seen_video, "field 'allowSeeVideoSwitch'");
    target.allowSeeVideoSwitch = (SwitchCompat) view;
    // 是否允许下载资源
    view = finder.findRequiredView(source, R.id.tb_allow_download_res, "field 'allowDownloadResSwitch'");
    target.allowDownloadResSwitch = (SwitchCompat) view;
    view = finder.findRequiredView(source, R.id.ll_net_permission_setting, "field 'netPermissionLayout'");
    target.netPermissionLayout = (LinearLayout) view;
  }

  /**
   * Clears every field that inject set, so target no longer holds those views. Any field added to
   * inject needs a matching null assignment here, or reset will leave it pointing at the old view.
   */
  public void reset(com.hy.up91.android.edu.view.activity.SettingActivity target) {
    target.videoSettingLayout = null;
    target.liveRemindSwitch = null;
    target.updateButton = null;
    target.aboutButton = null;
    target.uploadLogButton = null;
    target.headerTitle = null;
    target.saveCardText = null;
    target.cacheSizeText = null;
    target.backButton = null;
    target.downloadPositionLayout = null;
    target.clearCacheLayout = null;
    target.micTestLayout = null;
    target.screenLightSwitch = null;
    target.allowSeeVideoSwitch = null;
    target.allowDownloadResSwitch = null;
    target.netPermissionLayout = null;
  }
}
