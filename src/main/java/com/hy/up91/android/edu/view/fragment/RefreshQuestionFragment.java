/*
 * Shows a tree of question-bank catalog entries (AnswerSpreadData) fetched from the course
 * service, with pull-to-refresh, a purchase mask for courses whose status is 2 or 3, and entry
 * buttons that start exercises or open other screens. Every fetch goes through
 * loadRefreshQuestion: a null node with type 1 loads the top level, a node with type 1 loads its
 * children, and type 3 re-fetches one pending node. handleQuestionResult pushes the reply into the
 * adapter after prepareChildren has normalised levels, parent ids and empty entries. The loading
 * flag, bankId, previewData and pendingSpreadData are shared between these paths, the listeners
 * and the lifecycle callbacks. initViews and initAdapter must run before the first load, because
 * loading reads both the views and the adapter.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.view.RefreshStateHelper;
import com.hy.up91.android.edu.view.listener.BankChangeListener;
import com.hy.up91.android.edu.view.listener.EntryClickListener;
import com.hy.up91.android.edu.view.listener.ItemRightButtonClickListener;
import com.hy.up91.android.edu.view.listener.CatalogSelectListener;
import com.hy.up91.android.edu.view.activity.AbilityAtlasActivity;
import com.hy.up91.android.edu.view.activity.ContainerActivity;
import com.hy.up91.android.edu.view.activity.MainActivity;
import com.hy.up91.android.edu.view.adapter.RefreshQuestionAdapter;
import com.hy.up91.android.edu.view.base.EduBaseFragment;
import com.hy.up91.android.edu.view.base.MenuFragmentTag;
import com.hy.up91.android.edu.view.widget.RecyclerViewItemExpandAdapter;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.view.pay.PayDialogFragment;
import com.nd.cloudatlas.CloudAtlasAgent;
import com.nd.hy.android.commons.ui.dialog.DialogHelper;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.AssistUtil;
import com.nd.hy.android.hermes.assist.util.DpUtil;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.hy.android.hermes.assist.view.layoutmanager.WrappableLinearLayoutManager;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.up591.android.R;
import com.up91.android.exercise.launcher.RefreshQuestionLauncher;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.Bank;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;
import com.up91.android.exercise.service.model.RefreshQuestion;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Every callback it implements (refresh, click, touch, course-data change, reload) ends in
 * loadRefreshQuestion, a dialog, or navigation to another screen.
 */
