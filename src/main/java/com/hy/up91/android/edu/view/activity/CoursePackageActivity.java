/*
 * Lists course packages page by page and lets the user pick one. On creation it shows a per-user
 * cached page if there is one. It then asks the server for page 0 unless there is neither a cache
 * nor a network. Swipe-to-refresh, the retry layout and onResume also restart at page 0, and
 * scrolling to the end fetches the next page while totalCount says more exist. Each successful
 * response may be filtered by config, is cached, and is passed to showSpecials, which replaces or
 * appends depending on pageIndex. A chosen item is sent as a selection request; on success the
 * first choice opens the home screen and later choices close this screen. Without a cached choice,
 * back must be pressed twice within two seconds to exit the app.
 */
package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.action.CoursePackageRequest;
import com.hy.up91.android.edu.action.SpecialRequest;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.helper.CacheCleaner;
import com.hy.up91.android.edu.service.model.CoursePackage;
import com.hy.up91.android.edu.service.model.Special;
import com.hy.up91.android.edu.view.adapter.SpecialAdapter;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.cache.CacheStore;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.AssistUtil;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.HermesApp;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.List;

public class CoursePackageActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        AdapterView.OnItemClickListener {
    public RelativeLayout loadFailLayout;
    public RelativeLayout networkFailLayout;
    public ListView packageList;
    public SwipeRefreshLayout refreshLayout;
    public ProgressBarCircularIndeterminate loadingBar;
    TextView titleView2;
    private SpecialAdapter adapter;
    /**
     * 下一页页号
     */
    private int pageIndex = 0;
    /**
     * 每页列表数量
     */
    private int pageSize = 20;
    /**
     * Total number of packages reported by the last successful response; it is compared with
     * pageSize * pageIndex to decide whether another page exists.
     */
    private int totalCount;
    private String packageCacheKey;
    private CacheStore<String, CoursePackage> packageCache;
    private String specialCacheKey;
    private CacheStore<String, Special> specialCache;
    /**
     * Package this user chose earlier, read from the cache. Null means this is the first choice,
     * which changes both the navigation after a successful selection and how back behaves.
     */
    private Special currentSpecial;
    /**
     * 两次返回操作之间的间隔（毫秒）
     */
    private static final int MIN_CLICK_DELAY_TIME = 2000;
    long lastBackPressTime = 0;

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        loadFailLayout = (RelativeLayout) getViewById(R.id.rl_load_fail);
        networkFailLayout = (RelativeLayout) getViewById(R.id.rl_network_connet_fail);
        packageList = (ListView) getViewById(R.id.lv_course_package);
        refreshLayout = (SwipeRefreshLayout) getViewById(R.id.swipe_refresh_widget);
        loadingBar = (ProgressBarCircularIndeterminate) getViewById(R.id.pb_loading);
        titleView2 = (TextView) getViewById(R.id.tv_header_title);
        super.afterCreate(savedInstanceState);
        initListeners();
        // Configure the refreshing colors
        refreshLayout.setColorSchemeResources(ActivityInjector.resolveAttr(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ActivityInjector.resolveAttr(R.attr.color_common_bg));
        titleView2.setText(getString(R.string.course_cut));
        // Both keys include the user id, so each user's cached list and selection stay separate.
        packageCacheKey = "COURSE_PACKAGE_" + AssistModule.INSTANCE.getUserState().getUserId();
        packageCache = new CacheStore<>(AppContext.getContext(), "COURSE_PACKAGE_", CoursePackage.class);
        specialCacheKey = "COURSE_SPECIAL_" + AssistModule.INSTANCE.getUserState().getUserId();
        specialCache = new CacheStore<>(AppContext.getContext(), "COURSE_SPECIAL_", Special.class);
        currentSpecial = specialCache.get(specialCacheKey);
        if (currentSpecial == null) {
            backButton.setVisibility(View.GONE);
        }
        CoursePackage cp = packageCache.get(packageCacheKey);
        if (cp != null) {
            showSpecials(cp.getSpecials());
            // showSpecials has just set pageIndex to 1; resetting it to 0 makes the response to
            // the following loadPage(0) replace the cached list instead of being appended to it.
            pageIndex = 0;
        } else {
            // With no cache and no network, only the network-failure layout is shown and no
            // request is made; onResume retries once the network is available.
            if (!AssistUtil.isNetworkAvailable(this)) {
                networkFailLayout.setVisibility(View.VISIBLE);
                return;
            }
        }
        loadPage(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload happens only while the network-failure layout is showing, so a normal resume
        // does not reload the list.
        if (networkFailLayout.getVisibility() == View.VISIBLE && AssistUtil.isNetworkAvailable(this)) {
            loadPage(0);
        }
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        loadFailLayout.setOnClickListener(this);
        packageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                // Example with totalCount 45 and pageSize 20: after page 0, pageIndex is 1 and 45
                // > 20 loads page 1. Then 45 > 40 loads page 2. After that 45 > 60 is false and
                // paging stops.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (packageList.getLastVisiblePosition() ==
                            packageList.getCount() - 1
                            && totalCount > pageSize * pageIndex) {
                        loadPage(pageIndex);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        packageList.setOnItemClickListener(this);
    }

    /**
     * 加载课包
     */
    private void loadPackages(int pageIndex) {
        setRefreshing(true);
        postAction(new CoursePackageRequest(pageIndex, pageSize),
                new RequestCallback<CoursePackage>() {
                    @Override
                    public void onSuccess(CoursePackage cp) {
                        // A null response is ignored entirely, leaving the list and layouts as
                        // they were.
                        if (cp != null) {
                            totalCount = cp.getTotalCount();
                            List<Special> specials = cp.getSpecials();
                            if (AppConfig.FILTER_PACKAGES || "p138".equals(AppConfig.PRODUCT_ID)) {
                                filterSpecials(cp, specials);
                            }
                            // Clearing first means the cache holds only the page from this
                            // response.
                            packageCache.clear();
                            packageCache.put(packageCacheKey, cp);
                            setRefreshing(false);
                            if (loadFailLayout.getVisibility() == View.VISIBLE) {
                                loadFailLayout.setVisibility(View.GONE);
                            }
                            if (networkFailLayout.getVisibility() == View.VISIBLE) {
                                networkFailLayout.setVisibility(View.GONE);
                            }
                            if (cp != null) {
                                showSpecials(cp.getSpecials());
                            }
                        }
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError error) {
                        setRefreshing(false);
                        // If a list is already showing, a failure keeps it and only shows the
                        // message; the failure layout appears only when nothing has been displayed
                        // yet.
                        if (adapter == null) {
                            packageList.setVisibility(View.GONE);
                            loadFailLayout.setVisibility(View.VISIBLE);
                        }
                        showMessage(error.getMessage());
                    }
                }
        );
    }

    /**
     * Replaces the package's list with only the package ids the active config allows.
     * FILTER_PACKAGES wins over the product-id check, because each branch ends with continue. A
     * null or empty list is left unchanged.
     */
    private void filterSpecials(CoursePackage cp, List<Special> specials) {
        if (specials != null && specials.size() > 0) {
            List<Special> filtered = new ArrayList<>();
            for (Special special : specials) {
                int packageId = special.getPackageId();
                if (AppConfig.FILTER_PACKAGES) {
                    if (packageId == 17 || packageId == 18 || packageId == 3 || packageId ==71) {
                        filtered.add(special);
                    }
                    continue;
                }
                if ("p138".equals(AppConfig.PRODUCT_ID)) {
                    if (packageId == 144 || packageId == 143 || packageId == 138) {
                        filtered.add(special);
                    }
                    continue;
                }
            }
            cp.setSpecials(filtered);
        }
    }

    private void showSpecials(List<Special> specials) {
        if (packageList.getVisibility() != View.VISIBLE) {
            packageList.setVisibility(View.VISIBLE);
        }
        // pageIndex 0 marks a fresh load: a new adapter replaces any old list and the next page
        // becomes 1. Otherwise the results are appended and the counter advances by one.
        if (pageIndex == 0) {
            pageIndex = 1;
            adapter = new SpecialAdapter(this, specials);
            packageList.setAdapter(adapter);
        } else {
            pageIndex++;
            adapter.addSpecials(specials);
        }
    }

    /**
     * 延迟 50 毫秒设置刷新状态
     */
    public void setRefreshing(final boolean refreshing) {
        // The state is applied only if the layout is on screen when the delayed task runs.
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
    protected int getLayoutId() {
        return R.layout.fragment_course_package;
    }

    /**
     * Called when a swipe gesture triggers a refresh.
     */
    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadPage(pageIndex);
    }

    /**
     * 加载第N页数据
     */
    private void loadPage(int pageIndex) {
        // Turns the indicator on at once; loadPackages then schedules the same state again 50 ms
        // later.
        refreshLayout.setRefreshing(true);
        loadPackages(pageIndex);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_load_fail) {
            if (!AssistUtil.isNetworkAvailable(this)) {//没有网络
                packageList.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.GONE);
                networkFailLayout.setVisibility(View.VISIBLE);
            } else {
                loadPage(0);
            }
        } else if (view.getId() == R.id.ib_left) {
            this.finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Special special = adapter.getSpecial(i);
        // Taps are ignored while a selection request is running, because the bar stays visible
        // until that request answers.
        if (loadingBar.getVisibility() != View.VISIBLE) {
            selectSpecial(special);
        }
    }

