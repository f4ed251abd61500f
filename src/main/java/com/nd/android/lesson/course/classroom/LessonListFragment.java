/*
 * Builds the course-list screen: a header, an ad banner, a preview of live schedules, and a tab
 * pager with one SubFragment per course type. initialize binds the views, wires the listeners and
 * loads the course types, which then drive the tabs. Live schedules and ads are loaded only
 * through onRefresh. In this class onRefresh runs on resume and on pull-to-refresh, and both
 * happen only when the main header is shown. Network calls run on the io scheduler and deliver on
 * the main thread. entryType (0 for courses, anything else for textbooks) picks the title, the ad
 * space and the counsel keys.
 */
package com.nd.android.lesson.course.classroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.SubFragment;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.course.mine.MyCourseActivity;
import com.nd.android.lesson.course.mine.OnCourseItemClickListener;
import com.nd.android.lesson.live.LiveListActvity;
import com.nd.android.lesson.live.LiveRoomLauncher;
import com.nd.android.lesson.model.CourseType;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.service.api.request.AdvertisementApi;
import com.nd.android.lesson.service.api.request.CourseApi;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.android.lesson.view.widget.VpSwipeRefreshLayout;
import com.nd.cloudatlas.CloudAtlasAgent;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.assist.ad.AdOption;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.listener.AdEventListener;
import com.nd.hy.android.hermes.assist.listener.IJump2CourseDetailsListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.AssistUtil;
import com.nd.hy.android.hermes.assist.util.ScreenUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.hy.android.hermes.assist.view.widget.CounselFloatView;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Also acts as the click listener for the my-course and live-header views. It is the LiveCallback
 * that hides the loading bar after a live-room launch.
 */
public class LessonListFragment extends AssistFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LiveRoomLauncher.LiveCallback {
    private TabLayout tabLayout;
    /**
     * Holds one SubFragment per entry of courseTypes, in the same order, so pager position i and
     * tab title i describe the same type.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Its first entry is always the "all" type with id 0, added in showCourseTypes.
     */
    private List<CourseType> courseTypes = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;
    private ImageView backButton;
    private ProgressBarCircularIndeterminate loadingBar;
    private RelativeLayout networkFailView;
    private RelativeLayout myCourseEntry;
    private RelativeLayout liveForeshowHeader;
    private LinearLayout liveContainer;
    private RecyclerView liveRecyclerView;
    private LiveScheduleAdapter liveAdapter;
    private LinearLayoutManager liveLayoutManager;
    private TextView liveAllButton;
    private AdView adView;
    /**
     * Set by loadAdvertisement and read again in showAdvertisement, so the AdOption carries the
     * same space that was requested.
     */
    private int adType;
    private CounselFloatView counselView;


    /**
     * Filled from the arguments key "entry_type" set by newInstanceWithOptions or by the
     * activity's intent extras.
     */
    @Restore("entry_type")
    private int entryType;
    private RelativeLayout header;
    private TextView headerTitle;
    private LinearLayout headerMain;
    private VpSwipeRefreshLayout refreshLayout;
    private AppBarLayout appBar;


    @Restore("isShowHeaderBack")
    private boolean isShowHeaderBack = true;
    @Restore("isShowMainHeader")
    private boolean isShowMainHeader = false;

    public static LessonListFragment newInstance() {
        return new LessonListFragment();
    }

    /**
     * @param entryType
     * @param isShowHeaderBack 标题栏后退按钮是否显示
     * @param isShowMainHeader 主标题头是否显示
     * @return
     */
    public static LessonListFragment newInstanceWithOptions(int entryType, boolean isShowHeaderBack, boolean isShowMainHeader) {
        // The bundle keys must equal the @Restore names on the fields, or the options are not
        // picked up.
        LessonListFragment fragment = new LessonListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("entry_type", entryType);
        bundle.putBoolean("isShowHeaderBack", isShowHeaderBack);
        bundle.putBoolean("isShowMainHeader", isShowMainHeader);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lesson_list;
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        // bindViews must run first, because every later step here uses the views it assigns,
        // including refreshLayout, which is bound last.
        bindViews();// 绑定值
        bindListeners();//绑定监听
        loadCourseTypes();
        setupLiveList();
        if (isShowMainHeader) {
            setupMainHeader();
        } else {
            // Without the main header, the refresh listener is never set and swipe-to-refresh
            // stays off.
            refreshLayout.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShowMainHeader) {
            // Reloads live schedules and ads each time the fragment resumes, but only in the
            // main-header layout.
            onRefresh();//重新加载数据
        }
    }

