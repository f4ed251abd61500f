/*
 * Shows the course picker dialog: a list of courses, or, when AppConfig.usePackages is set, of
 * specials (packages) with their courses, plus an optional ad banner. initData binds the views,
 * restores the cached special and starts loading. Local rows come through loaders keyed by the
 * user id and reach onCoursesLoaded or the specials callback. Network requests run on io threads
 * and report back on the main thread. Picking a course stores it through UserStudyRecord, may
 * switch the package, clears the course state, notifies OnCourseDataChangedListener and closes the
 * dialog.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.helper.CacheCleaner;
import com.hy.up91.android.edu.service.api.CourseSelectApi;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.model.Special;
import com.hy.up91.android.edu.view.adapter.CourseListAdapter;
import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.hy.up91.android.edu.view.locate.ChooseLocationActivity;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.course.location.LocationCache;
import com.nd.android.lesson.course.info.PersonalInfoCache;
import com.nd.android.lesson.ad.AdProvider;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.service.api.request.CourseApi;
import com.nd.android.lesson.service.api.client.PersonalInfoApi;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.cache.CacheStore;
import com.nd.hy.android.commons.util.AsyncTaskBase;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.ad.AdConfig;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.listener.IJump2CourseDetailsListener;
import com.nd.hy.android.hermes.assist.listener.JumpCourseInfo;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.AssistUtil;
import com.nd.hy.android.hermes.assist.util.ScreenUtil;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.hy.android.hermes.assist.view.layoutmanager.WrappableLinearLayoutManager;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.hermes.frame.loader.BasicListLoader;
import com.nd.hy.android.hermes.frame.loader.DataLoadListener;
import com.nd.hy.android.hermes.frame.loader.query.SelectionBuilder;
import com.up591.android.R;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * <strong>Desc: </strong> 主页左侧课程列表 Fragment<br>
 */
