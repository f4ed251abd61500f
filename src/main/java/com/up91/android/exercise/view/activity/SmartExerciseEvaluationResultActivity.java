/*
 * Shows the result of a smart-exercise evaluation. It takes the exercise data from saved state or
 * from the launching intent's bundle, checks the network, requests the statistics and puts them
 * into a RecyclerView adapter. Once the statistics load, it requests the app's own ads and falls
 * back to a third-party ad request when none come back. shouldShowAdInline measures the gap
 * between the last list row and the bottom buttons to decide whether an ad goes inside the list or
 * into a banner. Clicks open answer analysis or retry loading, and bus events close inline ads or
 * open a course.
 */
package com.up91.android.exercise.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nd.android.lesson.action.CourseStudyStatusRequest;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.ad.CourseJumpInfo;
import com.nd.hy.android.hermes.assist.listener.LoadAdListener;
import com.nd.hy.android.hermes.assist.listener.ThirdAdListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.AssistUtil;
import com.nd.hy.android.hermes.assist.util.ScreenUtil;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.AdvertisementAction;
import com.up91.android.exercise.action.ReportWrongQuestionsRequest;
import com.up91.android.exercise.action.SmartStatisticsRequest;
import com.up91.android.exercise.action.ThirdAdAction;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.model.ad.AdResDealResult;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.service.model.smart.SmartStatistics;
import com.up91.android.exercise.view.adapter.SmartResultAdapter;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 智能练习-评测结果页面
 */
public class SmartExerciseEvaluationResultActivity extends BaseActivity implements View.OnClickListener, ThirdAdListener {

    private RelativeLayout allAnalysisLayout;
    private RelativeLayout errorAnalysisLayout;
    private RelativeLayout bottomButtonLayout;
    private RelativeLayout loadFailLayout;
    /**
     * Shown when the device is offline; tapping it hides it and requests the statistics again.
     */
    private RelativeLayout networkFailLayout;  //网络连接失败
    private View bottomDivider;
    private RecyclerView resultList;

    private SmartResultAdapter resultAdapter;
    /**
     * Also filled by hand in afterCreate from the "SMART_EXERCISE_DATA" entry of the bundle, so
     * both sources use the same key.
     */
    @Restore
    private SmartExerciseData smartExerciseData;

    //广告相关
    private AdView adView;
    private AdWebView thirdAdView;
    /**
     * pageSize, pageNumber, pageLimit and hasMore are passed unchanged into AdvertisementAction;
     * pageNumber keeps its default of 0.
     */
    private int pageSize = 6;
    private int pageNumber;
    private int pageLimit = 10;
    private boolean hasMore = true;
    /**
     * Passed to AdvertisementAction and used as the item count for both ad banners; closeAd also
     * compares incoming close events against this value, so changing it changes which events close
     * an ad.
     */
    private int adDisplayCount = 4;

    public ProgressBarCircularIndeterminate progressBar;

