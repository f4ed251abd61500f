package com.hy.up91.android.edu.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hy.up91.android.edu.action.GetPersonalInfoAction;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.model.AdEntry;
import com.hy.up91.android.edu.view.AdManager;
import com.hy.up91.android.edu.view.activity.ContainerActivity;
import com.hy.up91.android.edu.view.activity.MyMsgActivity;
import com.hy.up91.android.edu.view.activity.PersonalInfoActivity;
import com.hy.up91.android.edu.view.activity.SettingActivity;
import com.hy.up91.android.edu.view.base.MenuFragmentTag;
import com.nd.android.lesson.ad.AdProvider;
import com.nd.android.lesson.course.info.PersonalInfoCache;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.course.mine.MyCourseActivity;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.view.activity.WealthActivity;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.ad.AdConfig;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.listener.IJump2CourseDetailsListener;
import com.nd.hy.android.hermes.assist.listener.JumpCourseInfo;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.AssistUtil;
import com.nd.hy.android.hermes.assist.util.CounselUtil;
import com.nd.hy.android.hermes.assist.util.PrefUtil;
import com.nd.hy.android.hermes.assist.util.ScreenUtil;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.umeng.analytics.MobclickAgent;
import com.up591.android.R;
import com.up91.android.exercise.launcher.RefreshQuestionLauncher;
import com.up91.android.exercise.service.model.RefreshQuestion;

import java.util.List;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 我的选项卡
 */
public class MyTabFragment extends AssistFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, IJump2CourseDetailsListener {

    SwipeRefreshLayout refreshLayout;
    ImageView headerImage;
    TextView nameText;
    TextView accountText;
    RelativeLayout myInfoLayout;
    TextView expressEntry;
    View expressDivider;
    TextView wealthEntry;
    TextView nightEntry;
    TextView shareEntry;
    TextView downloadEntry;
    TextView courseEntry;
    TextView bookEntry;
    @Restore("message_count")
    private int mMsgCount;
    TextView messageEntry;
    TextView messageCountText;
    TextView settingEntry;
    View redDot;
    LinearLayout shareLayout;
    private TextView counselEntry;
    private TextView counselMsgCountText;
    private TextView rechargeEntry;
    private LinearLayout moreLayout;
    private RelativeLayout onlineLayout;
    private ImageView onlineIcon;
    private TextView onlineTitle;
    private TextView onlineDes;

    private AdView adView;
    private final String shareUrl = "http://www.edu-app.example/";
    private final String rechargeUrl = "https://pay.example/charge/channel/CHANNEL_ID";
    private PersonalInfo personalInfo;

    private final int adPosition = 7;

