/*
 * Shows a paged, pull-to-refresh list of exam papers filtered by a saved selection condition, with
 * a "last done" banner and a header that summarises the active filter. In onResume the last-done
 * paper is read from cache and, when online, refreshCondition reads the saved condition, applies
 * it to the header and calls loadPapers(false). loadPapers posts GetPapersAction; its callback
 * merges each user's status and score into the papers, replaces or appends the adapter data, and
 * may open a paper whose id arrived through the message_push_raceid event. Scrolling near the end
 * requests the next page, and the loading flag plus the refresh state keep requests from
 * overlapping. The Simulate data that the filter dialog needs is cached per course and fetched on
 * a miss.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.action.GetPapersAction;
import com.hy.up91.android.edu.action.GetSimulatesAction;
import com.hy.up91.android.edu.model.PaperSelectionCondition;
import com.hy.up91.android.edu.service.model.module.Simulate;
import com.hy.up91.android.edu.view.adapter.RefreshAdapterLogTag;
import com.hy.up91.android.edu.view.listener.OnPaperClickListener;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.cache.CacheStore;
import com.nd.hy.android.hermes.assist.util.DensityUtil;
import com.nd.hy.android.commons.ui.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.AssistUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.up591.android.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.paper.Papers;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh and click listener, so a single onClick dispatches by view id for the
 * back button, the last-done banner, the filter label and the load-fail layout.
 */