public class RefreshQuestionFragment extends EduBaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        View.OnTouchListener, LeftDrawerFragment.OnCourseDataChangedListener,
        RefreshQuestionLauncher.ReloadListener {
    private String logTag = "RefreshQuestionFragment";
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    TextView noDataText;
    TextView changeText;
    ProgressBarCircularIndeterminate loadingProgress;
    ImageView defaultBgImage;
    RelativeLayout networkFailLayout;
    RelativeLayout feeBankMask;
    TextView openAgainText;
    LinearLayout hasNoOpenedLayout;
    TextView openBankText;
    TextView bankPreviewText;
    ImageView backButton;
    RelativeLayout headerLayout;
    TextView headerTitle;

    /**
     * Shared by the request, the bank selector, the smart-exercise dialog and the predict-score
     * screen; 0 means no bank is chosen yet, and handleQuestionResult then takes the first bank of
     * the reply.
     */
    int bankId;
    DefaultItemAnimator itemAnimator;
    private LinearLayoutManager layoutManager;
    private RefreshQuestionAdapter adapter;
    private Course course;
    private long lastRefreshTime;
    /**
     * True while a question request is in flight; it blocks a second request, expand and collapse,
     * and touches on the list (see onTouch).
     */
    private boolean loading = false;
    private Subscription questionSubscription;
    private Subscription courseInfoSubscription;
    private String predictScore;
    /**
     * The node whose counts must be re-fetched after the user picks in the type dialog; onResume
     * reloads it with type 3, and handleQuestionResult clears it once that reply arrives.
     */
    private AnswerSpreadData pendingSpreadData;
    /**
     * The last top-level trial child marked as preview by prepareChildren; it decides whether the
     * preview button is visible and is the node shown when that button is tapped.
     */
    private AnswerSpreadData previewData;
    /**
     * Time of the last accepted continue-refresh tap, used by continueRefresh to drop repeated
     * taps.
     */
    private long lastActionTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_refresh_qusetion;
    }

    @Override
    protected void onInitView(Bundle savedState) {
        // The views must be bound first, because every later step here touches them.
        initViews();
        loadCourse();
        // Must run before the first load, because loadRefreshQuestion and handleQuestionResult
        // call the adapter without checking it.
        initAdapter();
        networkFailLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        initRecyclerView();
        swipeRefreshLayout.setColorSchemeResources(ActivityInjector
                .resolveAttr(R.attr.color_progress_bar_arrow));
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(ActivityInjector
                .resolveAttr(R.attr.color_common_bg));
        initListeners();
        // A null node with type 1 asks for the top level of the tree.
        loadRefreshQuestion(null, 1, false);
    }

    private void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.sr_refresh_question_tree);
        recyclerView = (RecyclerView) findView(R.id.orv_refresh_question);
        noDataText = (TextView) findView(R.id.tv_no_data);
        changeText = (TextView) findView(R.id.tv_change_text);
        loadingProgress = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        defaultBgImage = (ImageView) findView(R.id.iv_refresh_default_bg);
        networkFailLayout = (RelativeLayout) findView(R.id.rl_network_fail);
        feeBankMask = (RelativeLayout) findView(R.id.rl_fee_bank_mask);
        openAgainText = (TextView) findView(R.id.tv_open_agin);
        hasNoOpenedLayout = (LinearLayout) findView(R.id.ll_has_no_opened);
        openBankText = (TextView) findView(R.id.tv_open_bank);
        bankPreviewText = (TextView) findView(R.id.tv_bank_preview);
        backButton = (ImageView) findView(R.id.btn_back);
        headerLayout = (RelativeLayout) findView(R.id.header);
        headerTitle = (TextView) findView(R.id.tv_header_title);
        headerTitle.setText(R.string.text_refresh);
        // The header state is read only once, when the views are bound, and is not checked again
        // later.
        if(RefreshStateHelper.isHeaderHidden()){
            headerLayout.setVisibility(View.GONE);
        }else{
            headerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadCourse() {
        // Reads a snapshot of the current course; onReload calls this again so that a course
        // switch takes effect.
        course = UserStudyRecord.getCurrentCourse();
    }

    private void initListeners() {
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setOnTouchListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null list means the views were never bound, so the host activity is closed instead of
        // running further.
        if (recyclerView == null) {
            getActivity().finish();
            return;
        }
        // Rebuilds the layout manager if the list has lost it, so that the list can lay out its
        // items again.
        if (recyclerView.getLayoutManager() == null) {
            initRecyclerView();
        }
        // A type was picked in the dialog while this screen was hidden; that node is re-fetched
        // with type 3 now that the screen is visible again.
        if (pendingSpreadData != null) {
            loadRefreshQuestion(pendingSpreadData, 3, false);
        }
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new WrappableLinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
    }

    /**
     * spreadData null means the top level and a node means that node's subtree; type 1 fetches or
     * expands and type 3 refreshes a node in place. With reset the list is cut down to one empty
     * placeholder and previewData is dropped before fetching.
     */
    private void loadRefreshQuestion(final AnswerSpreadData spreadData, final int type,
                                     final boolean reset) {
        int catalogId = 0;
        if (reset) {
            List<AnswerSpreadData> list = new ArrayList<>();
            list.add(new AnswerSpreadData());
            adapter.replaceSpreadData(list);
            previewData = null;
        }

        // The default background is shown only when the login name is empty and the user type is
        // 1771.
        if ("".equals(AppConfig.loginName)
                && AssistModule.INSTANCE.getUserState().getUserType() == 1771) {
            defaultBgImage.setVisibility(View.VISIBLE);
        } else {
            defaultBgImage.setVisibility(View.GONE);
        }

        networkFailLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        setRefreshing(true);
        // When offline, the spinner stops and a message is shown. The full-screen retry layout
        // appears only if the adapter holds at most one item and the user type is not 1771, so a
        // list that is already filled stays visible.
        if (!AssistUtil.isNetworkAvailable(getActivity())) {
            setRefreshing(false);
            showMessage(getString(R.string.network_connet_fail));
            // 当加载到一级标题后网络异常,就不会删除列表数据
            if ((adapter == null || adapter.getItemCount() <= 1)
                    && AssistModule.INSTANCE.getUserState().getUserType() != 1771) {
                networkFailLayout.setVisibility(View.VISIBLE);
            }
        } else {
            networkFailLayout.setVisibility(View.GONE);
            // A request starts only for a nonzero user type and when no other request is running;
            // otherwise the spinner is simply stopped.
            if (AssistModule.INSTANCE.getUserState().getUserType() != 0 && !loading) {
                if (spreadData != null) {
                    // For a child request the node's own bank and catalog replace the current
                    // ones; for the top level, catalogId stays 0 and bankId keeps its value.
                    bankId = spreadData.getBankId();
                    catalogId = spreadData.getCatalogId();
                }
                loading = true;
                // The anonymous subscriber below can capture only a final local, so catalogId is
                // copied here.
                final int finalCatalogId = catalogId;
                // The work runs on the io scheduler and the reply is delivered on the main thread,
                // where views may be changed; the subscription is kept so that onDestroy can
                // cancel it.
                questionSubscription = getDataLayer().getCourseService()
                        .getRefreshQuestion(course, catalogId, type, bankId)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<RefreshQuestion>() {
                            @Override
                            public void call(RefreshQuestion refreshQuestion) {
                                this.onQuestionLoaded(refreshQuestion);
                            }

                            public void onQuestionLoaded(
                                    RefreshQuestion refreshQuestion) {
                                lastRefreshTime = System.currentTimeMillis();
                                // Cleared before the reply is handled so that expand and touch are
                                // allowed again as soon as the list updates.
                                loading = false;
                                handleQuestionResult(refreshQuestion, spreadData, reset, type, finalCatalogId);
                                // Runs after handling because prepareChildren may have just set
                                // previewData, and that decides whether the preview button is
                                // visible.
                                updateFeeBankMask();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                this.onQuestionLoadError(throwable);
                            }

                            public void onQuestionLoadError(
                                    Throwable throwable) {
                                // The progress view may still be visible from a course-info load
                                // or a continue-refresh launch.
                                if (loadingProgress != null && loadingProgress.getVisibility() == View.VISIBLE) {
                                    loadingProgress.hide();
                                }
                                setRefreshing(false);
                                String message = throwable.getMessage();
                                // A timestamp authentication error is replaced by a generic
                                // "refresh" message; any other message is shown as it is.
                                if (!TextUtils.isEmpty(message) && message.contains("UC/AUTH_INVALID_TIMESTAMP")) {
                                    message = getString(R.string.loading_fail_please_refresh);
                                }
                                showMessage(message);
                                // Reset on failure too, or every later request, expand and touch
                                // would stay blocked.
                                loading = false;
                                itemAnimator.endAnimations();
                            }

                        });
            } else {
                setRefreshing(false);
            }
        }
    }

    /**
     * The mask is shown only for course status 2 or 3. Status 3 shows the renew text with the
     * discounted price; status 2 shows the not-opened layout, with the preview button only when
     * previewData is set. A discounted price of 0 or less hides the mask anyway: for example
     * status 2 with price 0 leaves the mask gone.
     */
    private void updateFeeBankMask() {
        if (course != null && (course.getStatu() == 3
                || course.getStatu() == 2)) {
            feeBankMask.setVisibility(View.VISIBLE);
            if (course != null && course.getStatu() == 3) {
                hasNoOpenedLayout.setVisibility(View.GONE);
                openAgainText.setVisibility(View.VISIBLE);
                openAgainText.setOnClickListener(this);
                openAgainText.setText(getString(R.string.bank_price_renew, DpUtil.formatPrice(String.valueOf(course.getDisPrice())), course.getPriceUnit()));

            } else {
                hasNoOpenedLayout.setVisibility(View.VISIBLE);
                openAgainText.setVisibility(View.GONE);
                if (previewData == null) {
                    bankPreviewText.setVisibility(View.GONE);
                } else {
                    bankPreviewText.setVisibility(View.VISIBLE);
                }
            }
            if (course.getDisPrice() > 0 ) {
                feeBankMask.setVisibility(View.VISIBLE);
                // The open-bank text and click handlers are bound here for both status 2 and
                // status 3, whenever the price is above 0.
                openBankText.setText(getString(R.string.bank_price, DpUtil.formatPrice(String.valueOf(course.getDisPrice())), course.getPriceUnit()));
                openBankText.setOnClickListener(this);
                bankPreviewText.setOnClickListener(this);
            } else {
                feeBankMask.setVisibility(View.GONE);
            }
        } else {
            feeBankMask.setVisibility(View.GONE);
        }
    }

    /**
     * A null reply only stops the spinner. For the top level the bank is chosen and the root is
     * placed at position 0, followed by its prepared children. Type 1 expands the requested node
     * and type 3 replaces it.
     */
    private void handleQuestionResult(RefreshQuestion refreshQuestion,
                                      AnswerSpreadData spreadData, boolean reset, int type, int catalogId) {
        setRefreshing(false);
        if (refreshQuestion != null) {
            // The predicted score is rounded half-up to a whole number: 72.5 gives "73" and 72.4
            // gives "72".
            if (refreshQuestion.isShowPredict())
                predictScore = String.valueOf(new BigDecimal(refreshQuestion.getPredictScore())
                        .setScale(0, BigDecimal.ROUND_HALF_UP));
            AnswerSpreadData result = refreshQuestion.getAnswerSpreadData();
            adapter.notifyDataSetChanged();
            if (spreadData == null) {
                List<Bank> bankList = refreshQuestion.getBankList();
                // Keeps a bank chosen earlier, by the selector or a child request, and falls back
                // to the first bank only when none is set.
                if (bankId == 0) {
                    bankId = bankList.get(0).getId();
                }
                if (result != null) {
                    result.setBankId(bankId);
                    adapter.setRefreshQuestion(refreshQuestion);
                    if (result.getChildren() != null
                            && result.getChildren().size() > 0) {
                        List<AnswerSpreadData> adapterItems = prepareChildren(result);
                        adapterItems.add(0, result);
                        adapter.replaceSpreadData(adapterItems);
                    }
                    // The adapter gets the course only for status 2 or 3; for any other status it
                    // is cleared to null.
                    if (adapter != null) {
                        if (course != null
                                && (course.getStatu() == 3 || course
                                .getStatu() == 2)) {
                            adapter.setCourse(course);
                        } else {
                            adapter.setCourse(null);
                        }
                        int size = bankList.size();
                        if (bankList != null && size > 0) {
                            // The reset flag tells the adapter whether to select the first bank
                            // again after a reload.
                            adapter.setFirstBankSelected(reset);
                            adapter.setBankList(bankList);
                        }
                    }
                } else {
                    // An empty reply leaves an existing list untouched; the no-data text appears
                    // only when the adapter holds nothing.
                    if (adapter != null && adapter.hasData()) {
                        return;
                    }
                    noDataText.setVisibility(View.VISIBLE);
                }
            } else if (type == 1) {
                // Clears the node's loading state and attaches the fetched children before
                // expanding it with their prepared form.
                spreadData.setIsloading(false);
                spreadData.setChildren(result.getChildren());
                adapter.expandItem(spreadData, prepareChildren(spreadData));
            } else if (type == 3) {
                adapter.updateItem(refreshQuestion.getAnswerSpreadData());
                // Cleared so that the next onResume does not request the same node again.
                pendingSpreadData = null;
            }
            // Ends running item animations at once, so that onTouch stops consuming touches on the
            // list.
            itemAnimator.endAnimations();
        }
    }

    /**
     * The change is posted 150 ms later, and the view is checked again inside the runnable because
     * it may be gone by then. A true followed at once by false ends as false, since both posts
     * have the same delay and run in the order they were posted.
     */
    public void setRefreshing(final boolean isRefreshing) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(isRefreshing);
                }
            }, 150);
        }
    }

    /**
     * Wires the adapter to the four listeners below, which handle expand, the right-hand item
     * button, bank changes and entry clicks.
     */
    private void initAdapter() {
        adapter = new RefreshQuestionAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setItemExpandStateListener(expandListener);
        adapter.setItemRightButtonClickListener(itemListener);
        adapter.setBankSelectListener(bankChangeListener);
        adapter.setClickListener(entryClickListener);
    }

    /**
     * Changes the children list it reads from getChildren and returns that same list. Entries with
     * no questions or no title are removed after the loop, which avoids changing the list while it
     * is iterated. Example: under root catalog 10 (level 0), child A (catalog 11, 5 questions)
     * gets level 1, parentId 10 and topParentId 11, while child B with 0 questions is removed.
     */
    private List<AnswerSpreadData> prepareChildren(AnswerSpreadData parentSpreadData) {
        final List<AnswerSpreadData> spreadDatas = parentSpreadData
                .getChildren();
        List<AnswerSpreadData> removedDatas = null;
        for (AnswerSpreadData spreadData : spreadDatas) {
            // 修改试读章节
            if (parentSpreadData.getLevel() == 0
                    && spreadData.getTrialFlag() == 1) {
                // 如果没有开课,一级标题标记为预览
                if (course.getStatu() == 2
                        && spreadData.getTotalCount() > 0 && !TextUtils.isEmpty(spreadData.getTitle())) {
                    // Among several matching children, the last one wins as previewData.
                    previewData = spreadData;
                    spreadData.setPreview(true);
                }
                spreadData.setOpenTimeUnit(course.getPriceUnit());
            }
            // 去掉没有题目或没有标题的项
            if (spreadData.getTotalCount() == 0 || TextUtils.isEmpty(spreadData.getTitle())) {
                if (removedDatas == null) {
                    removedDatas = new ArrayList<>();
                }
                removedDatas.add(spreadData);
                continue;
            }
            spreadData.setBankId(parentSpreadData.getBankId());
            spreadData.setParentId(parentSpreadData.getCatalogId());
            spreadData.setLevel(parentSpreadData.getLevel() + 1);
            if (parentSpreadData.getLevel() == 0) {
                // A first-level child is its own top ancestor; deeper children inherit the top
                // ancestor of their parent.
                spreadData.setTopParentId(spreadData.getCatalogId());
            } else {
                spreadData.setTopParentId(parentSpreadData.getTopParentId());
            }
            // 最后一级不可展开
            if (parentSpreadData.getLevel() == 2) {
                // Children of a level-2 parent end at level 3 and cannot be expanded.
                spreadData.setExpandAble(false);
            }
        }

        if (removedDatas != null && removedDatas.size() > 0) {
            spreadDatas.removeAll(removedDatas);
        }

        return spreadDatas;
    }

    @Override
    public void onRefresh() {
        // Pulling to refresh reloads the top level without a reset, so the current list stays
        // until the reply arrives; the pull is then logged as an analytics event.
        loadRefreshQuestion(null, 1, false);
        CloudAtlasAgent.onEvent("REFRESH_QUESTION_TIMES");
    }

    // 改变学科
    @ReceiveEvents(name = {"refresh_question_change"})
    private void onRefreshQuestionChange() {
        // When the subject changes, sticky bus events are cleared and any pending node is dropped,
        // so that a stale type-3 reload cannot follow the top-level reload.
        EventBus.clearStickyEvents(new String[]{});
        pendingSpreadData = null;
        loadRefreshQuestion(null, 1, false);
    }

    /**
     * Ignored while a request is running. An expanded node scrolls the list to the top and
     * collapses. A collapsed node shakes a purchase button after 150 ms when a course is set, then
     * either fetches its children (type 1) or expands the children it already holds.
     */
    RecyclerViewItemExpandAdapter.ExpandListener expandListener = new RecyclerViewItemExpandAdapter.ExpandListener() {
        @Override
        public void onExpandStateChange(AnswerSpreadData spreadData) {
            if (loading) {
                return;
            }
            if (spreadData.isExpanded()) {
                recyclerView.scrollToPosition(0);
                adapter.collapseItem(spreadData);
            } else {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (course != null) {
                            shakeIfNotOpened();
                        }
                    }
                }, 150);
                List<AnswerSpreadData> children = spreadData
                        .getChildren();
                if (children == null || children.size() <= 0) {
                    loadRefreshQuestion(spreadData,
                            1, false);
                } else {
                    // Children whose first entry is still level 0 have not been through
                    // prepareChildren, which always sets a level of at least 1.
                    if (children.get(0).getLevel() == 0) {
                        prepareChildren(spreadData);
                    }
                    adapter.expandItem(spreadData,
                            children);
                    loading = false;
                    itemAnimator.endAnimations();
                }
            }
        }
    };

    /**
     * Shakes the renew button for status 3 or the open button for status 2 and returns true in
     * both cases; for any other status it returns false and shakes nothing. Callers go on only
     * when it returns false.
     */
    private boolean shakeIfNotOpened() {
        boolean isOpened = true;
        int statu = course.getStatu();
        if (statu == 3) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.shacke);
            openAgainText.startAnimation(anim);
        } else if (statu == 2) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.shacke);
            openBankText.startAnimation(anim);
        } else {
            isOpened = false;
        }
        return isOpened;
    }

    public ItemRightButtonClickListener itemListener = new ItemRightButtonClickListener() {
        @Override
        public void onRightButtonClick(ErrowQuestionKnowledge data) {
        }

        @Override
        public void onRightButtonClick(AnswerSpreadData data) {
            // The type dialog opens only when there is no course or its status is neither 2 nor 3;
            // otherwise a purchase button is shaken.
            if (course == null || !shakeIfNotOpened()) {
                showTypeDialog(data);
            }
        }

    };

    BankChangeListener bankChangeListener = new BankChangeListener() {
        @Override
        public void onBankChanged(int bankId) {
            // The new bank is stored before the top-level reload; a null node keeps bankId as it
            // is, so the request goes to this bank.
            RefreshQuestionFragment.this.bankId = bankId;
            loadRefreshQuestion(null, 1, false);

        }
    };

    // 弹出题型选择对话框
    private void showTypeDialog(final AnswerSpreadData data) {
        // The dialog receives what adapter.cloneWithChildren returns, and nothing opens when that
        // is null. When a type is picked, pendingSpreadData becomes the node itself at level 1, or
        // its top-level ancestor found by topParentId; onResume then re-fetches that node with
        // type 3. The chosen type is not used here.
        final AnswerSpreadData cloned = adapter.cloneWithChildren(data);
        if (cloned != null)
            DialogHelper.show(getChildFragmentManager(),
                    new DialogHelper.DialogFragmentFactory<DialogFragment>() {
                        @Override
                        public DialogFragment create() {
                            RefreshQuestionTypeFragmentDialog fragmentDialog = new RefreshQuestionTypeFragmentDialog();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("answer_spread_data", cloned);
                            fragmentDialog.setArguments(bundle);
                            fragmentDialog.setListener(new CatalogSelectListener() {
                                @Override
                                public void onCatalogSelected(int type) {
                                    if (data.getLevel() == 1) {
                                        pendingSpreadData = data;
                                    } else {
                                        pendingSpreadData = adapter.findByCatalogId(data.getTopParentId());
                                    }
                                }
                            });
                            return fragmentDialog;
                        }
                    }, "");
    }

    private EntryClickListener entryClickListener = new EntryClickListener() {
        @Override
        public void onEntryClick(int id) {
            // For a course with status 2 or 3, every entry only shakes whichever purchase button
            // is visible and opens nothing.
            if (course != null && (course.getStatu() == 3
                    || course.getStatu() == 2)) {
                if (openAgainText.getVisibility() == View.VISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.shacke);
                    openAgainText.startAnimation(anim);
                } else if (openBankText.getVisibility() == View.VISIBLE) {
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.shacke);
                    openBankText.startAnimation(anim);
                }
            } else {
                if (id == R.id.tv_smart_exercise) {
                    // The smart-exercise entry routes by the stored state: 4 opens the race
                    // screen, 5 the paper screen and 6 the smart exercise; any other state does
                    // nothing.
                    int state = RefreshStateHelper.getState();
                    if(state == 4){
                        ContainerActivity.start(getActivity(), MenuFragmentTag.RaceFragment, null);
                    }else if(state == 5){
                        ContainerActivity.start(getActivity(), MenuFragmentTag.PaperFragment, null);
                    }else if(state == 6){
                        startSmartExercise();
                    }
                } else if (id == R.id.tv_smart) {
                    startSmartExercise();
                } else if (id == R.id.tv_race) {
                    ContainerActivity.start(getActivity(), MenuFragmentTag.RaceFragment, null);
                } else if (id == R.id.tv_paper) {
                    ContainerActivity.start(getActivity(), MenuFragmentTag.PaperFragment, null);
                } else if (id == R.id.rl_predict_score) {
                    // 用户未注册
                    if (AssistModule.INSTANCE.isNoneRegisterState()) {
                        AssistUtil.showLoginDialog(getChildFragmentManager());
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("BANK_ID", bankId);
                        bundle.putString("predictScore", predictScore);
                        navi2Page(AbilityAtlasActivity.class, bundle, false);
                    }
                } else if (id == R.id.rl_continue_refresh) {
                    continueRefresh();
                }
            }
        }
    };

    /**
     * The flag is stored per user id and defaults to true, so a user with no stored value counts
     * as a first-time user.
     */
    private boolean isFirstSmartExercise() {
        return getActivity().getSharedPreferences("is_first_smart_exercise", Context.MODE_PRIVATE)
                .getBoolean("is_first_smart_exercise" + AssistModule.INSTANCE.getUserState().getUserId(), true);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the spinner shows; this reflects the state applied by the 150 ms
        // posts from setRefreshing, not the state most recently requested.
        if (swipeRefreshLayout.isRefreshing())
            return;
        int id = v.getId();
        if (id == R.id.rl_network_fail) {
            // 重试
            networkFailLayout.setVisibility(View.GONE);
            loadRefreshQuestion(null, 1, false);
        } else if (id == R.id.tv_open_agin
                || id == R.id.tv_open_bank) {
            // Opening or renewing needs a registered user; everyone else gets the login dialog
            // first.
            if (AssistModule.INSTANCE.isNoneRegisterState()) {
                AssistUtil.showLoginDialog(getChildFragmentManager());
            } else {
                loadCourseInfo();
            }
        } else if (id == R.id.tv_bank_preview) {
            showTypeDialog(previewData);
        } else if (id == R.id.btn_back) {
            getActivity().finish();
        }
    }

    /**
     * Shows progress, loads the course's info on the io scheduler and handles it on the main
     * thread. Progress is hidden on both success and failure, and the pay dialog opens only for a
     * non-null result.
     */
    private void loadCourseInfo() {
        loadingProgress.show();
        courseInfoSubscription = getDataLayer().getCourseService()
                .getCourseInfo(course.getCourseId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CourseInfo>() {
                    @Override
                    public void call(CourseInfo courseInfo) {
                        this.onCourseInfoLoaded(courseInfo);
                    }

                    public void onCourseInfoLoaded(CourseInfo courseInfo) {
                        loadingProgress.hide();
                        if (courseInfo != null) {
                            Log.d(logTag, courseInfo.toString());
                            showPayDialog(courseInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        this.onCourseInfoError(throwable);
                    }

                    public void onCourseInfoError(Throwable throwable) {
                        loadingProgress.hide();
                        showMessage(throwable.getMessage());
                    }

                });
    }

    private void showPayDialog(final CourseInfo info) {
        // The reply can arrive after the activity is gone or closing, and the dialog cannot be
        // shown then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        CoursePayInfo payInfo = new CoursePayInfo();
        PriceStrategy priceStrategy = info.getPriceStrategy();
        payInfo.setPriceStrategy(priceStrategy);
        payInfo.setType(info.getType());
        payInfo.setBuyChapterIds(info.getBuyChapterIds());
        payInfo.setCourseId(info.getCourseId());
        payInfo.setCourseTitle(info.getTitle());
        payInfo.setProductType(info.getProductType());
        // Marks the payment as a bank opening.
        payInfo.setOpenBank(true);
        // With a price strategy, the dialog offers a single "all course" chapter at the strategy's
        // sale price; without one, no chapters are set.
        if (priceStrategy != null) {
            payInfo.setHasPackage(priceStrategy.isHasPackage());
            Chapter chapter = new Chapter();
            chapter.setIsAll(true);
            chapter.setTitle(getString(com.nd.android.lesson.R.string.all_course));
            chapter.setPrice(priceStrategy.getSalePrice());
            List<Chapter> chapters = new ArrayList<>();
            chapters.add(chapter);
            payInfo.setChapters(chapters);
        }
        PayDialogFragment.show(getActivity(), payInfo);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the list while a request or an item animation is
        // running, so the user cannot scroll or expand in the middle of an update.
        return v.getId() == R.id.orv_refresh_question && (loading || itemAnimator.isRunning());
    }

    private void continueRefresh() {
        // Drops taps less than 1000 ms after the last accepted one: taps at 0 ms and 600 ms give
        // one launch, and a tap at 1200 ms launches again.
        if (System.currentTimeMillis() - lastActionTime < 1000) {
            return;
        }
        lastActionTime = System.currentTimeMillis();
        // The progress shown here is hidden again by the launcher's callbacks, onTabSelected or
        // onLoadError.
        loadingProgress.show();
        RefreshQuestionLauncher.launch(getActivity(), this);
    }

    private void startSmartExercise() {
        // First-time users see the smart-exercise dialog with the current bank; everyone else
        // starts a normal-response race exercise on that bank directly.
        if (isFirstSmartExercise()) {
            DialogHelper.show(getChildFragmentManager(),
                    new DialogHelper.DialogFragmentFactory<DialogFragment>() {
                        @Override
                        public DialogFragment create() {
                            SmartExerciseDialog fragmentDialog = new SmartExerciseDialog();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("BANK_ID", bankId);
                            fragmentDialog.setArguments(bundle);
                            return fragmentDialog;
                        }
                    }, "");
        } else {
            SmartExerciseData data =  new SmartExerciseData();
            data.setBankId(bankId);
            data.setExerciseType(ExerciseType.RACE_NORMAL_RESPONSE);
            ExerciseLauncher.start(getActivity(), data);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels requests still in flight, so their callbacks do not touch views of a destroyed
        // fragment.
        if (questionSubscription != null) {
            questionSubscription.unsubscribe();
        }
        if (courseInfoSubscription != null) {
            courseInfoSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onReload() {
        // Resetting the bank makes the next reply pick its first bank. The course is read again,
        // and reset clears the list before the top level is fetched.
        bankId = 0;
        loadCourse();
        loadRefreshQuestion(null, 1, true);
    }

    @Override
    public void onCourseDataChanged() {
        // A course change from the left drawer reloads the same way as the launcher's reload.
        onReload();
    }

    /**
     * After a course opens, the host activity is finished only when it is MainActivity; any other
     * host stays open.
     */
    @ReceiveEvents(name = {"COURSE_OPEN_SUCCESS"})
    private void afterOpenCourse() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity)
            activity.finish();
    }

    /**
     * A course opened through the question-refresh purchase is handled the same way as any other
     * course opening.
     */
    @ReceiveEvents(name = {"COURSE_BRUSH_OPEN_SUCCESS"})
    private void brushOpenedAfter() {
        afterOpenCourse();
    }

    @Override
    public void onTabSelected(int tab) {
        // Hides the progress shown by continueRefresh. Tab 1 opens MainActivity with 0 and tab 2
        // with 1; any other tab only hides the progress.
        this.loadingProgress.hide();
        if(tab == 1){
            MainActivity.start(getActivity(),0);
        }else if(tab == 2){
            MainActivity.start(getActivity(),1);
        }
    }

    @Override
    public void onLoadError(String msg) {
        // The error message is not shown; the progress is only hidden.
        this.loadingProgress.hide();
    }
}
