/*
 * Implements the user settings screen: it binds its views in afterCreate, then shows or hides the
 * video section, computes the cache size off the main thread, labels the current download storage
 * and loads the saved switch states. Switch states live in one SettingInfo object stored in
 * SettingStore under a key built from user id and scope id, and every switch change saves the
 * whole object back. The live-remind switch and the logout confirmation both go through
 * restartReminderLoader, which loads the user's LiveCourseSchedules and either sets or cancels an
 * alarm per course. A media mount receiver is registered in afterCreate and unregistered in
 * onDestroy, so those two calls must stay paired.
 */
package com.hy.up91.android.edu.view.activity;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.log.LogUploader;
import com.hy.up91.android.edu.service.RecentLiveCourseRemindService;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.view.fragment.AboutDialog;
import com.hy.up91.android.edu.view.fragment.DownloadPositionFragment;
import com.hy.up91.android.edu.view.fragment.NotifyDialogFragment;
import com.hy.up91.android.edu.view.user.GuideActivity;
import com.nd.android.lesson.cache.CacheUtil;
import com.nd.android.lesson.course.data.CourseDataManager;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.ui.dialog.DialogHelper;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.assist.store.SettingStore;
import com.nd.hy.android.hermes.assist.util.TimeUtil;
import com.nd.hy.android.hermes.assist.util.StorageUtil;
import com.nd.hy.android.hermes.assist.util.AssistUtil;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.assist.view.manager.AssistViewManager;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.hermes.frame.base.PageManager;
import com.nd.hy.android.hermes.frame.loader.LoadCallback;
import com.nd.hy.android.hermes.frame.loader.ModelLoader;
import com.nd.hy.android.hermes.frame.loader.query.ParamStore;
import com.tencent.bugly.beta.Beta;
import com.up591.android.R;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class SettingActivity extends SingleActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DownloadPositionFragment.OnPositionChangedListener, NotifyDialogFragment.OnConfirmListener {
    TextView updateButton;
    TextView aboutButton;
    TextView uploadLogButton;
    TextView headerTitle;
    TextView saveCardText;
    TextView cacheSizeText;
    View backButton;
    RelativeLayout downloadPositionLayout;
    RelativeLayout clearCacheLayout;
    RelativeLayout micTestLayout;
    SwitchCompat liveRemindSwitch;
    SwitchCompat screenLightSwitch;
    SwitchCompat allowSeeVideoSwitch;
    SwitchCompat allowDownloadResSwitch;
    LinearLayout netPermissionLayout;
    LinearLayout videoSettingLayout;
    /**
     * Filled from saved state under the DOWNLOAD_TASK_ID key; it may be null or empty, and it is
     * only read when the download switch is turned on, to resume those tasks.
     */
    @Restore("DOWNLOAD_TASK_ID")
    List<Long> downloadTaskList;
    private MediaMountReceiver mediaReceiver;
    /**
     * Generated once in afterCreate and reused by every restartLoader call, so each restart
     * replaces the previous reminder query instead of adding another loader.
     */
    private int loaderId;
    /**
     * Built in initSpCache from user id and scope id; onCheckedChanged saves under it, so it must
     * be set before any switch callback can fire.
     */
    private String cacheKey;
    private SettingInfo settingInfo;
    private String logTag = "SettingActivity";

    /**
     * The video section is hidden for project p136 or when the assist manager flags it hidden;
     * only when it is shown are the cache size and storage label computed, while the header title
     * is set in both cases.
     */
    public void updateVideoSettingView() {
        if (!AppConfig.projectId.equals("p136") && !AssistManager.getInstance().isVideoSettingHidden()) {
            videoSettingLayout.setVisibility(View.VISIBLE);
            loadCacheSize();
            updateStorageCard();
        } else {
            videoSettingLayout.setVisibility(View.GONE);
        }
        headerTitle.setText(getString(R.string.settings));
    }

    /**
     * 加载缓存大小
     */
    private void loadCacheSize() {
        // defer postpones the size computation until subscription, so it runs on the io scheduler,
        // and the formatted text is delivered on the main thread where the TextView can be
        // touched.
        Observable.defer(new Func0<Observable<String>>() {

            @Override
            public Observable<String> call() {
                return Observable.just(StorageUtil.formatSize(CacheUtil.getCacheSize()));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {

                    @Override
                    public void call(String s) {
                        cacheSizeText.setText(s);
                    }
                }, new Action1<Throwable>() {

                    // An empty error handler keeps a failed size computation from becoming an
                    // unhandled error; the text simply keeps its previous value.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * With more than one storage path, the download path is labelled as a card unless it starts
     * with the first path; for example paths [/storage/emulated/0, /storage/sd1] and download path
     * /storage/sd1/x give the card label plus "1". A null or single-entry list always gives the
     * internal label. The cache size is reloaded too, because a storage change can change it.
     */
    @Override
    public void updateStorageCard() {
        List<String> list = StorageUtil.getStoragePaths(AppContext.getContext());
        if (list != null && list.size() > 1 && !DownloadManager.getInstance().getDownloadPath().startsWith(list.get(0))) {
            saveCardText.setText(getString(R.string.sd_card) + "1");
        } else {
            saveCardText.setText(R.string.inner_sd);
        }
        loadCacheSize();
    }

    public void bindListeners() {
        updateButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        downloadPositionLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        liveRemindSwitch.setOnCheckedChangeListener(this);
        screenLightSwitch.setOnCheckedChangeListener(this);
        allowSeeVideoSwitch.setOnCheckedChangeListener(this);
        allowDownloadResSwitch.setOnCheckedChangeListener(this);
        micTestLayout.setOnClickListener(this);
        uploadLogButton.setOnClickListener(this);
        // The logout view has no field, so it is looked up here; onClick dispatches on its id like
        // the other views.
        getViewById(R.id.tv_logout).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_update) {
            checkUpdate();
        } else if (id == R.id.tv_about) {
            AboutDialog about = new AboutDialog();
            about.show(getSupportFragmentManager(), "about_dialog");
        } else if (id == R.id.tv_logout) {
            // The activity registers itself as the dialog listener, so confirming leads to
            // onConfirm, which runs the cancel-reminders and logout sequence.
            DialogHelper.show(getSupportFragmentManager(), new DialogHelper.DialogFragmentFactory<DialogFragment>() {

                @Override
                public DialogFragment create() {
                    NotifyDialogFragment fragment = NotifyDialogFragment.newInstance(
                            null, getResources().getString(R.string.logout_tip),
                            getResources().getString(R.string.confirm_logout));
                    fragment.setListener(SettingActivity.this);
                    return fragment;
                }
            }, "notify_dialog");
        } else if (id == R.id.ib_left) {
            finish();
        } else if (id == R.id.rl_mic_test) {
            navi().to(LiveAudioTest.class).start();
        } else if (id == R.id.rl_download_position_setting) {
            DownloadPositionFragment fragment = new DownloadPositionFragment();
            fragment.setOnPositionChangedListener(this);
            fragment.show(getSupportFragmentManager(), "DownloadPositionFragment");
        } else if (id == R.id.rl_clear_cache_setting) {
            // Only the right (ensure) button acts: it clears the cache, starts an asynchronous
            // size reload and shows a success message, while the left button just closes the
            // dialog.
            DialogHelper.show(getSupportFragmentManager(), new DialogHelper.DialogFragmentFactory<DialogFragment>() {
                @Override
                public DialogFragment create() {
                    String title = AppContext.getString(R.string.dialog_title);
                    String message = AppContext.getString(R.string.clear_cache_tip);
                    String cancel = AppContext.getString(R.string.cancel);
                    String ensure = AppContext.getString(R.string.ensure);
                    CommonDialogFragment dialog = CommonDialogFragment.newInstance(title, message, cancel, ensure);

                    dialog.setOnButtonClickListener(new CommonDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onLeftBtnCallBack() {

                        }

                        @Override
                        public void onRightBtnCallBack() {
                            CacheUtil.clearCache();
                            loadCacheSize();
                            showMessage(getString(R.string.clear_cache_success));
                        }
                    });
                    return dialog;
                }
            }, "CLEAR_CACHE_DIALOG");
        } else if (id == R.id.tv_upload_log) {
            // Without any network the upload stops with a message; on Wi-Fi the log is uploaded at
            // once, and on any other connection the user is asked first.
            if (!AssistUtil.isNetworkAvailable(AppContext.getContext())) {
                showMessage(AppContext.getString(R.string.please_check_your_network_setting));
                return;
            }
            if (AssistUtil.isWifiConnected(AppContext.getContext())) {
                LogUploader.upload();
            } else {
                showUploadLogDialog();
            }
        }
    }

    private void showUploadLogDialog() {
        DialogHelper.show(getSupportFragmentManager(), new DialogHelper.DialogFragmentFactory<DialogFragment>() {
            @Override
            public DialogFragment create() {
                String title = AppContext.getString(R.string.are_you_sure_upload);
                String context = AppContext.getString(R.string.text_upload_log);
                String cancel = AppContext.getString(R.string.cancel);
                String ensure = AppContext.getString(R.string.ensure);
                final CommonDialogFragment dialog = CommonDialogFragment.newInstance(title, context, cancel, ensure);

                dialog.setOnButtonClickListener(new CommonDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onLeftBtnCallBack() {
                        // Both buttons dismiss with state loss allowed, so a click arriving after
                        // the activity has saved its state does not throw.
                        dialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onRightBtnCallBack() {
                        LogUploader.upload();
                        dialog.dismissAllowingStateLoss();
                    }
                });
                return dialog;
            }
        }, "");
    }

    /**
     * Schedules one alarm per course that is not yet flagged as alarmed, then flags and saves it
     * so later loads skip it; a null or empty list does nothing.
     */
    private void scheduleRemind(List<LiveCourseSchedules> contentModels) {

        if (contentModels != null && contentModels.size() > 0) {

            // No scheduler is given, so the items are handled synchronously on the thread that
            // calls this method.
            Observable.from(contentModels)
                    .subscribe(new Action1<LiveCourseSchedules>() {
                        @Override
                        public void call(LiveCourseSchedules liveCourseSchedules) {
                            if (liveCourseSchedules.isSetAlarm() == false) {
                                long beginTime = TimeUtil.parseTime(liveCourseSchedules.getBeginTime());

                                long serverTime = AssistManager.getInstance().getServerTime();
                                // 只为距开始还有至少五分钟的课程设置提醒，提醒时间为开始前五分钟
                                if ((beginTime - serverTime) >= 300000L) {
                                    // The time left before the start is measured on the server
                                    // clock and then added to the device clock, so a wrong device
                                    // clock does not shift the reminder. Example: begin 10:30:00
                                    // and server time 10:00:00 give 1,800,000 ms, so the alarm
                                    // fires 1,500,000 ms (25 minutes) from now, five minutes
                                    // before the start; a gap of 240,000 ms is skipped.
                                    long time = System.currentTimeMillis() + (beginTime - serverTime - 300000L);
                                    AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                                    Intent intent = new Intent(SettingActivity.this, RecentLiveCourseRemindService.class);
                                    Bundle mBundle = new Bundle();
                                    mBundle.putSerializable("RECENT_LIVE_COURSE_REMIND", liveCourseSchedules);
                                    intent.putExtras(mBundle);
                                    intent.setAction(getPackageName() + ".recent_course_live_remind");
                                    // Using the liveId as request code gives each course its own
                                    // PendingIntent, and FLAG_CANCEL_CURRENT replaces any earlier
                                    // one for that course. RTC alarms do not wake a sleeping
                                    // device.
                                    mAlarmManager.set(AlarmManager.RTC, time, PendingIntent.getService(SettingActivity.this, liveCourseSchedules.getLiveId(), intent, PendingIntent.FLAG_CANCEL_CURRENT));
                                    liveCourseSchedules.setIsSetAlarm(true);
                                    liveCourseSchedules.save();
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        }
    }

    /**
     * Removes every notification this app has posted, including reminders that have already fired.
     */
    private void cancelNotifications() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * Order matters: user data and downloads are cleared before auth logout, and GuideActivity is
     * started before all other pages are destroyed, so the app never has zero activities.
     */
    private void logout() {
        clearUserData();
        DownloadManager.getInstance().stopAll();
        AuthProvider.INSTANCE.logout();
        startActivity(new Intent(SettingActivity.this, GuideActivity.class));
        PageManager.INSTANCE.destroyExcept(GuideActivity.class);
    }

    /**
     * 进行其他模块用户相关的数据清空
     */
    private void clearUserData() {
        AssistViewManager.clear();
        CourseDataManager.clear();
    }

    /**
     * Asks the Bugly Beta upgrade module to check for a new version.
     */
    private void checkUpdate() {
        Beta.checkUpgrade();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * The views must be bound first because updateVideoSettingView, bindListeners and initSpCache
     * all use them, and listeners are bound before initSpCache so its setChecked calls reach
     * onCheckedChanged.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        videoSettingLayout = (LinearLayout) getViewById(R.id.ll_video_setting);
        liveRemindSwitch = (SwitchCompat) getViewById(R.id.tb_live_remind);
        updateButton = (TextView) getViewById(R.id.tv_update);
        aboutButton = (TextView) getViewById(R.id.tv_about);
        uploadLogButton = (TextView) getViewById(R.id.tv_upload_log);
        headerTitle = (TextView) getViewById(R.id.tv_header_title);
        saveCardText = (TextView) getViewById(R.id.tv_save_card);
        cacheSizeText = (TextView) getViewById(R.id.tv_cache_size);
        backButton = getViewById(R.id.ib_left);
        downloadPositionLayout = (RelativeLayout) getViewById(R.id.rl_download_position_setting);
        clearCacheLayout = (RelativeLayout) getViewById(R.id.rl_clear_cache_setting);
        micTestLayout = (RelativeLayout) getViewById(R.id.rl_mic_test);
        screenLightSwitch = (SwitchCompat) getViewById(R.id.tb_screen_light_setting);
        allowSeeVideoSwitch = (SwitchCompat) getViewById(R.id.tb_allow_seen_video);
        allowDownloadResSwitch = (SwitchCompat) getViewById(R.id.tb_allow_download_res);
        netPermissionLayout = (LinearLayout) getViewById(R.id.ll_net_permission_setting);

        loaderId = genLoaderId();
        updateVideoSettingView();
        bindListeners();
        initSpCache();
        registerMediaReceiver();
    }

    /**
     * Media mount broadcasts carry a file URI, so the filter needs the file scheme or it would
     * never match them.
     */
    private void registerMediaReceiver() {
        mediaReceiver = new MediaMountReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addDataScheme("file");
        registerReceiver(mediaReceiver, filter);
    }

    /**
     * Annotated as a receiver of the UPDATE_SETTING_STATUS event, so besides afterCreate it
     * rereads the stored settings whenever that event arrives.
     */
    @ReceiveEvents(name = "UPDATE_SETTING_STATUS")
    private void initSpCache() {
        // 直播提醒
        cacheKey = "CACHE_IS_REMIDE_LIVE"
                + AssistModule.INSTANCE.getUserState().getUserId()
                + AssistManager.getInstance().getScopeId();

        // With nothing stored for this user and scope, a fresh SettingInfo is used with reminders
        // on and the other flags at their SettingInfo defaults.
        settingInfo = SettingStore.get(cacheKey);
        if (settingInfo == null) {
            settingInfo = new SettingInfo();
            settingInfo.setRemind(true);
        }

        // setChecked calls onCheckedChanged when the state actually changes, which saves
        // settingInfo again and, for the remind switch, restarts the reminder loader; that is why
        // cacheKey and settingInfo are assigned above.
        liveRemindSwitch.setChecked(settingInfo.isRemind());
        // 屏幕常亮
        screenLightSwitch.setChecked(settingInfo.isScreenOn());
        // 允许手机观看视频
        allowSeeVideoSwitch.setChecked(settingInfo.isAllowSeeVideo());
        // 允许下载资源
        allowDownloadResSwitch.setChecked(settingInfo.isAllowDownloadRes());
    }

    @Override
    public void onConfirm() {
        // Notifications are cleared and the reminder loader runs in cancel mode to remove pending
        // course alarms while the user is still set. Logout runs after that.
        cancelNotifications();
        restartReminderLoader(false);
        logout();
    }

    /**
     * Undoes the setup from afterCreate: the media receiver is unregistered, ShareSDK is stopped
     * and the log uploader released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
        unregisterReceiver(mediaReceiver);
        LogUploader.release();
    }

    /**
     * Queries LiveCourseSchedules whose uid matches the current user id; an empty or null result
     * does nothing, otherwise the flag chooses between scheduling alarms (true) and cancelling
     * them (false).
     */
    private void restartReminderLoader(final boolean schedule) {
        final String uid = ParamStore.selection("uid");
        final String[] args = new String[]{"" + AssistModule.INSTANCE.getUserState().getUserId()};
        getSupportLoaderManager().restartLoader(loaderId, null, new ModelLoader<>(LiveCourseSchedules.class,
                new LoadCallback<List<LiveCourseSchedules>>() {
                    @Override
                    public void onLoaded(List<LiveCourseSchedules> data) {
                        if (data == null || data.size() <= 0) {
                            return;
                        }
                        if (schedule) {
                            scheduleRemind(data);
                        } else {
                            cancelReminders(data);
                        }
                    }
                }).withSelection(uid, args));
    }

    /**
     * Rebuilds the same intent as scheduleRemind, with the same component, action and liveId
     * request code; intent matching ignores extras, so these fields tie the cancel to the earlier
     * alarm. Each course is then unflagged and saved so it can be scheduled again, and the
     * reminder service is stopped once after the loop.
     */
    private void cancelReminders(List<LiveCourseSchedules> contentModels) {
        if (contentModels != null && contentModels.size() > 0) {
            for (int i = 0, len = contentModels.size(); i < len; i++) {
                AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(SettingActivity.this, RecentLiveCourseRemindService.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("RECENT_LIVE_COURSE_REMIND", contentModels.get(i));
                intent.putExtras(mBundle);
                intent.setAction(getPackageName() + ".recent_course_live_remind");
                mAlarmManager.cancel(PendingIntent.getService(SettingActivity.this, contentModels.get(i).getLiveId(), intent, PendingIntent.FLAG_CANCEL_CURRENT));
                contentModels.get(i).setIsSetAlarm(false);
                contentModels.get(i).save();
            }
            Intent intent = new Intent(SettingActivity.this, RecentLiveCourseRemindService.class);
            stopService(intent);
        }
    }

    /**
     * Each switch updates its own field, then the whole settingInfo is saved once at the end. The
     * remind switch sets alarms when turned on and cancels them when turned off.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (R.id.tb_live_remind == buttonView.getId()) {
            settingInfo.setRemind(isChecked);
            //如果是开启提醒，则保存状态后立刻设置提醒
            restartReminderLoader(isChecked);
        } else if (R.id.tb_screen_light_setting == buttonView.getId()) {
            settingInfo.setScreenOn(isChecked);
        } else if (R.id.tb_allow_seen_video == buttonView.getId()) {
            settingInfo.setAllowSeeVideo(isChecked);
        } else if (R.id.tb_allow_download_res == buttonView.getId()) {

            settingInfo.setAllowDownloadRes(isChecked);
            // Turning resource downloads off blocks new downloads and pauses tasks; turning it on
            // lifts both and resumes any restored task ids.
            DownloadManager.getInstance().setDownloadBlocked(!isChecked);
            DownloadManager.getInstance().setTasksPaused(!isChecked);
            if (downloadTaskList != null && downloadTaskList.size() > 0) {
                if (isChecked) {
                    // 开始任务
                    DownloadManager.getInstance().resumeTasks(downloadTaskList);
                }
            }
        }
        SettingStore.save(cacheKey, settingInfo);
    }

    /**
     * Refreshes the storage label and cache size whenever external media is mounted or unmounted
     * while this screen exists.
     */
    private class MediaMountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED) || action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                updateStorageCard();
            }
        }
    }

}