public class PaperFragment extends AssistFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public static PaperFragment newInstance(){
        return new PaperFragment();
    }
    ImageView backButton;
    TextView titleText;
    RelativeLayout selectConditionLayout;
    RelativeLayout lastDoneLayout;
    TextView areaText;
    TextView yearText;
    TextView paperTypeText;
    TextView statusText;
    View divider1;
    View divider2;
    View divider3;
    View headerBottomLine;
    TextView filterText;
    TextView lastPaperTitleText;
    SwipeRefreshLayout refreshLayout;
    RecyclerView paperList;
    RelativeLayout networkFailLayout;
    RelativeLayout loadFailLayout;
    RelativeLayout noResultLayout;
    ProgressBarCircularIndeterminate loadingBar;
    RelativeLayout headerLayout;
    private Paper lastPaper;
    /**
     * pageIndex is the zero-based page to request next and grows by one on each successful load;
     * pageCount is derived from totalCount; areaId, year and paperType are copied from condition
     * before every request.
     */
    private int pageIndex, pageCount,totalCount, areaId, year, paperType;
    /**
     * -1 stands for all statuses, the same value refreshCondition uses when no condition is saved.
     */
    int status = -1;
    private LinearLayoutManager layoutManager;
    private int padding;
    private String[] paperStatusNames;
    private RefreshAdapterLogTag adapter;
    private PaperSelectionCondition condition;
    /**
     * Tracks whether the last-done banner is shown, so that scrolling shows or hides it only once
     * per change of direction.
     */
    private boolean lastPaperShown = false;
    /**
     * True from the moment a page request is posted until its success or failure callback runs.
     */
    private boolean loading = false;
    /**
     * Sent as the page size, while loadPapers computes pageCount with a literal 20, so the two
     * values have to change together.
     */
    private final int pageSize = 20;
    private CacheStore<String, Simulate> simulateCache;
    /**
     * Argument key under which the Simulate is handed to FilterPaperFragmentDialog.
     */
    private static String simulateKey = "simulate";
    /**
     * Set by the push event; a value above 0 means a paper is still waiting to be opened, and
     * showRaceIfNeeded resets it to -1.
     */
    private  int raceId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_paper;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Must run first, because every later step uses the view fields it assigns.
        bindViews();
        titleText.setText(getString(R.string.paper));
        // 9 dp converted to pixels, used by applyCondition as the left padding of the filter
        // labels.
        padding = DensityUtil.dpToPx(getActivity(),9);
        paperStatusNames = getResources().getStringArray(R.array.paperStatus);
        // Theme attributes are resolved to resources for the refresh spinner's arrow colour and
        // background.
        refreshLayout.setColorSchemeResources(ActivityInjector.resolveAttr(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ActivityInjector.resolveAttr(R.attr.color_common_bg));
        bindListeners();
        initRecyclerView();
        addScrollListener();
    }

    private void bindViews() {
        backButton = (ImageView) getViewById(R.id.btn_back);
        titleText = (TextView) getViewById(R.id.tv_header_title);
        selectConditionLayout = (RelativeLayout) getViewById(R.id.rl_select_condition);
        lastDoneLayout = (RelativeLayout) getViewById(R.id.rl_last_done);
        areaText = (TextView) getViewById(R.id.tv_area);
        yearText = (TextView) getViewById(R.id.tv_year);
        paperTypeText = (TextView) getViewById(R.id.tv_pager_type);
        statusText = (TextView) getViewById(R.id.tv_pager_status);
        divider1 = getViewById(R.id.v_divile1);
        divider2 = getViewById(R.id.v_divile2);
        divider3 = getViewById(R.id.v_divile3);
        headerBottomLine = getViewById(R.id.header_bottom_line);
        filterText = (TextView) getViewById(R.id.tv_filter);
        lastPaperTitleText = (TextView) getViewById(R.id.tv_last_paper_title);
        refreshLayout = (SwipeRefreshLayout)getViewById(R.id.sr_paper_list);
        paperList = (RecyclerView) getViewById(R.id.orv_paper_list);
        networkFailLayout = (RelativeLayout) getViewById(R.id.rl_network_connet_fail);
        loadFailLayout = (RelativeLayout) getViewById(R.id.rl_load_fail);
        noResultLayout = (RelativeLayout) getViewById(R.id.rl_paper_select_no_result);
        loadingBar = (ProgressBarCircularIndeterminate) getViewById(R.id.pb_loading);
        headerLayout = (RelativeLayout)getViewById(R.id.header);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        lastDoneLayout.setOnClickListener(this);
        filterText.setOnClickListener(this);
    }

    private void addScrollListener() {
        paperList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skips paging while a load is in progress so one scroll does not queue duplicate
                // page requests; loading also covers the delay before setRefreshing(true) runs.
                if (refreshLayout.isRefreshing() || loading) return;
                RecyclerView.LayoutManager lm = paperList.getLayoutManager();
                LinearLayoutManager layoutManager = (LinearLayoutManager) lm;
                int lastShowIndex = layoutManager.findLastVisibleItemPosition();
                int itemCount = lm.getItemCount();
                // Prefetches when scrolling down within 10 items of the end; with 20 items loaded,
                // a last visible index of 10 meets 10 >= 20 - 10, so page 2 is requested.
                if (lastShowIndex >= itemCount - 10 && dy > 0) {
                    loadPapers(true);
                }
                // Scrolling up brings the last-done banner back if a last paper exists.
                if (dy < 0) {
                    //向上滑动
                    if (lastPaper != null && !lastPaperShown) {
                        //显示最近做题布局
                        lastPaperShown = true;
                        showView(lastDoneLayout);
                    }
                }
                // Scrolling down hides the banner, except while the no-result layout is visible,
                // so the banner stays on an empty list.
                if (dy > 0) {
                    //向下滑动
                    if (lastPaper != null && lastPaperShown && lastShowIndex <= itemCount && noResultLayout.getVisibility() != View.VISIBLE) {
                        lastPaperShown = false;
                        hideView(lastDoneLayout);
                    }
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // A null layoutManager means the list was never set up, so binding, listeners and the
        // scroll listener are repeated here.
        if(layoutManager == null){
            this.bindViews();
            this.initRecyclerView();
            this.bindListeners();
            this.addScrollListener();
        }
        // Runs on every resume so the banner reflects the paper most recently cached for this user
        // and course.
        loadLastPaper();
        if (!AssistUtil.isNetworkAvailable(getActivity())) {
            // When offline, the network-fail layout replaces the list only if nothing has loaded
            // yet; a list that already loaded stays on screen.
            if(adapter == null){
                networkFailLayout.setVisibility(View.VISIBLE);
                selectConditionLayout.setVisibility(View.GONE);
                headerBottomLine.setVisibility(View.VISIBLE);
            }
        }else{
            this.refreshCondition();
        }
        int currentCourseId = AssistModule.INSTANCE.getUserState().getCourseId();
        String key = "CURRENT_COURSE_SIMULATE_" + currentCourseId;
        if (simulateCache == null) {
            simulateCache = new CacheStore<>(AppContext.getContext(),"CURRENT_COURSE_SIMULATE_", Simulate.class);
        }
        // Fetches the course's Simulate without opening the dialog when the course id is 0 or
        // nothing is cached under the key.
        if (currentCourseId == 0 || simulateCache.get(key) == null) {
            loadSimulates(false, key);
        }
    }

    /**
     * Only stores the id; the paper is opened by showRaceIfNeeded once a loaded page contains it.
     */
    @ReceiveEvents(name="message_push_raceid")
    private void showRaceDialog(int raceId){
        this.raceId = raceId;
    }

    public void setRefreshing(final boolean isRefreshing) {
        // The refresh indicator changes 50 ms after the call rather than at once.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(isRefreshing);
            }
        }, 50);
    }

    private void initRecyclerView() {
        paperList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(paperList.getContext());
        paperList.setLayoutManager(layoutManager);
        paperList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * append false reloads from page 0 and replaces the list, while true requests the next page
     * and appends it.
     */
    private void loadPapers(final boolean append) {
        // A full reload shows the last-done banner again if it was hidden by scrolling.
        if(lastPaper!=null && !lastPaperShown && !append){
            lastPaperShown = true;
            showView(lastDoneLayout);
        }
        if (!AssistUtil.isNetworkAvailable(getActivity())) {
            setRefreshing(false);
            return;
        }
        // Ceiling division: totalCount 45 gives 45 % 20 = 5 > 0, so 45 / 20 + 1 = 3 pages;
        // totalCount 40 gives exactly 2.
        if (totalCount % 20 > 0) {
            pageCount = totalCount / 20 + 1;
        } else {
            pageCount = totalCount / 20;
        }
        if (append) {
            // Before the first success totalCount is 0, so pageCount is 0 and appends are skipped;
            // after 3 of 3 pages pageIndex is 3 and paging stops.
            if (pageCount <= 0) return;
            if (pageIndex >= pageCount) return;
        } else {
            pageIndex = 0;
        }
        // Without a condition, the previous filter fields and status are sent unchanged.
        if (condition != null) {
            areaId = condition.getAreaId();
            year = condition.getYear();
            paperType = condition.getPaperType();
            status = condition.getStatus();
        }
        loading = true;
        setRefreshing(true);
        postAction(new GetPapersAction(areaId, year, paperType, pageIndex, pageSize,true,status), new RequestCallback<Papers>() {
            @Override
            public void onSuccess(Papers data) {
                loading = false;
                // Incremented even when data is null, so the next append asks for the following
                // page.
                pageIndex++;
                if(loadFailLayout.getVisibility() == View.VISIBLE) loadFailLayout.setVisibility(View.GONE);
                if(networkFailLayout.getVisibility() == View.VISIBLE) networkFailLayout.setVisibility(View.GONE);
                setRefreshing(false);
                if(refreshLayout.getVisibility() == View.GONE) refreshLayout.setVisibility(View.VISIBLE);
                if (data != null) {
                    // Stored for the next call, where it sets pageCount.
                    totalCount = data.getTotalCount();
                    List<Paper> papers = data.getItems();
                    List<Papers.UserStatus> pss = data.getUserStatus();
                    List<Papers.UserScores> uss = data.getUserScores();
                    if(papers!=null && papers.size()>0){
                        for (Paper paper : papers) {
                            // The status list is read at the paper's position first; when the
                            // paper id there differs, the whole list is searched by paper id.
                            Papers.UserStatus userStatus = pss.get(papers.indexOf(paper));
                            if (paper.getPaperId() != userStatus.getPaperId()) {
                                for (Papers.UserStatus us : pss) {
                                    if (paper.getPaperId() == us.getPaperId()) {
                                        paper.setPaperStatus(us.getStatus());
                                    }
                                }
                            }else{
                                paper.setPaperStatus(userStatus.getStatus());
                            }
                            // Scores are attached only to papers with status 2, and the first
                            // score with a matching paper id is used.
                            if (paper.getPaperStatus() == 2 && uss!= null && uss.size() > 0) {
                                for (Papers.UserScores userScores : uss) {
                                    if (paper.getPaperId() == userScores.getPaperId()) {
                                        paper.setUserScore(userScores.getScore());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (!append) {
                        // The adapter is created once and reused, so reloads replace its data
                        // instead of building a new adapter.
                        if (adapter == null) {
                            adapter = new RefreshAdapterLogTag(getActivity());
                            adapter.setOnPaperClickListener(paperClickListener);
                        }
                        paperList.setAdapter(adapter);
                        adapter.setData(papers);
                        // A null or empty first page shows the no-result layout; appended pages
                        // never change it.
                        if(papers == null || papers.size() <= 0) noResultLayout.setVisibility(View.VISIBLE);
                        else noResultLayout.setVisibility(View.GONE);
                    } else {
                        adapter.addData(papers);
                    }
                    // Each page, first or appended, is checked for a pending pushed paper id.
                    showRaceIfNeeded(papers);
                }
            }

            @Override
            public void onFail(RequestError error) {
                loading = false;
                setRefreshing(false);
                error.getMessage();
                // The load-fail layout replaces the list only when nothing has loaded; tapping it
                // retries through onClick.
                if(adapter == null) {
                    refreshLayout.setVisibility(View.GONE);
                    loadFailLayout.setVisibility(View.VISIBLE);
                    loadFailLayout.setOnClickListener(PaperFragment.this);
                }
            }
        });
    }

    /**
     * Status 0 opens the prepare dialog, 1 continues the exercise, and 2 shows the completed
     * paper; other statuses open nothing.
     */
    private void showRaceIfNeeded(List<Paper>papers){
        if(raceId > 0 && papers!= null && papers.size() > 0){
            for (Paper paper : papers) {
                if(raceId == paper.getPaperId()){
                    switch (paper.getPaperStatus()) {
                        case 0:
                            paperClickListener.onPaperClick(paper);
                            break;

                        case 1:
                            ExerciseLauncher.launch(getActivity(),paper, ExerciseType.RACE_CONTINUE_QUIT_NORMAL_RESPONSE);
                            break;
                        case 2:
                            ExerciseLauncher.launchCompleted(getActivity(),paper);
                            break;
                    }
                    // Cleared once the paper is found, so it opens only once; if the paper is not
                    // on this page, raceId stays and later pages are checked.
                    raceId = -1;
                    break;
                }
            }
        }

    }

    @Override
    public void onRefresh() {
        // A swipe reloads from the first page with the current condition.
        loadPapers(false);
    }

    //显示布局，进入动画
    public void showView(View view){
        // Scales only vertically from 0 to 1, pivoting at the top centre, so over 200 ms the view
        // unfolds downward.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.0f);
        scaleAnimation.setDuration(200);
        view.setVisibility(View.VISIBLE);
        view.setAnimation(scaleAnimation);
        scaleAnimation.startNow();
    }

    //隐藏布局，退出动画
    private void hideView(View view){

        // The reverse of showView, from full height to 0, with the view set to GONE right after
        // the animation starts.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.0f);
        scaleAnimation.setDuration(200);
        view.setAnimation(scaleAnimation);
        scaleAnimation.startNow();
        view.setVisibility(View.GONE);
    }

    public void loadLastPaper(){
        // Keyed by user id and course id, so each user and course has its own last-done paper.
        String key = "PEPER_LAST_DOING_"+ AssistModule.INSTANCE.getUserState().getUserId()+"_"+ AssistModule.INSTANCE.getUserState().getCourseId();
        lastPaper = new CacheStore<>(AppContext.getContext(),"PEPER_LAST_DOING_", Paper.class).get(key);
        if(lastPaper != null){
            lastDoneLayout.setVisibility(View.VISIBLE);
            lastPaperTitleText.setText(lastPaper.getTitle());
            // Marks the banner as shown so that the next upward scroll does not animate it in
            // again.
            lastPaperShown = true;
        }else{
            lastDoneLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rl_last_done){
            // Continues the cached last paper with the continue-or-quit exercise type.
            ExerciseLauncher.launch(getActivity(),lastPaper, ExerciseType.RACE_CONTINUE_QUIT_NORMAL_RESPONSE);
        }else if(v.getId() == R.id.rl_load_fail){//加载失败，点击刷新
            if (!AssistUtil.isNetworkAvailable(getActivity())) {
                showMessage(getText(R.string.network_connet_fail));
            } else {
                loadFailLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                // Retrying re-reads the saved condition, which ends in a fresh first-page load.
                refreshCondition();

            }

        }else if(v.getId() == R.id.tv_filter){
            showFilterDialog();
        }else if(v.getId() == R.id.btn_back){
            getActivity().finish();
        }
    }


    /**
     * Either path ends in loadPapers(false); without a saved condition the default shows all
     * statuses and hides the filter summary.
     */
    private void refreshCondition() {
        condition = loadSavedCondition();
        if (condition != null) {
            applyCondition(condition);
        } else {
            //没有筛选条件，就默认显示全部状态的试卷
            condition = new PaperSelectionCondition();
            condition.setStatus(-1);
            selectConditionLayout.setVisibility(View.GONE);
            headerBottomLine.setVisibility(View.VISIBLE);
        }
        loadPapers(false);
    }

    private void applyCondition(PaperSelectionCondition condition) {
        // Area 0, year 0, type 0 and status -1 together mean no filter, which skips to hiding the
        // summary; any other value shows it.
        if (!(condition.getAreaId()==0
        &&condition.getYear() == 0
        &&condition.getPaperType() == 0
        &&condition.getStatus()==-1)
                ){
            //某一区域隐藏时，与之相邻的分隔线也隐藏
            divider1.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);
            divider3.setVisibility(View.VISIBLE);
            // Area 0 hides the area label along with divider2.
            if(condition.getAreaId() == 0){
                areaText.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
            }else {
                areaText.setVisibility(View.VISIBLE);
                areaText.setText(condition.getAreaName());
            }
            if(condition.getYear() !=0) {
                yearText.setText(String.valueOf(condition.getYear()));
                yearText.setVisibility(View.VISIBLE);
            }else{
                yearText.setVisibility(View.GONE);
            }
            // Type position 0 hides the type label, 1 or 2 shows its name, and any other value
            // leaves its visibility as it was.
            switch (condition.getPaperTypePosition()){
                case 0:
                    paperTypeText.setVisibility(View.GONE);
                    break;
                case 1:
                case 2:
                    paperTypeText.setVisibility(View.VISIBLE);
                    paperTypeText.setText(condition.getPaperTypeName());
                    break;
            }
            if(condition.getStatus() == -1)statusText.setVisibility(View.GONE);
            else {
                statusText.setVisibility(View.VISIBLE);
                // The status label comes from the paperStatus string array, indexed by the
                // condition's status position.
                statusText.setText(paperStatusNames[condition.getStatusPosition()]);
            }
            // Labels appear in the order year, area, type and status, and each divider is kept
            // only where labels stand on both of its sides.
            boolean regin1Showing = yearText.getVisibility() == View.VISIBLE;
            boolean regin2Showing = areaText.getVisibility() == View.VISIBLE;
            boolean regin3Showing = paperTypeText.getVisibility()==View.VISIBLE;
            boolean regin4Showing = statusText.getVisibility()==View.VISIBLE;
            areaText.setPadding(padding,0,0,0);
            statusText.setPadding(padding,0,0,0);
            paperTypeText.setPadding(padding,0,0,0);
            // divider1 follows the year label and stays visible only when the year and at least
            // one other label are shown.
            if(!regin1Showing)divider1.setVisibility(View.GONE);
            else if(!(regin2Showing||regin3Showing||regin4Showing)){
                if(!(regin3Showing||regin4Showing||regin2Showing))
                divider1.setVisibility(View.GONE);
            } else {
                divider1.setVisibility(View.VISIBLE);
            }
            // With the next check, divider3 stays visible only when both the type and the status
            // labels are shown; with only year and status set, divider1 is visible and the other
            // two are hidden.
            if(!regin4Showing)divider3.setVisibility(View.GONE);
            else if(!(regin2Showing||regin3Showing||regin4Showing)){
                divider1.setVisibility(View.GONE);
            }
            // divider2 is hidden unless year or area and type or status are shown, and it remains
            // hidden if the area step already hid it.
            if(!(regin2Showing || regin1Showing) || !(regin3Showing||regin4Showing))
                divider2.setVisibility(View.GONE);
            if(!regin3Showing){
                divider3.setVisibility(View.GONE);
            }

            showView(selectConditionLayout);
            headerBottomLine.setVisibility(View.GONE);
            // With the year hidden, the first visible label loses its 9 dp padding so it starts at
            // the left edge.
            if(!regin1Showing){
                if(regin2Showing) areaText.setPadding(0,0,0,0);
                else if(regin3Showing) paperTypeText.setPadding(0,0,0,0);
                else if(regin4Showing) statusText.setPadding(0,0,0,0);
            }
            return;
        }
        // Collapses the summary only when it is visible, so it is not animated a second time.
        if (selectConditionLayout.getVisibility() == View.VISIBLE) {
            hideView(selectConditionLayout);
            headerBottomLine.setVisibility(View.VISIBLE);
        }
    }

    private PaperSelectionCondition loadSavedCondition() {
        // Keyed by user id and course id; a null result means no condition is saved for this pair.
        String key = "PAPER_SELECTION_CONDITION_"+AssistModule.INSTANCE.getUserState().getUserId()+"_"+AssistModule.INSTANCE.getUserState().getCourseId();
        return new CacheStore<>(AppContext.getContext(), "PAPER_SELECTION_CONDITION_", PaperSelectionCondition.class).get(key);
    }

    @ReceiveEvents(name="paper_select_condition_change")
    private void onReSelectionPaper() {
        PaperSelectionCondition savedCondition = loadSavedCondition();
        if (savedCondition != null) {
            condition = savedCondition;
            applyCondition(condition);
            loadPapers(false);
        }
    }


    /**
     * Shared by the adapter's item clicks and by showRaceIfNeeded for papers with status 0.
     */
    private OnPaperClickListener paperClickListener = new OnPaperClickListener(){
        @Override
        public void onPaperClick(Paper paper) {//点击去作答
            showPreparePrompt(paper);
        }
    };

    private void showPreparePrompt(final Paper paper) {
        DialogHelper.show(getActivity().getSupportFragmentManager(), new DialogHelper.DialogFragmentFactory<DialogFragment>() {
            @Override
            public DialogFragment create() {
                PaperPrepareDialog df = new PaperPrepareDialog();
                Bundle args = new Bundle();
                // PaperPrepareDialog reads the paper back under this same key, so the two strings
                // must match.
                args.putSerializable("PARER_KEY", paper);
                df.setArguments(args);
                return df;
            }
        }, "");
    }

    @ReceiveEvents(name="SHOW_FILTER_DIALOG")
    private void showFilterDialog(){
        // simulateCache is created in onResume, and before that this does nothing. On a cache miss
        // it fetches first (the true argument), and the dialog opens once the data is stored.
        if (simulateCache != null) {
            String key = "CURRENT_COURSE_SIMULATE_" + AssistModule.INSTANCE.getUserState().getCourseId();
            Simulate simulate = simulateCache.get(key);
            if (simulate == null) {
                loadSimulates(true, key);
            } else {
                FilterPaperFragmentDialog df = new FilterPaperFragmentDialog();
                Bundle args = new Bundle();
                args.putSerializable(simulateKey, simulate);
                df.setArguments(args);
                df.show(getChildFragmentManager(), "");
            }
        }
    }

    /**
     * Does nothing when offline, and failures are ignored.
     */
    private void loadSimulates(final boolean shoDialog, final String key) {
        if (AssistUtil.isNetworkAvailable(getActivity())) {
            postAction(new GetSimulatesAction(), new RequestCallback<ArrayList<Simulate>>() {
                @Override
                public void onSuccess(ArrayList<Simulate> data) {
                    if (data != null && data.size()>0) {
                        for (Simulate simulate : data) {
                            if(simulate.getFilterAreas() != null && simulate.getFilterAreas().size() >0){
                                // Every Simulate with a non-empty filter-area list is stored under
                                // the same key, so the last such item in the response wins.
                                simulateCache.put(key, simulate);
                            }
                        }
                        // Calling showFilterDialog again now hits the cache and opens the dialog;
                        // if no item qualified, no dialog opens.
                        if(shoDialog && simulateCache.get(key) != null) showFilterDialog();
                    }
                }

                @Override
                public void onFail(RequestError error) {
                    error.getMessage();
                }
            });
        }
    }

}