    private void selectSpecial(final Special special) {
        loadingBar.show();
        postAction(new SpecialRequest(special.getPackageId()), new RequestCallback<None>() {
            @Override
            public void onSuccess(None none) {
                loadingBar.hide();
                specialCache.put(specialCacheKey, special);
                // The new choice is cached and made the global package id before CacheCleaner
                // clears the cached data.
                AppConfig.setPackageId(special.getPackageId());
                CacheCleaner.clearAll();
                if (currentSpecial == null) {
                    // 启动首页
                    navigateToHome(special);
                } else {
                    // 切换课包
                    EventBus.post("remove_live_fragment");
                    AssistManager.getInstance().setPackageChanged(true);
                    CoursePackageActivity.this.finish();
                }
            }

            @Override
            public void onFail(RequestError requestError) {
                loadingBar.hide();
                showMessage(requestError.getMessage());
            }
        });
    }

    private void navigateToHome(Special special) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("COURSE_SPECIAL_", special);
        navi2Page(HomeActivty.class, bundle, true);
    }

    @Override
    public void onBackPressed() {
        if (currentSpecial == null) {
            long mCurrentMillTime = SystemClock.elapsedRealtime();
            // Example: a press at 10000 ms shows the message. Another press at 11500 ms is within
            // 2000 ms and exits the app, while one at 12500 ms only shows the message again.
            if (mCurrentMillTime > lastBackPressTime + MIN_CLICK_DELAY_TIME) {
                showMessage("继续返回将退出应用");
                lastBackPressTime = mCurrentMillTime;
            } else {
                super.onBackPressed();
                HermesApp.exitApp();
            }
        } else {
            // With a package already chosen, back just closes this screen.
            super.onBackPressed();
        }
    }
}