public class LeftDrawerFragment extends EduBaseFragmentDialog implements
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, CourseListAdapter.OnItemSelectListener, IJump2CourseDetailsListener, DataLoadListener<List<Course>> {

    private TextView titleView;
    private RecyclerView packageRecyclerView;
    private LinearLayoutManager layoutManager;
    private CourseListAdapter courseAdapter;
    private ProgressBarCircularIndeterminate progressBar;

    private RelativeLayout loadFailLayout;
    private RelativeLayout networkFailLayout;
    private SwipeRefreshLayout refreshLayout;
    private ImageView backButton;
    private AdView adView;

    // 当前课程状态
    private Course currentCourse;
    /**
     * Last special passed to loadCourseList; onCoursesLoaded attaches the loaded courses to it as
     * child nodes.
     */
    private Special selectedSpecial;

    /**
     * Per-user key, "COURSE_SPECIAL_" followed by the user id, so each account keeps its own
     * chosen special.
     */
    private String specialCacheKey;
    /**
     * Only created by restoreSpecialCache, so it exists only in package mode; every put on it sits
     * behind an AppConfig.usePackages check.
     */
    private CacheStore<String, Special> specialCache;
    /**
     * Special whose courses are shown. It is restored from the cache, defaults to the first loaded
     * special, and is replaced when a course from another package is picked.
     */
    private Special currentSpecial;
    /**
     * Set by the specials loader. While it is null, refreshContent also requests the first page of
     * specials from the network.
     */
    private List<Special> specialList;
    /**
     * Time of the last successful loadCourseList response; calls within 500 ms of it are dropped.
     */
    private long lastPackageLoadTime;

    /**
     * Time of the last successful loadSpecialPage response, used as the same 500 ms throttle for
     * special pages.
     */
    private long lastCourseLoadTime;

    // 课程状态改变监听
    private OnCourseDataChangedListener dataChangedListener;
    /**
     * First page index that refreshContent passes to loadSpecialPage.
     */
    private final int initialIndex = 0;
    /**
     * Static, so every instance of this fragment reuses the same loader id for the course loader
     * and another for the specials loader.
     */
    private final static int courseLoaderId = generateLoaderId();
    private final static int specialLoaderId = generateLoaderId();
    /**
     * Counts showCourses calls; the adapter is built only when this is 0 and no adapter exists
     * yet. onRefresh resets it and also uses it as the page index.
     */
    private int loadCount = 0;
    /**
     * Number of specials asked for per page in loadSpecialPage.
     */
    private int pageSize = 30;
    /**
     * Set when onSpecialSelected sees a package id different from currentSpecial; cleared at the
     * end of every non-empty onCoursesLoaded.
     */
    private boolean packageChanged = false;
    /**
     * Position id passed to AdProvider.getAdvertisement.
     */
    private final int adPosition = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_switcher_course;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, to take effect.
        setStyle(STYLE_NORMAL, R.style.Transparent_full_screen);
    }

    /**
     * Order matters: bindViews fills the view fields that setupRecyclerView and bindListeners
     * dereference. restoreSpecialCache must run before refreshContent so that currentSpecial and
     * the package id are in place when the loaders return.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

        // 绑定控件
        bindViews();

        // 设置RecyclerView
        setupRecyclerView();

        // 事件绑定
        bindListeners();

        // 获取当前课程
        currentCourse = UserStudyRecord.getCurrentCourse();

        if (AppConfig.usePackages) {
            // 获取当前题库包
            restoreSpecialCache();
        }

        // 刷新课程包列表
        refreshContent();

        // 请求广告
        loadAdvertisement();
    }

    /**
     * 加载广告
     */
    private void loadAdvertisement() {
        // The ad is fetched on an io thread and delivered on the main thread because
        // showAdvertisement changes views; failures go to handleAdError, which leaves adView as it
        // is.
        AdProvider.getAdvertisement(adPosition)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Advertisement>() {
                    @Override
                    public void call(Advertisement advertisement) {
                        showAdvertisement(advertisement);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleAdError(throwable);
                    }
                });
    }

    private void showAdvertisement(Advertisement advertisement) {
        // Nothing is shown for a null advertisement or one without items, so the banner only
        // becomes visible when there is content for it.
        if (advertisement != null) {
            List<Advertisement.AdvertisementItem> advertisementItems = advertisement.getItems();
            if (advertisementItems != null && !advertisementItems.isEmpty()) {
                AdConfig options = new AdConfig();
                options.position = advertisement.getPosition();
                options.items = advertisementItems;
                options.showTitle = false;
                options.autoScroll = true;
                // Height ratio of one sixth, with the full screen width given below as the banner
                // width.
                options.heightRatio = 0.16666667F;
                options.showIndicator = true;
                options.indicatorSelectedAttr = R.attr.ic_ad__lesson_point_selected;

                int screenWidth = ScreenUtil.getScreenSize(this.getActivity())[0];
                options.width = screenWidth;
                adView.setData(options);
                // Taps on ad items come back through onJumpToCourse, which opens the course.
                adView.setiJump2CourseDetailsListener(this);
                adView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void handleAdError(Throwable throwable) {
        // errors are ignored
    }

    /**
     * Must be called before course data loads or a course is picked: onCoursesLoaded and
     * onCourseSelected call the listener without a null check.
     */
    public void setDataChangedListener(OnCourseDataChangedListener listener) {
        this.dataChangedListener = listener;
    }

    /**
     * Reads the special saved for this user; if one exists, its package id becomes the current
     * package in AppConfig before any course data is requested.
     */
    private void restoreSpecialCache() {
        specialCacheKey = "COURSE_SPECIAL_" + AssistModule.INSTANCE.getUserState().getUserId();
        specialCache = new CacheStore<String, Special>(AppContext.getContext(), "COURSE_SPECIAL_", Special.class);
        currentSpecial = specialCache.get(specialCacheKey);
        if (currentSpecial != null) {
            AppConfig.setPackageId(currentSpecial.getPackageId());
        }
    }

    private void setupRecyclerView() {
        packageRecyclerView.setHasFixedSize(true);
        // The wrappable manager is stored in a LinearLayoutManager field, so only
        // LinearLayoutManager methods are used on it.
        layoutManager = new WrappableLinearLayoutManager(packageRecyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        packageRecyclerView.setLayoutManager(layoutManager);
        packageRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void refreshContent() {

        // 通过网络和课程列表是否为空来判断显示何种页面
        if (!AssistUtil.isNetworkAvailable(AppContext.getContext()) && courseAdapter == null) {
            packageRecyclerView.setVisibility(View.GONE);
            networkFailLayout.setVisibility(View.VISIBLE);
            loadFailLayout.setVisibility(View.GONE);
        } else {
            // Package mode starts the specials loader and the course loader, and fetches page 0
            // from the network only if no specials are loaded yet. Otherwise the course loader
            // runs and the course list for the default package is fetched.
            if (AppConfig.usePackages) {
                loadSpecials();
                loadCourses();
                if (specialList == null) {
                    loadSpecialPage(initialIndex);
                }
            } else {
                loadCourses();
                loadCourseList((Special) null);
            }
        }
    }

    private void loadSpecials() {
        BasicListLoader<Special> specialLoader = new BasicListLoader<>(Special.class,
                new DataLoadListener<List<Special>>() {
                    @Override
                    public void onCoursesLoaded(List<Special> data) {
                        // An empty or null result leaves the list and currentSpecial as they were.
                        if (data == null || data.isEmpty()) return;

                        specialList = data;

                        // Specials themselves are the list items here; showCourses creates the
                        // adapter on first use, so courseAdapter is non-null for the setItems call
                        // below.
                        showCourses(data);

                        if (currentSpecial == null) {
                            currentSpecial = data.get(0);
                        }

                        // Local courses for the current special's package and this user are read
                        // synchronously and attached to the special, so its children show before
                        // the network reply.
                        List<Course> courses = new Select().
                                from(Course.class).
                                where("packageId = ?", currentSpecial.getPackageId()).
                                where("userId = ?", AssistModule.INSTANCE.getUserState().getUserId()).
                                execute();
                        if (courses != null && !courses.isEmpty()) {
                            currentSpecial.setChildNodes(courses);
                            courseAdapter.setItems(currentSpecial, courses);
                        }

                        // Also starts the network reload of the current special's courses, 50 ms
                        // later, through loadCourseList.
                        onSpecialSelected(currentSpecial);
                    }
                });
        // A fixed loader id makes each refresh replace the previous specials loader rather than
        // add another one. The course loader keeps its own static id.
        getLoaderManager().restartLoader(specialLoaderId, null, specialLoader);
    }

    /**
     * Event-bus entry point: the event named eShowSelectCourseDialog reloads the whole content.
     */
    @ReceiveEvents(name = "eShowSelectCourseDialog")
    private void onNeedShowSelectCourse() {
        refreshContent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 请求网络加载课程列表
     */
    private void loadCourseList(Special p) {

        // Throttle: if the last successful load ended at t=10000 ms, a call at t=10300 returns at
        // once, and one at t=10600 proceeds. A failed request does not update the time.
        if (System.currentTimeMillis() - lastPackageLoadTime < 500) return;
        // Offline only shows a message; the request is still made, and its failure path decides
        // whether to show the error page.
        if (!AssistUtil.isNetworkAvailable(AppContext.getContext())) {
            showMessage(getString(R.string.network_connet_fail));
        }

        final int packageId;

        // 获取课程包id
        if (p != null) {
            packageId = p.getPackageId();
            this.selectedSpecial = p;
        } else {
            packageId = AppConfig.getDefaultPackageId();
        }

        progressBar.show();
        getDataLayer().getCourseService()
                .getCourseList(packageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Course>>() {
                    @Override
                    public void call(List<Course> data) {
                        onCourseListLoaded(data);
                    }

                    public void onCourseListLoaded(List<Course> data) {
                        progressBar.hide();
                        // In package mode the returned list is not displayed here; courses reach
                        // the adapter only through onCoursesLoaded.
                        if (!AppConfig.usePackages) {
                            showCourses(data);
                        }
                        lastPackageLoadTime = System.currentTimeMillis();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onCourseListError(throwable);
                    }

                    public void onCourseListError(Throwable throwable) {
                        progressBar.hide();
                        showMessage(throwable.getMessage());
                        // The failure page replaces the list only when nothing has been shown yet;
                        // otherwise the existing list stays.
                        if (courseAdapter == null) {
                            packageRecyclerView.setVisibility(View.GONE);
                            loadFailLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void loadCourses() {
        BasicListLoader<Course> courseLoader = new BasicListLoader<Course>(Course.class, this);
        // Only courses stored for the signed-in user are loaded; results arrive in
        // onCoursesLoaded, as this fragment is the listener.
        SelectionBuilder selection = new SelectionBuilder("userId", AssistModule.INSTANCE.getUserState().getUserId());
        courseLoader.setSelection(selection.getSelection(), selection.getSelectionArgs());
        if (getActivity() != null) {
            // initLoader, unlike restartLoader for specials, reuses an existing course loader, so
            // repeated refreshContent calls don't start another one. It is skipped while detached
            // from an activity.
            getLoaderManager().initLoader(courseLoaderId, null, courseLoader);
        }
    }

    private void bindViews() {
        backButton = (ImageView) findView(R.id.btn_back);
        backButton.setImageResource(ActivityInjector.resolveAttr(R.attr.ic_header_close));
        loadFailLayout = (RelativeLayout) findView(R.id.rl_load_fail);
        networkFailLayout = (RelativeLayout) findView(R.id.rl_network_connet_fail);
        packageRecyclerView = (RecyclerView) findView(R.id.rl_course_package);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_widget);
        titleView = (TextView) findView(R.id.tv_header_title);
        titleView.setText(getString(R.string.course_menu));
        refreshLayout.setColorSchemeResources(ActivityInjector.resolveAttr(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ActivityInjector.resolveAttr(R.attr.color_common_bg));
        adView = (AdView) findView(R.id.ad_bottom);
        progressBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
    }

    /**
     * 显示课程列表
     */
    private void showCourses(List<? extends Object> data) {
        showContent();
        if (loadCount == 0 && courseAdapter == null) {
            courseAdapter = new CourseListAdapter(data, getActivity());
            courseAdapter.setOnSelectListener(this);
            packageRecyclerView.setAdapter(courseAdapter);
        } else {
            courseAdapter.setItems(data);
        }
        loadCount++;
    }

    private void showContent() {
        networkFailLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        packageRecyclerView.setVisibility(View.VISIBLE);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        networkFailLayout.setOnClickListener(this);
        loadFailLayout.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    private void loadSpecialPage(int page) {
        // Same 500 ms throttle as loadCourseList, measured from the last successful special page.
        if (System.currentTimeMillis() - lastCourseLoadTime < 500) return;
        setRefreshing(true);
        getDataLayer().getSpecialService()
                .getSpecialList(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Special>>() {
                    @Override
                    public void call(List<Special> data) {
                        onSpecialPageLoaded(data);
                    }

                    // The page data is not used here: success only stamps the time and stops the
                    // spinner. The visible specials come from the loader in loadSpecials.
                    public void onSpecialPageLoaded(List<Special> data) {
                        lastCourseLoadTime = System.currentTimeMillis();
                        setRefreshing(false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onSpecialPageError(throwable);
                    }

                    public void onSpecialPageError(Throwable throwable) {
                        setRefreshing(false);
                        showMessage(throwable.getMessage());
                        if (courseAdapter == null) {
                            packageRecyclerView.setVisibility(View.GONE);
                            loadFailLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 设置下拉刷新状态
     */
    public void setRefreshing(final boolean refreshing) {
        // Posted with a 50 ms delay, and dropped if the layout is not on screen at that moment, so
        // a call made while hidden has no effect.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout.isShown()) {
                    refreshLayout.setRefreshing(refreshing);
                }
            }
        }, 50);
    }

    @Override
    public void onCoursesLoaded(List<Course> list) {
        // Empty results are ignored, leaving packageChanged as it was.
        if (list == null || list.isEmpty()) return;
        // First run with no current course: the first loaded course becomes current and is saved.
        // In package mode, the first special is also cached, course state and caches are cleared,
        // and personal info is reloaded.
        if (currentCourse == null) {
            currentCourse = list.get(0);
            UserStudyRecord.saveCourse(AssistModule.INSTANCE.getUserState().getUserId(), currentCourse);
            if (AppConfig.usePackages) {
                if (specialList != null && !specialList.isEmpty()) {
                    // specialList.get(0) is stored even when currentSpecial came from the cache.
                    specialCache.put(specialCacheKey, specialList.get(0));
                }
                AppConfig.resetCourseState();
                CacheCleaner.clearAll();
                refreshCourseState();
                if (selectedSpecial != null) {
                    selectedSpecial.setChildNodes(list);
                    courseAdapter.setItems(selectedSpecial, list);
                }
            } else {
                showCourses(list);
            }
            dataChangedListener.onCourseDataChanged();
        } else {
            // Matches courses by id and replaces the current one only when its status differs. For
            // example, current course 7 with status 0 and a loaded course 7 with status 1 causes
            // one save and one listener call.
            for (Course course : list) {
                // 如果状态发生改变
                if (course.getCourseId() == currentCourse.getCourseId()
                        && course.getStatu() != currentCourse.getStatu()) {
                    currentCourse = course;
                    UserStudyRecord.saveCourse(AssistModule.INSTANCE.getUserState().getUserId(), course);
                    dataChangedListener.onCourseDataChanged();
                }
            }
            if (AppConfig.usePackages) {
                if (selectedSpecial != null) {
                    selectedSpecial.setChildNodes(list);
                    courseAdapter.setItems(selectedSpecial, list);
                }
            } else {
                showCourses(list);
            }
        }
        packageChanged = false;
    }

    @Override
    public void onClick(View v) {
        // Back closes the dialog. Tapping either failure page retries only when the network is up,
        // and otherwise asks the user to check it.
        if (R.id.btn_back == v.getId()) {
            dismissAllowingStateLoss();
        } else if (R.id.rl_network_connet_fail == v.getId() || R.id.rl_load_fail == v.getId()) {
            if (!AssistUtil.isNetworkAvailable(AppContext.getContext())) {
                showMessage(getString(R.string.please_check_your_network));
            } else {
                refreshContent();
            }
        } else if (v.getId() == R.id.rl_load_fail) {
            refreshContent();
        }
    }

    @Override
    public void onRefresh() {
        // Package mode reloads specials from page 0; otherwise the default package's course list
        // is fetched again.
        if (AppConfig.usePackages) {
            loadCount = 0;
            loadSpecialPage(loadCount);
        } else {
            loadCourseList((Special) null);
        }
    }

    @Override
    public void onSpecialSelected(final Special p) {
        // Runs 50 ms later and is skipped while a pull-to-refresh is in progress, so selecting a
        // special then triggers no course request.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshLayout.isRefreshing()) {
                    if (currentSpecial != null && p != null &&
                            currentSpecial.getPackageId() != p.getPackageId()) {
                        packageChanged = true;
                    }

                    loadCourseList(p);
                }
            }
        }, 50);
    }

    @Override
    public void onCourseSelected(final Course course, Special p) {

        course.getCourseId();

        // Acts only when a different course is picked; picking the current course just closes the
        // dialog.
        if (currentCourse == null || course.getCourseId() != currentCourse.getCourseId()) {
            currentCourse = course;

            // When getStatu() returns 1, CourseSelectApi.selectCourse runs on a background task;
            // its result is not used.
            if (course.getStatu() == 1) {
                new AsyncTaskBase() {
                    @Override
                    public Object call() throws Exception {
                        return CourseSelectApi.selectCourse(course.getCourseId());
                    }
                }.execute();
            }

            // Picking a course from a package other than the current one switches packages. The
            // special is stored for this user, course state and caches are reset, and personal
            // info is reloaded.
            if (AppConfig.usePackages && p != null && p.getPackageId() != AssistManager.getInstance().getCurrentPackageId()) {
                currentSpecial = p;
                AppConfig.setPackageId(p.getPackageId());
                specialCache.put(specialCacheKey, currentSpecial);
                AppConfig.resetCourseState();
                CacheCleaner.clearAll();
                refreshCourseState();
            }

            // The choice is saved and reported only while the dialog is visible; currentCourse is
            // updated either way.
            if (isVisible()) {
                UserStudyRecord.saveCourse(AssistModule.INSTANCE.getUserState().getUserId(), course);
                dataChangedListener.onCourseDataChanged();
            }

            courseAdapter.notifyDataSetChanged();
        }

        dismissAllowingStateLoss();
    }

    /**
     * Both caches are cleared before the reload, so until it succeeds the caches are empty; when
     * offline they stay that way.
     */
    private void refreshCourseState() {
        PersonalInfoCache.clear();
        LocationCache.clear();
        loadPersonalInfo();
    }

    private void checkLocationChoice(PersonalInfo info) {
        if (isExamTypeMissing(info)) {
            // The location chooser opens only when more than one location is cached: with exactly
            // one, or none, nothing is shown.
            if (LocationCache.getLocations() != null && LocationCache.getLocations().length > 1) {
                showChooseLocation();
            }
        }
    }

    private void showChooseLocation() {
        ChooseLocationActivity.start(getActivity(), false, null);
    }

    /**
     * Returns false whenever exam selection is disabled; otherwise true for a null or empty exam
     * type.
     */
    private boolean isExamTypeMissing(PersonalInfo personalInfo) {
        if (AssistManager.getInstance().isExamSelectionDisabled()) {
            return false;
        }
        return TextUtils.isEmpty(personalInfo.getExamType());
    }

    private void loadPersonalInfo() {

        if (!AssistUtil.isNetworkAvailable(getContext())) {
            return;
        }

        // Flow: the API result is unwrapped, with an error entry thrown so it reaches the error
        // handler. The info is saved to PersonalInfoCache. On the io thread the locations may be
        // fetched, and on the main thread the chooser check runs.
        PersonalInfoApi.getPersonalInfo().flatMap(new Func1() {
            @Override
            public Object call(Object r) {
                return extractPersonalInfo((BaseEntry<PersonalInfo>) r);
            }

            private Observable<PersonalInfo> extractPersonalInfo(BaseEntry<PersonalInfo> result) {
                result.throwRuntimeExceptionIfError();
                PersonalInfo info = result.getData();
                PersonalInfoCache.save(info);
                return Observable.just(info);
            }
        }).doOnNext(new Action1<PersonalInfo>() {
            @Override
            public void call(PersonalInfo personalInfo) {
                cacheCourseList(personalInfo);
            }

            private void cacheCourseList(PersonalInfo personalInfo) {
                // A blocking call is acceptable here because this step runs on the io scheduler.
                // Locations are fetched only when the exam type is missing and none are cached
                // yet.
                if (isExamTypeMissing(personalInfo) && LocationCache.getLocations() == null) {
                    LocationCache.setLocations((List) ((BaseEntry) CourseApi.getLocationList(
                            AssistManager.getInstance().getCurrentPackageId()).toBlocking().firstOrDefault(null)).getData());
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PersonalInfo>() {
            @Override
            public void call(PersonalInfo personalInfo) {
                checkLocationChoice(personalInfo);
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failures are swallowed, so no location chooser appears and no message is shown.
                handleError(throwable);
            }

            private void handleError(Throwable throwable) {
            }
        });
    }

    private void startCourse(final long courseId, final String courseTitle) {

        progressBar.show();

        // defer builds the request on subscription, so checkCourseJoined is called on the io
        // thread.
        Observable.defer(new Func0() {
                    @Override
                    public Object call() {
                        return loadCourseStatus();
                    }

                    private Observable<Boolean> loadCourseStatus() {

                        return AppClient.INSTANCE.getRxApi().checkCourseJoined(courseId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean inCourse) {
                        onCourseStatus(inCourse);
                    }

                    public void onCourseStatus(Boolean inCourse) {
                        progressBar.hide();
                        // A joined course opens the study screen, with the id narrowed to int;
                        // otherwise the detail screen opens. A null answer only hides the progress
                        // bar.
                        if (inCourse != null) {
                            if (inCourse) {
                                CourseStudyActivity.start(LeftDrawerFragment.this.getActivity(), (int) courseId, false);
                            } else {
                                CourseDetailActivityV2.start(LeftDrawerFragment.this.getActivity(), courseId, courseTitle);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onCourseStatusError(throwable);
                    }

                    public void onCourseStatusError(Throwable throwable) {
                        progressBar.hide();
                        showMessage(throwable.getMessage());
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onJumpToCourse(long courseId, String courseTitle, String lessonTitle, JumpCourseInfo extra) {
        startCourse(courseId, courseTitle);
    }

    /**
     * 课程状态改变接口
     */
    public interface OnCourseDataChangedListener {
        void onCourseDataChanged();
    }

}