    /**
     * setUserVisibleHint can be called before the views exist. This stays false until findViews
     * has looked up every view, so the refresh calls there never touch a null field.
     */
    private boolean viewCreated = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_tab;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // When arguments exist they override the count restored into mMsgCount; a missing key then
        // reads as 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMsgCount = bundle.getInt("message_count");
        }
        findViews();
        refreshNightMode();
        bindClickListeners();
        // Unregistered users get placeholder header texts here, and onResume skips loading user
        // info for them, so the placeholders stay.
        if (AssistModule.INSTANCE.isNoneRegisterState()) {
            showUnloginState();
        }
        loadAdvertisement();
        refreshMenuVisibility();
        // Must run after bindClickListeners: it replaces the onlineLayout listener set there with
        // one that opens the ad link, since onClick has no branch for rl_online_entry.
        refreshOnlineEntry();
        // Zero or negative counts leave the badge as the layout defines it.
        if (mMsgCount > 0) {
            setMessageCount(mMsgCount);
        }
    }

    /**
     * 刷新菜单可见性
     */
    private void refreshMenuVisibility() {
        // Only the exact value "off" hides an entry. A missing or other value, including null,
        // shows it.
        if ("off".equals(PrefUtil.getValue("MineCounsel"))) {
            counselEntry.setVisibility(View.GONE);
        } else {
            counselEntry.setVisibility(View.VISIBLE);
        }

        if ("off".equals(PrefUtil.getValue("MYS_MORE_APP"))){
            moreLayout.setVisibility(View.GONE);
        } else {
            moreLayout.setVisibility(View.VISIBLE);
        }
    }

    private void refreshOnlineEntry() {
        final AdEntry ad = AdManager.getOnlineEntry();
        if (ad != null){
            onlineLayout.setVisibility(View.VISIBLE);
            onlineTitle.setText(ad.getTitle());
            onlineDes.setText(ad.getDes());
            Glide.with(getActivity()).load(ad.getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .into(onlineIcon);
            onlineLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAdvertisement(ad.getTitle(), ad.getLink());
                }
            });
        } else {
            onlineLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Entries and badges are refreshed each time the tab becomes visible, so switches and
        // counts changed while it was hidden are picked up.
        if (isVisibleToUser && viewCreated){
            refreshMenuVisibility();
            refreshOnlineEntry();
            refreshCounselMsgCount();
        }
    }

    public void refreshCounselMsgCount(){
        // The unread count is stored per user under "XN" plus the user id. A missing key reads as
        // 0, which hides the badge.
        SharedPreferences sp = AppContext.getContext().getSharedPreferences("XN_CACHE", Context.MODE_PRIVATE);
        int unread = sp.getInt("XN" + AssistModule.INSTANCE.getUserState().getUserId(), 0);

        if (unread > 0){
            counselMsgCountText.setText(String.valueOf(unread));
            counselMsgCountText.setVisibility(View.VISIBLE);
        } else {
            counselMsgCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Same badge rule as refreshCounselMsgCount, but the count comes with the event instead of
     * from preferences.
     */
    @ReceiveEvents(name = "XN_UNREAD_MSG")
    public void getUnReadMsgCount(int unread) {
        if (unread > 0) {
            counselMsgCountText.setText(String.valueOf(unread));
            counselMsgCountText.setVisibility(View.VISIBLE);
        } else {
            counselMsgCountText.setVisibility(View.GONE);
        }
    }

    protected void openAdvertisement(String title, String link) {
        Intent i = new Intent(getContext(), AdvertisementActivity.class);
        i.putExtra("title", title);
        i.putExtra("url", link);
        // link must not be null. The flag is true only when the link is exactly shareUrl, as with
        // the "more apps" entry.
        i.putExtra("is_share_all", link.equals(shareUrl));
        startActivity(i);

    }

    private void refreshNightMode() {
        //切换夜间模式
        if (ActivityInjector.isNightMode()) {
            nightEntry.setText(getString(R.string.night));
        } else {
            nightEntry.setText(getString(R.string.day));
        }
        //夜间模式版本提示
        if (AssistUtil.isNewFeature(getActivity(), getString(R.string.night))) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cached profile wins; the network is asked only when nothing is cached. After a
        // failed request the cache stays empty, so the next resume tries again.
        if (!AssistModule.INSTANCE.isNoneRegisterState()) {
            loadLocalUserInfo();
            if (personalInfo != null){
                refreshUserInfo();
            } else {
                requestPersonalInfo();
            }
        }
        // Without a network the spinner is never started, so there is nothing to clear.
        if (AssistUtil.isNetworkAvailable(getActivity())) {
            loadRefreshQuestion();
        }
    }

    private void refreshUserInfo() {
        // The avatar is loaded with the application context so the request is not tied to this
        // fragment's lifecycle.
        Glide.with(AppContext.getContext()).load(personalInfo.getImageUrl()).centerCrop().crossFade().placeholder(R.drawable.user_face_default_circle)
                .bitmapTransform(new CropCircleTransformation(AppContext.getContext()), new ColorFilterTransformation(AppContext.getContext(), ActivityInjector.getColor(com.nd.android.lesson.R.attr.common_trans_black_40)))
                .into(headerImage);
        nameText.setText(personalInfo.getNickName());
        accountText.setText(personalInfo.getUserName());
    }

    /**
     * 设置消息条数
     */
    public void setMessageCount(int count) {
        mMsgCount = count;
        if (mMsgCount > 0) {
            messageCountText.setVisibility(View.VISIBLE);
            messageCountText.setText(String.valueOf(mMsgCount));
        }
    }

    private void requestPersonalInfo() {
        // With no network nothing is requested and no callback runs.
        if (AssistUtil.isNetworkAvailable(getActivity())) {
            postAction(new GetPersonalInfoAction(), new RequestCallback<PersonalInfo>() {
                @Override
                public void onSuccess(PersonalInfo personalInfo) {
                    if (personalInfo != null) {
                        // The uid is stamped before saving so the cached entry is tied to the
                        // logged-in user.
                        personalInfo.setUid(AssistModule.INSTANCE.getUserState().getUserId());
                        PersonalInfoCache.save(personalInfo);
                        MyTabFragment.this.personalInfo = personalInfo;
                        refreshUserInfo();
                    }
                }

                // Failures are ignored; the header keeps whatever it showed before.
                @Override
                public void onFail(RequestError error) {

                }
            });
        }
    }

    private void loadAdvertisement() {
        AdProvider.getAdvertisement(adPosition)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object advertisement) {
                        handleAdvertisement((Advertisement) advertisement);
                    }

                    public void handleAdvertisement(Advertisement advertisement) {
                        // The banner becomes visible only for a non-null ad with at least one
                        // item; otherwise adView keeps the visibility from the layout.
                        if (advertisement != null) {
                            List<Advertisement.AdvertisementItem> list = advertisement.getItems();
                            if (list != null && !list.isEmpty()) {

                                AdConfig adData = new AdConfig();
                                adData.position = advertisement.getPosition();
                                adData.items = list;
                                adData.showCloseButton = false;
                                adData.autoScroll = true;
                                // One sixth, as a fraction.
                                adData.heightRatio = 0.16666667F;
                                adData.showIndicator = true;
                                adData.indicatorSelectedAttr = R.attr.ic_ad__lesson_point_selected;
                                // Index 0 of the screen size is used as the banner width.
                                adData.width = ScreenUtil.getScreenSize(getActivity())[0];

                                adView.setData(adData);
                                // Taps on course banners come back to onJumpToCourse.
                                adView.setiJump2CourseDetailsListener(MyTabFragment.this);
                                adView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    // Ad load errors are swallowed; the banner just stays as it was.
                    public void handleError(Throwable throwable) {

                    }
                });
    }

    private void loadLocalUserInfo() {
        personalInfo = PersonalInfoCache.get();
    }

    private void showUnloginState() {
        headerImage.setImageResource(R.drawable.ic_personal_center_unlogin);
        // Shown instead of the nickname and account until the user logs in.
        nameText.setText(getString(R.string.login_and_register));
        accountText.setText(getString(R.string.login2_91up));
    }

    private void bindClickListeners() {
        courseEntry.setOnClickListener(this);
        bookEntry.setOnClickListener(this);
        messageEntry.setOnClickListener(this);
        settingEntry.setOnClickListener(this);
        myInfoLayout.setOnClickListener(this);
        downloadEntry.setOnClickListener(this);
        expressEntry.setOnClickListener(this);
        nightEntry.setOnClickListener(this);
        wealthEntry.setOnClickListener(this);
        shareEntry.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        counselEntry.setOnClickListener(this);
        rechargeEntry.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        onlineLayout.setOnClickListener(this);
    }

    private void findViews() {
        refreshLayout = (SwipeRefreshLayout) getViewById(R.id.srl_my_fragment);
        refreshLayout.setColorSchemeResources(ActivityInjector.resolveAttr(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ActivityInjector.resolveAttr(R.attr.color_common_bg));
        headerImage = (ImageView) getViewById(R.id.iv_header);
        nameText = (TextView) getViewById(R.id.tv_left_drawer_name);
        accountText = (TextView) getViewById(R.id.tv_left_drawer_account);
        courseEntry = (TextView) getViewById(R.id.tv_my_course);
        bookEntry = (TextView) getViewById(R.id.tv_my_book);
        downloadEntry = (TextView) getViewById(R.id.tv_download_courses);
        myInfoLayout = (RelativeLayout) getViewById(R.id.rl_my_info);
        expressEntry = (TextView) getViewById(R.id.tv_express);
        expressDivider = getViewById(R.id.v_express_div);
        wealthEntry = (TextView) getViewById(R.id.tv_wealth);
        nightEntry = (TextView) getViewById(R.id.tv_night);
        shareEntry = (TextView) getViewById(R.id.tv_share);
        messageEntry = (TextView) getViewById(R.id.tv_message);
        messageCountText = (TextView) getViewById(R.id.tv_message_count);
        settingEntry = (TextView) getViewById(R.id.tv_setting);
        redDot = getViewById(R.id.v_red_dot);
        shareLayout = (LinearLayout) getViewById(R.id.ll_share);
        counselEntry = (TextView) getViewById(R.id.tv_counsel);
        counselMsgCountText = (TextView) getViewById(R.id.tv_counsel_msg_count);
        rechargeEntry = (TextView) getViewById(R.id.tv_recharge);
        moreLayout = (LinearLayout) getViewById(R.id.ll_more);
        onlineLayout = (RelativeLayout) getViewById(R.id.rl_online_entry);
        onlineIcon = (ImageView) getViewById(R.id.iv_online_icon);
        onlineTitle = (TextView) getViewById(R.id.tv_online_title);
        onlineDes = (TextView) getViewById(R.id.tv_online_des);
        // Feature switches decide which sections exist at all. Hidden sections stay hidden, since
        // nothing here shows them again.
        if (!AppConfig.SHARE_ENABLED) {
            shareLayout.setVisibility(View.GONE);
        }
        if (AssistManager.getInstance().isLessonDisabled()) {
            getViewById(R.id.ll_lesson_entry).setVisibility(View.GONE);
            getViewById(R.id.v_wealth_div).setVisibility(View.GONE);
            expressEntry.setVisibility(View.GONE);
            expressDivider.setVisibility(View.GONE);
        }
        adView = (AdView) getViewById(R.id.ad_bottom);
        // The book entry is hidden only when both book and shop are disabled; either one keeps it.
        if (!AssistManager.getInstance().isBookEnabled() && !AssistManager.getInstance().isShopEnabled()) {
            bookEntry.setVisibility(View.GONE);
        }
        refreshCounselMsgCount();
        // Set last, after every view lookup and the first counsel badge refresh, so
        // setUserVisibleHint only refreshes once all views are assigned.
        viewCreated = true;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_my_info) {
            if (AssistModule.INSTANCE.isNoneRegisterState()) {
                AssistUtil.showLoginDialog(this.getChildFragmentManager());
            } else {
                Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                // Request code 1 identifies the return from the personal info screen.
                startActivityForResult(intent, 1);
            }
        } else if (i == R.id.tv_download_courses) { // 下载课件
            MobclickAgent.onEvent(getContext(), "MINE_ENTRY_HAS_DOWNLOAD_COURSE");
            ContainerActivity.start(getActivity(), MenuFragmentTag.OffLineCourseFragment, null);
        } else if (i == R.id.tv_express) { // 快递查询;
            String url = getString(R.string.express_url, AppConfig.EXPRESS_KEY);
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.experess_check));
            bundle.putString("url", url);
            navi2Page(AdvertisementActivity.class, bundle, false);
        } else if (i == R.id.tv_wealth) {
            if (AssistModule.INSTANCE.isNoneRegisterState()) {
                AssistUtil.showLoginDialog(this.getChildFragmentManager());
            } else {
                navi2Page(WealthActivity.class, null, false);
            }
        } else if (i == R.id.tv_night) { //切换日/夜间模式
            toggleNightMode();
            // Once the user has tried the night toggle, the feature is marked as shown so the red
            // dot does not come back.
            if (redDot.getVisibility() == View.VISIBLE) {
                redDot.setVisibility(View.GONE);
                AssistUtil.markFeatureShown(getActivity(), getString(R.string.night));
            }
        } else if (i == R.id.tv_share) { //显示分享对话框
            new ShareFragment().show(getChildFragmentManager(), ShareFragment.TAG);
            ShareSDK.initSDK(AppContext.getContext());

        } else if (i == R.id.tv_my_course) { // 显示我的课程
            MobclickAgent.onEvent(getActivity(), "MINE_ENTRY_HAS_JOIN_COURSE");
            MyCourseActivity.start(getActivity());

        } else if (i == R.id.tv_my_book) { //查看我买的书
            MobclickAgent.onEvent(getActivity(), "MINE_ENTRY_HAS_BUY_BOOK");
            MyCourseActivity.start(getActivity(), 1);

        } else if (i == R.id.tv_message) { //查看站内信
            navi2Page(MyMsgActivity.class);
            // Opening the inbox hides the unread badge; mMsgCount itself is left unchanged.
            if (messageCountText.getVisibility() == View.VISIBLE) {
                messageCountText.setVisibility(View.GONE);
            }
        } else if (i == R.id.tv_setting) {
            navi2Page(SettingActivity.class);
        } else if (i == R.id.tv_counsel){
            MobclickAgent.onEvent(getActivity(), "MINE_ENTRY_ASK_SERVICE");
            CounselUtil.open(getActivity());
            // Passing 0 hides the counsel badge once the user has opened the counsel screen.
            getUnReadMsgCount(0);
        } else if (i == R.id.ll_more) {
            MobclickAgent.onEvent(getActivity(), "MINE_ENTRY_MORE_APP");
            openAdvertisement(getString(R.string.more_beikao_apps), shareUrl);
        } else if (i == R.id.tv_recharge){
            // Opened through ACTION_VIEW, so the system picks the app that handles the link, not
            // AdvertisementActivity.
            Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(rechargeUrl));
            startActivity(action);
        }
    }

    /**
     * 切换日/夜间模式
     */
    private void toggleNightMode() {
        // The mode is switched first and the theme applied after, so the activity redraws in the
        // new mode.
        ActivityInjector.switchMode();
        ActivityInjector.applyTheme(getActivity());
    }

    private void loadRefreshQuestion() {
        // The spinner is turned off in both the success and the error path, so every load that
        // reaches either callback ends with it hidden.
        setRefreshing(true);
        RefreshQuestionLauncher.load(0, 0, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object refreshQuestion) {
                        handleQuestion((RefreshQuestion) refreshQuestion);
                    }

                    public void handleQuestion(RefreshQuestion refreshQuestion) {
                        setRefreshing(false);
                        if ((refreshQuestion != null) && (refreshQuestion.getAnswerSpreadData() == null)) {

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        setRefreshing(false);
                        // The throwable's message is shown to the user as is.
                        showMessage(throwable.getMessage());
                    }
                });
    }

    @Override
    public void onRefresh() {
        loadRefreshQuestion();
    }

    /**
     * Both showing and hiding are posted with the same 50 ms delay on the layout's queue, so they
     * run in call order and a fast result cannot hide the spinner before the show has run.
     */
    public void setRefreshing(final boolean refreshing) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        }, 50);
    }

    public void reload() {
        loadRefreshQuestion();
    }

    @Override
    public void onJumpToCourse(final long id, final String thumbImg, String img_cover, final JumpCourseInfo data) {
        jumpToCourse(id, thumbImg);
    }

    /**
     * name receives the second argument of onJumpToCourse and is passed to the detail screen.
     */
    private void jumpToCourse(long id, final String name) {
        final long courseId = id;
        final String courseName = name;
        Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return fetch();
            }

            public Observable<Boolean> fetch() {
                return AppClient.INSTANCE.getRxApi().checkCourseJoined(courseId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object isJoined) {
                handleResult((Boolean) isJoined);
            }

            public void handleResult(Boolean isJoined) {
                // A null answer opens nothing. True opens the study screen and false the detail
                // screen.
                if (isJoined != null) {
                    if (isJoined) {
                        CourseStudyActivity.start(getActivity(), (int) courseId, false);
                    } else {
                        CourseDetailActivityV2.start(getActivity(), courseId, courseName);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            // Errors from the joined check are only shown as a message; no screen opens.
            public void handleError(Throwable throwable) {
                showMessage(throwable.getMessage());
            }
        });
    }
}