    /**
     * 设置头
     */
    private void setupMainHeader() {
        // The colors come from theme attributes, so they follow the host's theme.
        refreshLayout.setColorSchemeResources(ActivityInjector.resolveAttr(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ActivityInjector.resolveAttr(R.attr.color_common_bg));
        refreshLayout.setOnRefreshListener(this);

        //AppBar滚动状态监听，当折叠时不允许滚动刷新
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // An offset of 0 means the app bar is fully expanded; any negative value means it
                // is partly or fully collapsed. Refresh is therefore allowed only at the top.
                if (offset >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

    /**
     * 请求广告
     */
    protected void loadAdvertisement() {
        // entryType 0 requests space 8; every other value requests 25.
        if (entryType == 0){
            adType =  8;//课程主界面

        }
        else{adType =  25;//教材主界面

        }
        AdvertisementApi.getAdvertisements(adType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        showAdvertisement((BaseEntry<Advertisement>) o);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    private void handleError(Throwable throwable) {

                    }
                });
    }

    /**
     * 显示广告
     *
     * @param model
     */
    protected void showAdvertisement(BaseEntry<Advertisement> model) {
        Advertisement advertisements = model.getData();
        // An empty or missing result returns without touching adView, so it keeps whatever
        // visibility it had.
        if (advertisements == null || advertisements.getItems() == null || advertisements.getItems().isEmpty()) {
            return;
        }
        // Builds the banner config: no close button, no title, a page indicator, and a height
        // given as a ratio together with a width taken from the screen size.
        AdOption adOption = new AdOption();
        adOption.spaceType = adType;
        adOption.showClose = false;
        adOption.showTitle = false;
        adOption.items = advertisements.getItems();
        adOption.showIndicator = true;
        adOption.indicatorSelectedAttr = R.attr.ic_ad__lesson_point_selected;
        adOption.heightRatio = 0.4375f;
        adOption.width = ScreenUtil.getScreenSize(getActivity())[0];
        adView.setData(adOption);
        adView.setVisibility(View.VISIBLE);
    }

    private void setupLiveList() {
        liveAdapter = new LiveScheduleAdapter(getActivity());
        // canScrollVertically returns false, so the RecyclerView never scrolls vertically by
        // itself.
        liveLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        liveRecyclerView.setAdapter(liveAdapter);
        liveRecyclerView.setLayoutManager(liveLayoutManager);
    }

    private void loadLiveSchedules() {
        // Requests schedules for the current project. On failure only the refresh spinner is
        // stopped; on success showLiveSchedules stops it.
        CourseApi.getLiveSchedules(AssistManager.getInstance().getProjectId(), true, false, 4, 1, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        showLiveSchedules((List<LiveCourseSchedules>) o);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    private void handleError(Throwable throwable) {
                        stopRefreshing();
                    }
                });
    }

    /**
     * 显示直播
     *
     * @param schedules
     */
    public void showLiveSchedules(final List<LiveCourseSchedules> schedules) {
        // A null or empty list hides the whole live section.
        if (schedules != null && schedules.size() > 0) {
            liveContainer.setVisibility(View.VISIBLE);
            // With 1 or 2 schedules the header is inert and "see all" is hidden. With 3 or more,
            // for example 4, both are enabled and a header tap opens LiveListActvity via onClick.
            if (schedules.size() <= 2) {//2个正常显示，4个可点击显示所有直播
                liveForeshowHeader.setClickable(false);
                liveAllButton.setVisibility(View.GONE);
            } else {
                liveForeshowHeader.setClickable(true);
                liveAllButton.setVisibility(View.VISIBLE);
            }

            liveAdapter.setSchedules(schedules);
            // The listener captures this call's list, so the position indexes the same schedules
            // the adapter was given.
            liveAdapter.setOnItemClickListener(new OnCourseItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    MobclickAgent.onEvent(getActivity(), "LESSON_LIVE_PREVIEW");
                    CloudAtlasAgent.onEvent("COURSE_LIVE_CLICK");
                    LiveCourseSchedules schedule = schedules.get(position);
                    // An item counts as live if its current-info text contains the localized
                    // "living" string or it is about to begin. The loading bar shown here is
                    // hidden by stopLoading or onFailure. Other items go through the joined check
                    // in openCourse.
                    if (schedule.getCurrentInfo().contains(getString(R.string.text_key_living)) || schedule.isWillBegin()) {
                        loadingBar.show();
                        LiveRoomLauncher.launch(getActivity(), schedule.getCourseId(), schedule.getLiveId(), LessonListFragment.this);
                    } else {
                        openCourse(schedule.getCourseId(), schedule.getTitle());
                    }
                }
            });
        } else {
            liveContainer.setVisibility(View.GONE);
        }
        // Runs in both branches, so a refresh always ends its spinner once data arrives.
        stopRefreshing();
    }

    protected void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Shows the loading bar, asks the server whether the user joined the course, and on the main
     * thread opens the study screen if joined or the detail screen if not.
     */
    private void openCourse(final long courseId, final String title) {
        loadingBar.show();
        // defer builds the API call at subscription time, so it is created on the io scheduler.
        Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return checkCourseJoined();
            }

            private Observable<Boolean> checkCourseJoined() {
                return AppClient.INSTANCE.getRxApi().checkCourseJoined(courseId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onCourseChecked((Boolean) o);
            }

            public void onCourseChecked(Boolean joined) {
                loadingBar.hide();
                // A null answer only hides the loading bar and opens nothing.
                if (joined != null) {
                    if (joined) {
                        CourseStudyActivity.start(getActivity(), (int) courseId, false);
                    } else {
                        CourseDetailActivityV2.start(getActivity(), courseId, title);
                    }
                }

            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                handleError((Throwable) o);
            }

            private void handleError(Throwable throwable) {
                loadingBar.hide();
                // Any failure hides the bar and shows the throwable's message.
                showMessage(throwable.getMessage());
            }
        });
    }

    private void bindViews() {
        tabLayout = (TabLayout) getViewById(R.id.tabLayout);
        viewPager = (ViewPager) getViewById(R.id.viewPager);
        backButton = (ImageView) getViewById(R.id.btn_back);
        loadingBar = (ProgressBarCircularIndeterminate) getViewById(R.id.pb_loading);
        networkFailView = (RelativeLayout) getViewById(R.id.rl_network_connet_fail);
        myCourseEntry = (RelativeLayout) getViewById(R.id.rl_my_course);
        liveForeshowHeader = (RelativeLayout) getViewById(R.id.rl_live_foreshow_header);
        liveRecyclerView = (RecyclerView) getViewById(R.id.mrv_live_foreshow);
        counselView = (CounselFloatView) getViewById(R.id.iv_counsel);
        counselView.setEvents("ENTRY_LESSON_COUNSEL");// 浮动资源课程
        adView = (AdView) getViewById(R.id.ad);
        liveContainer = (LinearLayout) getViewById(R.id.ll_live);
        headerMain = (LinearLayout) getViewById(R.id.ll_header_main);
        headerTitle = (TextView) getViewById(R.id.tv_header_title);
        header = (RelativeLayout) getViewById(R.id.header);
        liveAllButton = (TextView) getViewById(R.id.tv_live_all);
        appBar = (AppBarLayout) getViewById(R.id.appbar_layout);
        //根据父界面设置Header
        if (!(getActivity() instanceof LessonListActivity)) {
            if (AssistManager.getInstance().isEmbeddedInMain() && AssistManager.getInstance().isMainHeaderShown()) {
                header.setVisibility(View.GONE);
            } else {
                header.setVisibility(View.VISIBLE);
            }
        } else {
            header.setVisibility(View.VISIBLE);
        }

        // The back button is only ever hidden here, never re-shown, so the layout's default
        // applies when the flag is true.
        if (!isShowHeaderBack) {
            backButton.setVisibility(View.GONE);
        }

        if (entryType == 0) {
            headerTitle.setText(R.string.classroom);//课程列表界面
        } else {
            headerTitle.setText("教材");//教材列表界面

        }

        if (isShowMainHeader) {
            headerMain.setVisibility(View.VISIBLE);//主标题显示获取
        } else {
            headerMain.setVisibility(View.GONE);
        }

        // entryType 0 binds the counsel view to "LessonHasOpenCounsel"/"lesson"; any other value
        // binds it to "BookHasOpenCounsel"/"book".
        String key = entryType == 0 ? "LessonHasOpenCounsel" : "BookHasOpenCounsel";
        String type = entryType == 0 ? "lesson" : "book";
        counselView.bindCounsel(key, type);

        refreshLayout = (VpSwipeRefreshLayout) getViewById(R.id.srl);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Sets the title again from entryType after view state is restored. The null check skips
        // this when bindViews has not yet assigned headerTitle.
        if (headerTitle != null) {
            if (entryType == 0) {
                headerTitle.setText(R.string.classroom);
            } else {
                headerTitle.setText("教材");
            }
        }
    }

    private void loadCourseTypes() {
        // Offline, the fail view is shown at once. Tapping it hides the view and calls this method
        // again.
        boolean available = AssistUtil.isNetworkAvailable(getContext());
        if (!available) {
            showMessage(getString(R.string.network_connet_fail));
            networkFailView.setVisibility(View.VISIBLE);
            return;
        }

        showLoading();

        // zip emits only after both the exam-type preparation and the course-type request have
        // emitted. combine discards the Boolean and passes the types through unchanged.
        Observable.zip(ExamTypeLoader.prepareExamType(), CourseApi.getCourseTypes(AssistManager.getInstance().getProjectId()), new Func2<Boolean, List<CourseType>, List<CourseType>>() {
            @Override
            public List<CourseType> call(Boolean used, List<CourseType> courseTypes) {
                return combine(used, courseTypes);
            }

            private List<CourseType> combine(Boolean used, List<CourseType> types) {
                return types;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                showCourseTypes((List<CourseType>) o);
            }

            public void showCourseTypes(List<CourseType> courseTypes) {
                hideLoading();
                LessonListFragment.this.courseTypes.clear();
                // The "all" tab uses id 0 and is always first.
                LessonListFragment.this.courseTypes.add(new CourseType(0, getString(R.string.all)));//添加全部，用"0"表示
                // Server types are added only when there are at least 2. With 0, 1 or null the
                // list holds only "all", and setupTabs then hides the tab bar.
                if (courseTypes != null && courseTypes.size() > 1) {
                    LessonListFragment.this.courseTypes.addAll(courseTypes);//把其它添加进去
                }
                //拿到数据后刷新
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setupTabs();
                    }
                }, 50);

            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                handleError((Throwable) o);
            }

            private void handleError(Throwable throwable) {
                hideLoading();
                // On error the fail view is shown so the user can tap to retry.
                networkFailView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showLoading() {

    }

    private void hideLoading() {

    }

    // 设置tab
    private void setupTabs() {
        // 创建tabs
        fragments.clear();
        // Rebuilds the pages from scratch, one SubFragment per course type in list order, each
        // given the same entryType.
        for (CourseType ct : courseTypes) {
            fragments.add(SubFragment.newInstance(ct, entryType));
        }

        // A new adapter on the child fragment manager is created on every call, replacing any
        // earlier one.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // Keeps up to 2 pages on each side of the current page alive.
        viewPager.setOffscreenPageLimit(2);

        // 添加tab选中监听事件
        tabLayout.setupWithViewPager(viewPager);
        // Shown here first, then hidden again below when there is only one type.
        tabLayout.setVisibility(View.VISIBLE);

        // Runs after setupWithViewPager, which creates one tab per adapter page; each tab then
        // gets a custom title view for its position.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(i));
            }
        }

        // 如果只有一个tab的话，就不显示tab
        if (courseTypes.size() <= 1) {
            // A lone "all" tab needs no tab bar.
            tabLayout.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {

        // 设置课程详情的跳转的事件监听
        adView.setiJump2CourseDetailsListener(new IJump2CourseDetailsListener() {
            // A course tapped in the ad banner goes through the same joined check as a live item.
            @Override
            public void jump2CourseDetails(long courseId, String courseName, String replayId, AdEventListener adEventListener) {
                openCourse(courseId, courseName);
            }
        });

        // Both views are dispatched by id in onClick.
        myCourseEntry.setOnClickListener(this);
        liveForeshowHeader.setOnClickListener(this);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager in step when a tab is picked.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        networkFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the fail view before retrying; loadCourseTypes shows it again if the retry
                // fails.
                networkFailView.setVisibility(View.GONE);
                loadCourseTypes();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch logs an analytics event before opening its screen.
        if (id == R.id.rl_my_course) {
            MobclickAgent.onEvent(getActivity(), "LESSON_ENTRY_HAS_JOIN_COURSE");
            MyCourseActivity.start(getActivity());
        } else if (id == R.id.rl_live_foreshow_header) {
            MobclickAgent.onEvent(getActivity(), "SEE_ALL_LIVE");
            LiveListActvity.start(getActivity());
        }
    }

    @Override
    public void stopLoading() {
        loadingBar.hide();
    }

    @Override
    public void onFailure(String message) {
        loadingBar.hide();
        showMessage(message);
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Reloads only the live schedules and the ad; the course-type tabs are not rebuilt.
     */
    private void refreshData() {
        loadLiveSchedules();
        loadAdvertisement();
    }

    /**
     * Reads the outer fragment's fragments and courseTypes lists, which must stay the same length
     * and order.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


        /**
         * 创建自定义的view作为tab
         *
         * @param position
         * @return 自定义tab
         */
        public View createTabView(int position) {
            // Inflated without a parent; the title comes from courseTypes at the same position as
            // the page from fragments.
            TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tab_item_custom, null);
            tv.setText(courseTypes.get(position).getTypeName());
            return tv;
        }
    }
}
