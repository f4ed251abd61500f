/*
 * Shows a menu list with the user's error, collected and noted question counts, plus an ad area,
 * and sends menu taps to the wealth, collection and note pages. afterCreate builds the
 * RecyclerView and adapter and then requests ads. Every resume and every course-change event
 * requests the counts again. Own ads come from AdvertisementAction and fall back to third-party
 * ads when that list is empty. isAdVisible chooses whether ads go into the menu adapter or into
 * the separate banner views. The fragment also listens for ad course clicks and for tag changes.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.InjectView;

import com.hy.up91.android.edu.action.QuestionCountRequest;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.model.race.QuestionCountResult;
import com.hy.up91.android.edu.view.activity.MyCollectionActivity;
import com.hy.up91.android.edu.view.activity.MyNoteActivity;
import com.hy.up91.android.edu.view.adapter.MoreMenuAdapter;
import com.nd.android.lesson.action.CourseStudyStatusRequest;
import com.nd.android.lesson.view.activity.CourseDetailActivity;
import com.nd.android.lesson.view.activity.LessonLauncher;
import com.nd.android.lesson.view.activity.WealthActivity;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.listener.CourseJumpCallback;
import com.nd.hy.android.hermes.assist.listener.Jump2CourseDetailsListener;
import com.nd.hy.android.hermes.assist.listener.LoadAdListener;
import com.nd.hy.android.hermes.assist.listener.ThirdAdListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.DensityUtil;
import com.nd.hy.android.hermes.assist.util.AssistUtil;
import com.nd.hy.android.hermes.assist.util.ScreenUtil;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.up91.p18.R;
import com.up91.android.exercise.action.AdTagsAction;
import com.up91.android.exercise.action.AdvertisementAction;
import com.up91.android.exercise.action.ThirdAdAction;
import com.up91.android.exercise.customview.AdView;
import com.up91.android.exercise.customview.AdWebView;
import com.up91.android.exercise.service.model.ad.AdResDealResult;

import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends BaseFragment implements MoreMenuAdapter.MenuItemClickListener, Jump2CourseDetailsListener, ThirdAdListener {

    public static final String TAG = MoreFragment.class.getSimpleName();

    @InjectView(R.id.ad_banner)
    AdView adView;
    @InjectView(R.id.ad_web_bander)
    AdWebView vpAdWebBanner;
    @InjectView(R.id.my_recycler_view)
    RecyclerView mRecyclerView;

    private MoreMenuAdapter menuAdapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Request parameters for AdvertisementAction. adDisplayType is also handed to both banner
     * views. These private fields are only read in this class.
     */
    private int adPageSize = 6;
    private int adStartIndex = 0;
    private int adPageLimit = 10;
    private boolean adLoadFirst = true;
    private int adDisplayType = 7;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    @Override
    public void onResume() {
        super.onResume();

        // afterCreate already set a layout manager, so this rebuilds the list only if none is
        // present. This avoids replacing the adapter on every resume.
        if (mRecyclerView.getLayoutManager() == null) {
            initRecyclerView();
        }
        loadQuestionCounts();
    }


    /**
     * 加载广告
     */
    private void loadAds() {
        // A null advertisement does nothing, and a failed request is ignored. A non-null one first
        // hides adView. Its items then either get a load listener or, if there are none, trigger
        // the third-party fallback.
        postAction(new AdvertisementAction(adPageSize, adStartIndex, adPageLimit, adLoadFirst, adDisplayType), new RequestCallback<Advertisement>() {
            @Override
            public void onSuccess(Advertisement advertisement) {
                if (advertisement != null) {
                    adView.setVisibility(View.GONE);
                    if (advertisement.getItems() != null && advertisement.getItems().size() > 0) {
                        advertisement.setiLoadAdListener(new LoadAdListener() {
                            @Override
                            public void onLoaded(Advertisement advertisement) {
                                // With little room under the menu, the ad goes into the adapter
                                // and appears inline. Otherwise it fills adView, which becomes
                                // visible with this fragment handling course clicks.
                                if (isAdVisible()) {
                                    menuAdapter.setAdvertisement(advertisement);
                                } else {
                                    adView.setAdItems(advertisement.getItems(), adDisplayType);
                                    adView.setiJump2CourseDetailsListener(MoreFragment.this);
                                    adView.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onFailed() {
                                adView.setVisibility(View.GONE);
                            }
                        });
                    }else{
                        loadThirdPartyAds();
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
            }
        });
    }




    private  void loadThirdPartyAds(){
        postAction(new ThirdAdAction(), new RequestCallback<AdResDealResult>() {
            @Override
            public void onSuccess(AdResDealResult adResDealResult) {
                // Only a result with at least one display item is placed, and the same isAdVisible
                // rule picks between the adapter and vpAdWebBanner. Empty results and failures
                // leave the views unchanged.
                if(adResDealResult !=null && adResDealResult.getAdDisplayDataList() !=null && adResDealResult.getAdDisplayDataList().size()>0){
                    if(isAdVisible()){
                        menuAdapter.setThirdAdResult(adResDealResult);
                        menuAdapter.setThirdAdListener(MoreFragment.this);
                    }else{
                        vpAdWebBanner.setVisibility(View.VISIBLE);
                        vpAdWebBanner.setAdData(adResDealResult,adDisplayType);
                        vpAdWebBanner.setiThirdAdListener(MoreFragment.this);
                    }
                }

            }

            @Override
            public void onFail(RequestCallback.RequestError error) {

            }
        });
    }



    private void loadBanner(List<String> values) {
        // values must really be an ArrayList or this cast throws. The request's result and errors
        // are ignored.
        postAction(new AdTagsAction((ArrayList<String>) values), new RequestCallback<None>() {
            @Override
            public void onSuccess(None none) {

            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
            }
        });
    }


    /**
     * 获取我的收藏、错题、笔记提供个数
     */
    private void loadQuestionCounts() {
        // When offline, no request is sent and the current counts stay as they are.
        boolean isNetAvailable = AssistUtil.isNetworkAvailable((Context) getActivity());
        if (isNetAvailable) {
            postAction(new QuestionCountRequest(0, 1, -1), new RequestCallback<QuestionCountResult>() {
                @Override
                public void onSuccess(QuestionCountResult questionCountResult) {
                    if (questionCountResult != null) {
                        // The counts are added in a fixed order (error, collected, note), and the
                        // adapter reads them in that order.
                        List<Integer> countList = new ArrayList<>();
                        countList.add(questionCountResult.getErrorQuestionCount());
                        countList.add(questionCountResult.getCollectQuestionCount());
                        countList.add(questionCountResult.getNoteQuestionCount());
                        if (menuAdapter == null) {
                            menuAdapter = new MoreMenuAdapter(getActivity(), MoreFragment.this);
                        } else {
                            // Setting the counts alone does not redraw the list, so
                            // notifyDataSetChanged follows.
                            menuAdapter.setCounts(countList);
                            menuAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFail(RequestCallback.RequestError error) {
                    showMessage(error.getMessage());
                }
            });
        }
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        Log.i("@@", "more + after");
        // The adapter must exist before the ad callbacks arrive, because they may call
        // menuAdapter.setAdvertisement, so the list is built before loadAds runs.
        initRecyclerView();
        loadAds();
    }

    /**
     * 初始化菜单列表
     */
    private void initRecyclerView() {
        // Declares that adapter changes do not change the RecyclerView's own size, so it can skip
        // re-measuring itself.
        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter reports taps back through onMenuItemClick on this fragment.
        menuAdapter = new MoreMenuAdapter(getActivity(), this);
        mRecyclerView.setAdapter(menuAdapter);
    }

    /**
     * 跳转到财富页面
     */
    private void openWealth() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DISPLAY_TYPE", 0);
        navi2Page(WealthActivity.class, bundle, false);
    }


    /**
     * 课程切换
     */
    @ReceiveEvents(name = {"eCourseChanged"})
    private void onCourseChanged(Course course) {
        loadQuestionCounts();
    }

    /**
     * 菜单点击
     */
    @Override
    public void onMenuItemClick(int position) {

        // Position 0 opens wealth, 1 collections and 2 notes. Position 3 only shows a wait
        // message, and any other position does nothing.
        switch (position) {
            case 0:
                openWealth();
                break;
            case 1:
                navi2Page(MyCollectionActivity.class);
                break;
            case 2:
                navi2Page(MyNoteActivity.class);
                break;
            case 3:
                showMessage(getString(R.string.please_wait));
                break;
            default:
                break;
        }
    }


    // true when the space below the last menu item is smaller than a banner
    private boolean isAdVisible() {
        // Example with screenSize {1080, 1920} and a tabHeight of 168: hBanner is (int)(1080 ×
        // 0.1875) = 202. If the last item's bottom is 1500, the space is 1920 − 168 − 1500 = 252,
        // which is at least 202, so the result is false. At 1600 the space is 152 and the result
        // stays true.
        boolean isVisible = true;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager.getChildCount() > 0) {
            int[] location = new int[2];
            // The last attached child is the lowest item laid out. Its top y on screen goes into
            // location[1].
            mRecyclerView.getChildAt(layoutManager.getChildCount() - 1).getLocationOnScreen(location);
            int top = location[1];
            // location[1] is reused to hold the bottom edge of that child, which is top plus its
            // height.
            location[1] = top + mRecyclerView.getChildAt(layoutManager.getChildCount() - 1).getHeight();
            int[] screenSize = ScreenUtil.getScreenSize(getActivity());
            int hBanner = (int) (screenSize[0] * 0.1875f);
            int tabHeight = DensityUtil.dpToPx(getActivity(), 56.0f);
            if ((screenSize[1] - tabHeight - location[1]) >= hBanner) {
                isVisible = false;
            }
        } else {
            // With no layout manager or no laid-out items, the result is false, so ads go to the
            // separate banner views.
            isVisible = false;
        }
        return isVisible;
    }



    @Override
    public void onCourseClick(final long courseId, final String title, final String imageUrl, CourseJumpCallback callback) {
        // The server decides where the click leads. True starts the lesson through LessonLauncher
        // with the image URL. False opens CourseDetailActivity with only the id and title. A null
        // result does nothing, and the callback argument is not used.
        postAction(new CourseStudyStatusRequest(courseId), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result != null) {
                    if (result) {
                        LessonLauncher.start(getActivity(), courseId, title, imageUrl, null);
                    } else {
                        //进入课程详情界面
                        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                        intent.putExtra("COURSE_ID", courseId);
                        intent.putExtra("COURSE_TITLE", title);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
            }
        });
    }

    @Override
    public void onTagsSelected(List<String> values) {
        loadBanner(values);
    }

    @Override
    public void onTagsRemoved(List<String> values) {
        loadBanner(values);
    }
}