    private int columnCount = 3;
    private int minItemHeight = 16;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_exercise_evaluation;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        // On a fresh launch there is no saved state, so the intent's "EXERCISE_ACTIVITY_INTENT"
        // bundle is read in its place.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getBundleExtra("EXERCISE_ACTIVITY_INTENT");
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("SMART_EXERCISE_DATA")) {
            smartExerciseData = (SmartExerciseData) savedInstanceState.getSerializable("SMART_EXERCISE_DATA");
        }

        // Must run before the network check below, because that check makes networkFailLayout
        // visible.
        initViews();

        if (smartExerciseData == null) {
            showMessage("暂无评测结果");
        } else {
            // When offline, nothing is requested; loading waits until the user taps the
            // network-failure layout.
            if (!AssistUtil.isNetworkAvailable(this)) {// 判断网络状态
                networkFailLayout.setVisibility(View.VISIBLE);
                return;
            }
            loadStatistics();
        }
    }

    private void initViews() {
        setTitle(getResources().getString(R.string.evaluation_result));
        allAnalysisLayout = (RelativeLayout) findViewById(R.id.rl_all_analysis);
        bottomButtonLayout = (RelativeLayout) findViewById(R.id.layout_bottom_button);
        errorAnalysisLayout = (RelativeLayout) findViewById(R.id.rl_errow_analysis);
        resultList = (RecyclerView) findViewById(R.id.rv_smart_result);
        loadFailLayout = (RelativeLayout) findViewById(R.id.rl_load_fail);
        networkFailLayout = (RelativeLayout) findViewById(R.id.rl_network_connet_fail);
        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_loading);

        bottomDivider = findViewById(R.id.bottome_middle_dividle);

        LinearLayoutManager lm = new LinearLayoutManager(this);
        resultList.setHasFixedSize(true);
        resultList.setLayoutManager(lm);


        allAnalysisLayout.setOnClickListener(this);
        errorAnalysisLayout.setOnClickListener(this);
        loadFailLayout.setOnClickListener(this);
        networkFailLayout.setOnClickListener(this);

        adView = (AdView) findViewById(R.id.ad_bander);
        thirdAdView = (AdWebView) findViewById(R.id.third_ad_banner);
    }

    /**
     * 获取评测结果实体类
     */
    private void loadStatistics() {
        progressBar.show();
        // The request is keyed by the exercise serial; the progress bar is hidden in both
        // callbacks.
        postAction(new SmartStatisticsRequest(smartExerciseData.getSerial()), new RequestCallback<SmartStatistics>() {

            @Override
            public void onSuccess(SmartStatistics data) {
                progressBar.hide();
                // A null result hides the bottom buttons, so neither analysis entry can be
                // reached.
                if (data == null) {
                    Toast.makeText(SmartExerciseEvaluationResultActivity.this, "暂无评测结果", Toast.LENGTH_SHORT).show();
                    bottomButtonLayout.setVisibility(View.GONE);
                } else {
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    // The adapter is created only once, so a retry after a failure reuses the same
                    // adapter.
                    if (resultAdapter == null) {
                        resultAdapter = new SmartResultAdapter(SmartExerciseEvaluationResultActivity.this);
                        resultList.setAdapter(resultAdapter);
                    }

                    resultAdapter.setStatistics(data);

                    // A correct rate of 100 or more means no wrong answers, so wrong-answer
                    // analysis and its divider are hidden; nothing in this class shows them again.
                    if (data.getCorrectRate() >= 100) {
                        errorAnalysisLayout.setVisibility(View.GONE);
                        bottomDivider.setVisibility(View.GONE);
                    }
                    // Ads are requested only after the statistics are set, so the inline-or-banner
                    // check runs against a list that already has data.
                    loadAdvertisement();//加载广告
                }
            }

            @Override
            public void onFail(RequestError requestError) {
                progressBar.hide();
                bottomButtonLayout.setVisibility(View.GONE);
                loadFailLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        //全部解析
        if (id == R.id.rl_all_analysis) {
            // The shared exercise data is changed in place before launch, so its type stays at the
            // last chosen analysis mode.
            smartExerciseData.setExerciseType(ExerciseType.RACE_ALL_EXPLAIN);
            ExerciseLauncher.start(this, smartExerciseData);
        }
        //错题解析
        else if (id == R.id.rl_errow_analysis) {
            smartExerciseData.setExerciseType(ExerciseType.RACE_WRONG_EXPLAIN);
            ExerciseLauncher.start(this, smartExerciseData);
        }
        //重试
        else if (id == R.id.rl_load_fail) {
            // 判断网络状态
            if (!AssistUtil.isNetworkAvailable(this)) {
                networkFailLayout.setVisibility(View.VISIBLE);
                return;
            } else {
                // The load-failure layout is hidden only when the network is up; otherwise the
                // network-failure layout is shown on top and no request is made.
                loadFailLayout.setVisibility(View.GONE);
            }
            loadStatistics();
        }
        //刷新
        else if (id == R.id.rl_network_connet_fail) {
            // Unlike the load-failure retry, this one does not check the network first; if the
            // request fails, onFail shows the load-failure layout.
            networkFailLayout.setVisibility(View.GONE);
            loadStatistics();
        }
    }

    /**
     * 获取广告
     */
    private void loadAdvertisement() {
        postAction(new AdvertisementAction(pageSize, pageNumber, pageLimit, hasMore, adDisplayCount), new RequestCallback<Advertisement>() {

            @Override
            public void onSuccess(Advertisement data) {
                if (data != null) {

                    // A missing or empty item list switches to the third-party ad request.
                    if (data.getItems() == null || data.getItems().size() <= 0) {
                        loadAdResult();
                    } else {
                        //自建广告回调
                        data.setiLoadAdListener(new LoadAdListener() {

                            @Override
                            public void onLoaded(Advertisement data) {
                                // When the gap above the buttons is too small, the banner is
                                // hidden and the ad is handed to the adapter to show inside the
                                // list.
                                if (shouldShowAdInline()) {
                                    adView.setVisibility(View.GONE);
                                    if (resultAdapter != null) {
                                        resultAdapter.setShowAd(true);
                                        resultAdapter.setAdvertisement(data);
                                    }
                                } else {
                                    adView.showAds(data.getItems(), adDisplayCount);
                                    adView.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onFailed() {
                                if (adView != null) {
                                    adView.setVisibility(View.GONE);
                                }
                            }
                        });

                    }
                }
            }

            @Override
            public void onFail(RequestError requestError) {
                // Ad request failures are shown to the user, while third-party ad failures in
                // loadAdResult are ignored.
                showMessage(requestError.getMessage());
            }
        });
    }

    /**
     * 结果列表末项与底部按钮间距不足时返回 true，此时广告放进列表里显示
     */
    private boolean shouldShowAdInline() {
        // Worked example: if the first value from ScreenUtil.getScreenSize is 1080, the threshold
        // is (int)(1080 × 0.1875) = 202 px. With the button top at y=1700 and the last row's
        // bottom at y=1550, the gap of 150 is below 202, so the result is true.
        boolean result = false;
        RecyclerView.LayoutManager manager = resultList.getLayoutManager();
        // With no attached rows, nothing can be measured, and the result stays false, which picks
        // the banner.
        if (manager != null && manager.getChildCount() > 0) {
            int[] bottomButtonLocation = new int[2];
            bottomButtonLayout.getLocationOnScreen(bottomButtonLocation);
            int[] lastViewLocation = new int[2];
            // The layout manager's child count minus one is used as an index into the
            // RecyclerView's children, giving the last attached row; its top y plus its height
            // gives its bottom edge.
            resultList.getChildAt(manager.getChildCount() - 1).getLocationOnScreen(lastViewLocation);
            lastViewLocation[1] += resultList.getChildAt(manager.getChildCount() - 1).getHeight();

            int de = (int) (ScreenUtil.getScreenSize(this)[0] * 0.1875f);
            if (bottomButtonLocation[1] - lastViewLocation[1] < de) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 处理-第三方广告跳转课程详情
     */
    @ReceiveEvents(name = "JUMP_COURSE_DETAIL")
    private void jump2CourseDetails(final CourseJumpInfo data) {
        EventBus.clearStickyEvents(new String[]{});
        CourseStudyStatusRequest request = new CourseStudyStatusRequest(data.getCourseId());
        postAction(request, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isStudied) {
                // A null study status does nothing, so neither course screen opens.
                if (isStudied != null) {
                    if (isStudied.booleanValue()) {//已学
                        // Courses already studied open the study screen, with the course id
                        // narrowed to int; other courses open the detail screen with their title.
                        CourseStudyActivity.start(SmartExerciseEvaluationResultActivity.this, (int) data.getCourseId(), false);
                    } else {
                        CourseDetailActivityV2.start(SmartExerciseEvaluationResultActivity.this, data.getCourseId(), data.getTitle());
                    }
                }
            }

            @Override
            public void onFail(RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }

    private void loadAdResult() {
        postAction(new ThirdAdAction(), new RequestCallback<AdResDealResult>() {
            @Override
            public void onSuccess(AdResDealResult result) {
                // Only a non-empty display list is placed; otherwise nothing becomes visible.
                if (result != null && result.getAdDisplayDataList() != null && result.getAdDisplayDataList().size() > 0) {
                    if (shouldShowAdInline()) {
                        // Inline placement hides the self-built banner and gives the result to the
                        // adapter, leaving thirdAdView as it is.
                        adView.setVisibility(View.GONE);
                        if (resultAdapter != null) {
                            resultAdapter.setAdResult(result);
                        }
                    } else {
                        thirdAdView.setVisibility(View.VISIBLE);
                        thirdAdView.setAdData(result, adDisplayCount);
                        // Registering this activity routes the banner's onTagsSelected and
                        // onTagsRemoved callbacks to reportWrongQuestions.
                        thirdAdView.setiThirdAdListener(SmartExerciseEvaluationResultActivity.this);
                    }
                }
            }

            @Override
            public void onFail(RequestError requestError) {

            }
        });
    }

    //第三方广告处理
    private void reportWrongQuestions(List<String> nids) {
        // The list is cast to a raw ArrayList, so the callback must pass an ArrayList instance or
        // the cast throws.
        ReportWrongQuestionsRequest request = new ReportWrongQuestionsRequest((ArrayList) nids);
        // Both the outcome and any failure of the report are ignored.
        postAction(request, new RequestCallback<None>() {

            @Override
            public void onSuccess(None none) {
            }

            @Override
            public void onFail(RequestError requestError) {
            }
        });
    }

    @Override
    public void onTagsSelected(List<String> nids) {
        // Selecting tags and removing them both send the same wrong-question report with the given
        // ids.
        reportWrongQuestions(nids);
    }

    @Override
    public void onTagsRemoved(List<String> nids) {
        reportWrongQuestions(nids);
    }

    @ReceiveEvents(name = "CLOSE__AD")
    private void closeAd(int adViewId) {
        // The event's id must equal adDisplayCount, and the ad is removed from the adapter only
        // when the current layout still calls for inline placement.
        if (adDisplayCount == adViewId) {//跟传过去的广告id相匹配才关闭
            if (shouldShowAdInline()) {
                resultAdapter.removeAd();
            }
        }
    }
}
