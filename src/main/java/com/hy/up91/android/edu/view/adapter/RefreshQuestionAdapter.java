/*
 * A RecyclerView adapter that shows one header row at position 0 and, below it, a flattened
 * catalog tree of AnswerSpreadData rows. Row i on screen is element i of answerSpreadList, so
 * index 0 holds a placeholder that is never bound as an item. The header is filled from
 * refreshQuestion, bankList, course and the static RefreshStateHelper state, and its holder sends
 * tab and entry taps back out through the bank and entry listeners. expandItem, collapseItem and
 * updateItem change the list in place and send their own notifications. Header binding needs
 * setBankList to have been called with at least one bank before setRefreshQuestion supplies a
 * non-null value, because bindBankTitles reads bankList.get(0) unguarded.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.view.RefreshStateHelper;
import com.hy.up91.android.edu.view.customview.PorterDuffXfermodeView;
import com.hy.up91.android.edu.view.listener.BankChangeListener;
import com.hy.up91.android.edu.view.listener.EntryClickListener;
import com.hy.up91.android.edu.view.listener.ItemRightButtonClickListener;
import com.hy.up91.android.edu.view.widget.SpreadItemView;
import com.hy.up91.android.edu.view.widget.SpreadItemViewImpl;
import com.nd.android.lesson.model.CourseBuyInfo;
import com.nd.hy.android.hermes.assist.util.AssistUtil;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.sdp.imapp.fix.Hack;
import com.up591.android.R;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.Bank;
import com.up91.android.exercise.service.model.RefreshQuestion;
import com.up91.android.exercise.service.model.smart.RefreshProcessInfo;
import com.up91.android.exercise.util.StringUtil;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RefreshQuestionAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Element 0 stands for the header and is never read by onBindViewHolder. getItemCount returns
     * the full size, so the header row is counted in it.
     */
    private List<AnswerSpreadData> answerSpreadList;

    /**
     * getItemViewType returns the header type for position 0 and the item type for every other
     * position.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;

    private Context context;
    private EntryClickListener clickListener;
    private RefreshQuestion refreshQuestion;
    private BankChangeListener bankSelectListener;
    private List<Bank> bankList;
    private Course course;
    private boolean hasDataLoaded = false;
    /**
     * True means the first bank tab is the selected one. bindBankTitles only styles the two-bank
     * case when this is true, and onClick sets it either way.
     */
    private boolean isFirstBankSelected = true;
    private SpreadItemView.ExpandListener itemExpandStateListener;
    private ItemRightButtonClickListener itemRightButtonClickListener;

    /**
     * Seeding the list with one empty entry gives the header its slot. getItemCount is 1 and
     * hasData() is true straight after construction.
     */
    public RefreshQuestionAdapter(Context context) {
        this.context = context;
        answerSpreadList = new ArrayList<>();
        answerSpreadList.add(new AnswerSpreadData());
        // Never true; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Only a true argument is stored, so passing false is ignored. In the shown code, only the
     * second bank tab's click in onClick clears the flag.
     */
    public void setFirstBankSelected(boolean flag){
        if(flag)
            isFirstBankSelected = flag;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    /**
     * Keeps at most the first two banks. For example, three banks produce a new two-element list,
     * while one or two banks keep the caller's own list reference. A null argument throws
     * NullPointerException at size().
     */
    public final void setBankList(List<Bank> bankList) {
        if (bankList.size() > 2) {
            this.bankList = new ArrayList<>();
            this.bankList.add(bankList.get(0));
            this.bankList.add(bankList.get(1));
        } else {
            this.bankList = bankList;
        }
    }

    /***
     * 设置题库切换监听器
     *
     * @param bankSelectListener
     */
    public void setBankSelectListener(BankChangeListener bankSelectListener) {
        this.bankSelectListener = bankSelectListener;
    }

    public void setClickListener(EntryClickListener clickListener){
        this.clickListener = clickListener;
    }

    public final void setItemExpandStateListener(SpreadItemView.ExpandListener itemExpandStateListener) {
        this.itemExpandStateListener = itemExpandStateListener;
    }

    public final void setItemRightButtonClickListener(ItemRightButtonClickListener listener) {
        this.itemRightButtonClickListener = listener;
    }

    /**
     * A non-empty current list is refilled in place with clear and addAll, so its identity is
     * kept. Otherwise the caller's list is adopted. Nothing is notified here, so the caller must
     * refresh the view. The new list's first element takes the unbound header slot.
     */
    public void replaceSpreadData(List<AnswerSpreadData> list){
        if(answerSpreadList!=null && answerSpreadList.size()>0) {
            answerSpreadList.clear();
            answerSpreadList.addAll(list);
        }else{
            answerSpreadList = list;
        }
    }

    /**
     * The constructor's placeholder already makes this true, so it only turns false if an empty
     * list was adopted through replaceSpreadData.
     */
    public boolean hasData(){
        return answerSpreadList!=null && answerSpreadList.size()>0;
    }

    /**
     * Finds the stored row equal to the argument, using AnswerSpreadData equality, and merges the
     * fresh data into it. If no row is equal, nothing happens.
     */
    public void updateItem(AnswerSpreadData answerSpread){
        if(answerSpreadList.contains(answerSpread)){
            int i = answerSpreadList.indexOf(answerSpread);
            AnswerSpreadData inOldSpreadData = answerSpreadList.get(i);
            inOldSpreadData.updateData(answerSpread);
            // A collapsed node keeps its children off-list, so they are simply replaced. An
            // expanded node's children are rows in the list, so each one is updated recursively in
            // place. Every recursion level calls notifyDataSetChanged.
            if(inOldSpreadData.isExpandAble()){
                List<AnswerSpreadData> childList = answerSpread.getChildren();
                if(!inOldSpreadData.isExpanded()){
                    inOldSpreadData.setChildren(childList);
                }else{
                    for(AnswerSpreadData child : childList){
                        updateItem(child);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A null argument is ignored and the previous value is kept, so the header cannot be cleared
     * through this setter.
     */
    public void setRefreshQuestion(RefreshQuestion refreshQuestion) {
        if(refreshQuestion != null) {
            this.refreshQuestion = refreshQuestion;
        }
    }

    /**
     * Item rows are built in code, and the expand and right-button listeners are attached only
     * here at creation. Listeners set after rows exist do not reach those rows. The header is
     * inflated with attachToRoot false, as RecyclerView requires.
     */
    public RefreshQuestionViewHolder createHolder(ViewGroup parent, int viewType){
        View v;
        RefreshQuestionViewHolder holder;
        if(viewType == TYPE_ITEM){
            final SpreadItemView spreadItemView = new SpreadItemViewImpl(context);
            spreadItemView.setTarget(BrushExerciseActivity.class);
            spreadItemView.setItemExpandStateListener(itemExpandStateListener);
            spreadItemView.setItemRightButtonClickListener(itemRightButtonClickListener);
            holder = new RefreshQuestionViewHolder(spreadItemView);
        }else {
            v = LayoutInflater.from(context).inflate(R.layout.refresh_question_view_header, parent, false);
            holder = new RefreshQuestionViewHolder(v);
        }
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so the cast holds for both view types.
        RefreshQuestionViewHolder viewHolder = (RefreshQuestionAdapter.RefreshQuestionViewHolder)holder;
        // While refreshQuestion is null, the header holder is left exactly as it was last bound.
        if(position == 0) {
            if (refreshQuestion != null) {
                bindRefreshHeader(viewHolder);
                bindBankTitles(viewHolder);

                // With a course set, the header shows the course summary. Without one, it shows
                // remaining days and the refresh-progress block instead.
                if(course != null){
                    bindCourseInfo(viewHolder);
                } else {
                    viewHolder.feeBankSummaryLayout.setVisibility(View.GONE);
                    CourseBuyInfo courseBuyInfo = refreshQuestion.getCourseBuyInfo();
                    if (courseBuyInfo != null) {
                        showSurplusDays(viewHolder,courseBuyInfo);
                    }
                    if(RefreshStateHelper.hasRefreshProcess()){
                        RefreshProcessInfo refreshProcessInfo = refreshQuestion.getRefreshProcess();
                        viewHolder.bindRefreshProcess(refreshProcessInfo);
                    }
                }
            }
        }else{
            // Item branch: it sets flags that depend on the row's position and then hands the row
            // to the item view.
            AnswerSpreadData data = answerSpreadList.get(position);
            // These flags are only ever set here, never cleared. expandItem and collapseItem clear
            // the stale last flag on the old final row before the list changes.
            if(position == answerSpreadList.size()-1){
                data.setIsLastNote(true);
            }
            if(position == 1){
                data.setFirstNote(true);
            }
            if(data.getLevel() != 1){
                updateBackgroundType(data, position);
            }
            // nodeLevelData is computed once per row and cached. It is not recomputed after later
            // expands or collapses. It collects following rows that are siblings (same parentId),
            // shallower rows of the same top-level subtree, or level-1 rows of other subtrees.
            // Example: for a level-3 row under top parent A, a later level-2 row under A and a
            // later level-1 row B are both added.
            if(data.getNodeLevelData() == null){
                List<AnswerSpreadData> nodeLevelData = new ArrayList<>();
                for(int i = position+1; i < answerSpreadList.size(); i++){
                    if(answerSpreadList.get(i).getParentId() == data.getParentId() || (answerSpreadList.get(i).getLevel() < data.getLevel() && answerSpreadList.get(i).getTopParentId() == data.getTopParentId()) || (answerSpreadList.get(i).getLevel() == 1 && answerSpreadList.get(i).getTopParentId() != data.getTopParentId())){
                        nodeLevelData.add(answerSpreadList.get(i));
                    }
                }
                data.setNodeLevelData(nodeLevelData);
            }
            // The second argument is true exactly when a course has been set on the adapter.
            viewHolder.exerciseItemView.bindData(data,course != null);
        }
    }

    /**
     * Remaining days = whole days until the deadline parsed from getValidDays, plus one. Example:
     * 36 hours left gives 1 full day of 86,400,000 ms, which is shown as 2. A passed deadline, a
     * zero interval or an empty string gives 0.
     */
    private void showSurplusDays(RefreshQuestionViewHolder viewHolder,CourseBuyInfo courseBuyInfo) {
        long surplusDays = 0l;
        if(courseBuyInfo != null && !TextUtils.isEmpty(courseBuyInfo.getValidDays())){
            long now = System.currentTimeMillis();
            long deadline = DateUtil.parseMillis(courseBuyInfo.getValidDays());
            long intervalMillioins = deadline - now;
            if (intervalMillioins > 0) {
                surplusDays = intervalMillioins / (24 * 60 * 60 * 1000L);
                if (surplusDays >= 0) {
                    surplusDays += 1;
                } else {
                    surplusDays = 0;
                }
            }
        }

        // With zero days, both day labels are hidden.
        if (surplusDays <= 0) {
            viewHolder.surplusDayView.setVisibility(View.GONE);
            viewHolder.surplusDayNoBankView.setVisibility(View.GONE);
            viewHolder.divider3View.setVisibility(View.INVISIBLE);
        } else {
            // With two banks the label beside the bank tabs is used. With fewer, the standalone
            // label and its divider are shown. bankList must be non-null here.
            if (bankList.size() > 1) {
                viewHolder.surplusDayView.setVisibility(View.VISIBLE);
                viewHolder.divider3View.setVisibility(View.INVISIBLE);
                viewHolder.surplusDayView.setText(AppContext.formatString(R.string.surplus_day, surplusDays));

                // More than 7 days enables the label. For example, 8 days gives enabled and 7 days
                // gives disabled.
                if (surplusDays > 7) {
                    viewHolder.surplusDayView.setEnabled(true);
                } else {
                    viewHolder.surplusDayView.setEnabled(false);
                }
            } else {
                viewHolder.surplusDayNoBankView.setVisibility(View.VISIBLE);
                viewHolder.divider3View.setVisibility(View.VISIBLE);
                viewHolder.surplusDayNoBankView.setText(AppContext.formatString(R.string.surplus_day, surplusDays));

                if (surplusDays > 7) {
                    viewHolder.surplusDayNoBankView.setEnabled(true);
                } else {
                    viewHolder.surplusDayNoBankView.setEnabled(false);
                }
            }
        }
    }

    /**
     * Starts from the reset done in bindModelEntries. The bank tab row appears only with two
     * banks, which is the most setBankList keeps.
     */
    protected void bindRefreshHeader(RefreshQuestionViewHolder viewHolder) {
        bindModelEntries(viewHolder);
        viewHolder.analyzeRootLayout.setVisibility(View.VISIBLE);

        if (bankList != null && bankList.size() >= 2) {
            viewHolder.bankInfoLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bankInfoLayout.setVisibility(View.GONE);
        }

        // When the prediction is hidden, honorLayout is left as bindModelEntries set it.
        if (refreshQuestion.isShowPredict()) {
            viewHolder.honorLayout.setVisibility(View.VISIBLE);
            viewHolder.scoreRingView.setVisibility(View.VISIBLE);
            viewHolder.predictScoreLayout.setVisibility(View.VISIBLE);

            // The ring and the texts both round half up. For example, 72.5 gives 73 in both.
            // BigDecimal(double) uses the exact binary value of the score.
            viewHolder.scoreRingView.setMasterRate(Math.round(refreshQuestion.getPredictScore()));

            String predictScore = String.valueOf(new BigDecimal(refreshQuestion.getPredictScore()).setScale(0, BigDecimal.ROUND_HALF_UP));
            String totalScore = String.valueOf(new BigDecimal(refreshQuestion.getPredictTotalScore()).setScale(0, BigDecimal.ROUND_HALF_UP));
            viewHolder.predictScoreView.setText(predictScore);
            viewHolder.totalScoreView.setText(AppContext.formatString(R.string.total_score, totalScore));
        } else {
            viewHolder.scoreRingView.setVisibility(View.GONE);
            viewHolder.predictScoreLayout.setVisibility(View.GONE);
        }

        // Both rates are formatted with the same string resource.
        String correctRate = AppContext.formatString(R.string.correct_rate_refresh, String.valueOf(refreshQuestion.getCorrectRate()));
        String masterRate = AppContext.formatString(R.string.correct_rate_refresh, String.valueOf(refreshQuestion.getMasterRate()));

        // getAnswerSpreadData() must be non-null, since it is dereferenced twice without a check.
        int answeredCount = refreshQuestion.getAnswerSpreadData().getAnswerCount();
        int total = refreshQuestion.getAnswerSpreadData().getTotalCount();

        viewHolder.hasAnswerView.setText(AppContext.formatString(R.string.has_answer_total, answeredCount, total));
        viewHolder.masterRateView.setText(masterRate);
        viewHolder.correctRateView.setText(correctRate);
    }


    /**
     * Replaces the analytics block with the course summary.
     */
    protected void bindCourseInfo(RefreshQuestionViewHolder viewHolder) {
        viewHolder.feeBankSummaryLayout.setVisibility(View.VISIBLE);
        viewHolder.courseTitleView.setText(AppContext.formatString(R.string.bank_question_count, refreshQuestion.getAnswerSpreadData().getTotalCount()));
        viewHolder.courseSummaryView.setText(course.getSummary());
        viewHolder.analyzeRootLayout.setVisibility(View.GONE);

        int courseStatu = course.getStatu();

        //已过期状态
        if (courseStatu == 3) {
             viewHolder.hasPastDueView.setVisibility(View.VISIBLE);
             viewHolder.feeBankLockView.setVisibility(View.GONE);
        } else if (courseStatu == 2) {
             viewHolder.hasPastDueView.setVisibility(View.GONE);
             viewHolder.feeBankLockView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads bankList.get(0) with no size check, so an empty or null bankList throws here.
     */
    protected void bindBankTitles(RefreshQuestionViewHolder viewHolder) {

        viewHolder.bankReleaseView.setText(bankList.get(0).getTitle());

        // With two banks and the first selected, the first tab is disabled as the selection marker
        // and the second is enabled. With two banks and the second selected, neither branch runs,
        // and the enabled states set in onClick stay.
        if (bankList.size() == 2 && isFirstBankSelected) {
            viewHolder.bankReleaseView.setEnabled(false);
            viewHolder.bankModelView.setEnabled(true);

            viewHolder.bankReleaseView.setClickable(true);

            viewHolder.bankModelView.setText(bankList.get(1).getTitle());
            viewHolder.bankModelView.setVisibility(View.VISIBLE);
        }
        else if (bankList.size() < 2) {
            viewHolder.bankModelView.setVisibility(View.INVISIBLE);
            viewHolder.bankReleaseView.setEnabled(false);
            viewHolder.bankModelView.setClickable(true);
            viewHolder.bankReleaseView.setClickable(false);
        }
    }

    /**
     * Every header entry is reset to a default first, because the single header holder is rebound
     * with whatever the previous state left behind.
     */
    private void bindModelEntries(RefreshQuestionViewHolder viewHolder) {
        viewHolder.surplusDayNoBankView.setVisibility(View.GONE);
        viewHolder.divider3View.setVisibility(View.INVISIBLE);
        viewHolder.surplusDayView.setVisibility(View.GONE);
        viewHolder.modelEntryLayout.setVisibility(View.GONE);
        viewHolder.smartExerciseView.setVisibility(View.GONE);
        viewHolder.honorLayout.setVisibility(View.GONE);

        viewHolder.raceView.setVisibility(View.VISIBLE);
        viewHolder.line1View.setVisibility(View.VISIBLE);
        viewHolder.paperView.setVisibility(View.VISIBLE);
        viewHolder.line2View.setVisibility(View.VISIBLE);
        viewHolder.smartView.setVisibility(View.VISIBLE);

        // The lone smart-exercise entry appears only when there is no refresh process and smart
        // exercise is enabled.
        if (!RefreshStateHelper.hasRefreshProcess() && RefreshStateHelper.isSmartExerciseEnabled()) {
            viewHolder.honorLayout.setVisibility(View.VISIBLE);
            viewHolder.smartExerciseView.setVisibility(View.VISIBLE);
        } else {
            int oprType = RefreshStateHelper.getRefreshType();
            Drawable picture = null;
            // A type of -1 leaves honorLayout hidden. Types 0 to 3 show the three-entry row, and
            // types 1 to 3 each hide one entry together with the adjoining divider. Types 4 to 6
            // load a theme-resolved icon for the single entry. Any other type shows nothing extra.
            if(oprType != -1){
                viewHolder.honorLayout.setVisibility(View.VISIBLE);
                switch (oprType) {
                    case 0:
                        viewHolder.modelEntryLayout.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        viewHolder.modelEntryLayout.setVisibility(View.VISIBLE);
                        viewHolder.smartView.setVisibility(View.GONE);
                        viewHolder.line1View.setVisibility(View.GONE);
                        break;
                    case 2:
                        viewHolder.modelEntryLayout.setVisibility(View.VISIBLE);
                        viewHolder.raceView.setVisibility(View.GONE);
                        viewHolder.line1View.setVisibility(View.GONE);
                        break;
                    case 3:
                        viewHolder.modelEntryLayout.setVisibility(View.VISIBLE);
                        viewHolder.paperView.setVisibility(View.GONE);
                        viewHolder.line2View.setVisibility(View.GONE);
                        break;

                    case 6:
                        picture = AppContext.getContext().getResources().getDrawable(ActivityInjector.resolveAttr(R.attr.ic_smart_exercise));
                        viewHolder.smartExerciseView.setText(R.string.smart_exercise);
                        break;

                    case 5:
                        picture = AppContext.getContext().getResources().getDrawable(ActivityInjector.resolveAttr(R.attr.ic_paper_exercise));
                        viewHolder.smartExerciseView.setText(R.string.paper);
                        break;

                    case 4:
                        picture = AppContext.getContext().getResources().getDrawable(ActivityInjector.resolveAttr(R.attr.ic_race_exercise));
                        viewHolder.smartExerciseView.setText(R.string.daily_competition);
                        break;

                    default:
                        break;
                }

                // setCompoundDrawables draws using the drawable's existing bounds, so the bounds
                // are set first: the minimum width and the intrinsic height.
                if(picture != null){
                    viewHolder.smartExerciseView.setVisibility(View.VISIBLE);
                    picture.setBounds(0, 0, picture.getMinimumWidth(), picture.getIntrinsicHeight());
                    viewHolder.smartExerciseView.setCompoundDrawables(picture, null, null, null);
                }
            }
        }
    }

    /**
     * Builds a detached copy of the node whose nodeLevelData holds copies of the rows that follow
     * it. Each copy also carries the source's bankId. The scan runs to the end of the list. If the
     * node is absent, indexOf returns -1 and the scan starts at index 0, which includes the header
     * placeholder.
     */
    public AnswerSpreadData cloneWithChildren(AnswerSpreadData answerSpreadData) {

        List<AnswerSpreadData> subList = answerSpreadList.subList(answerSpreadList.indexOf(answerSpreadData) + 1, answerSpreadList.size());
        List<AnswerSpreadData> children = new ArrayList<>();

        //要点击的目录的级别
        int paretnLevel = answerSpreadData.getLevel();

        for (AnswerSpreadData temData : subList) {

            //根目录
            if (paretnLevel == 1) {
                if (temData.getParentId() == answerSpreadData.getParentId()) {
                    AnswerSpreadData childItemData = new AnswerSpreadData();
                    childItemData.cloneData(temData);
                    childItemData.setBankId(temData.getBankId());
                    children.add(childItemData);
                }
            }
            //二级目录
            else if (paretnLevel == 2 && (temData.getParentId() == answerSpreadData.getParentId() || temData.getLevel() == 1)) {

                AnswerSpreadData childItemData = new AnswerSpreadData();
                childItemData.cloneData(temData);
                childItemData.setBankId(temData.getBankId());
                children.add(childItemData);

            }
            //三级目录
            else if (paretnLevel == 3 && (temData.getParentId() == answerSpreadData.getParentId() || temData.getLevel() == 1 ||(temData.getLevel()==2 && temData.getTopParentId() == answerSpreadData.getTopParentId()))) {

                AnswerSpreadData childItemData = new AnswerSpreadData();
                childItemData.cloneData(temData);
                childItemData.setBankId(temData.getBankId());
                children.add(childItemData);
            }
        }

        AnswerSpreadData parentItemData = new AnswerSpreadData();
        parentItemData.cloneData(answerSpreadData);
        parentItemData.setBankId(answerSpreadData.getBankId());

        // With no matches, nodeLevelData is left unset rather than set to an empty list.
        if(children.size() > 0){
            parentItemData.setNodeLevelData(children);
        }

        return parentItemData;
    }

    /**
     * The last row gets type 3. Any other row gets type 2 when the next row shares its parentId or
     * its topParentId, and type 3 otherwise.
     */
    private void updateBackgroundType(AnswerSpreadData data, int position) {
        if(position + 1 == answerSpreadList.size()){
            data.setBackgroupType(3);
        }else{
            if(answerSpreadList.get(position+1).getParentId() == data.getParentId() || data.getTopParentId() == answerSpreadList.get(position+1).getTopParentId()){
                data.setBackgroupType(2);
            }else{
                data.setBackgroupType(3);
            }
        }
    }

    @Override
    public int getItemCount() {
        return answerSpreadList.size();
    }

    /**
     * The final row loses its last flag first, because inserted rows may end up after it.
     * onBindViewHolder sets the flag again on whichever row is last when it is bound.
     */
    public void expandItem(AnswerSpreadData answerSpreadData, List<AnswerSpreadData> addList) {
        answerSpreadList.get(answerSpreadList.size() - 1).setIsLastNote(false);
        int dataIndex = answerSpreadList.indexOf(answerSpreadData);
        // A non-empty addList is spliced in directly after the node, and the node is redrawn as
        // expanded. An empty addList marks the node as not expandable instead. The node must be in
        // the list, or indexOf returns -1 and the rows are inserted at index 0.
        if(addList.size() > 0){
            answerSpreadData.setIsExpanded(true);
            answerSpreadList.addAll(dataIndex+1, addList);
            notifyItemRangeInserted(dataIndex+1,addList.size());
            notifyItemChanged(answerSpreadList.indexOf(answerSpreadData));
        }else{
            answerSpreadData.setExpandAble(false);
            notifyItemChanged(dataIndex);
        }
    }

    public void collapseItem(AnswerSpreadData answerSpreadData) {

        int i = answerSpreadList.indexOf(answerSpreadData)+1;
        List<AnswerSpreadData> childList = new ArrayList<>();

        // The walk stops at the first node on the same or a shallower level, or the node flagged
        // last. The stopping node is checked for collection before the break.
        for(; i < answerSpreadList.size(); i++){
            AnswerSpreadData data = answerSpreadList.get(i);
            // For a level-1 node, rows are collected when their topParentId equals the node's
            // catalogId. For deeper nodes, rows are collected when they are in the same top-level
            // subtree and deeper. Example: with a level-2 node at index 5 followed by rows of
            // level 3, 3 and 2, rows 6 and 7 are collected and the walk stops at row 8.
            if(answerSpreadData.getLevel() == 1){
                if(data.getTopParentId() == answerSpreadData.getCatalogId()){
                    childList.add(data);
                }
            }else{
                if(answerSpreadData.getTopParentId() == data.getTopParentId() && answerSpreadData.getLevel() < data.getLevel()){
                    childList.add(data);
                }
            }
            if(data.getLevel() <= answerSpreadData.getLevel() || data.isLastNote()){
                break;
            }
            // Nested expanded rows are marked collapsed, so re-expanding the node shows them
            // closed.
            if(data.isExpandAble() && data.isExpanded()){
                data.setIsExpanded(false);
            }
        }
        // Clears the last flag on the current final row before removal, since a collected row may
        // be that final row.
        answerSpreadList.get(answerSpreadList.size() - 1).setIsLastNote(false);
        // removeAll uses equality, so every element equal to a collected row is removed.
        answerSpreadList.removeAll(childList);

        answerSpreadData.setIsExpanded(false);
        // The range start is taken after removal and falls directly after the node, where the
        // removed rows began.
        notifyItemRangeRemoved(answerSpreadList.indexOf(answerSpreadData) + 1,childList.size());
        notifyItemChanged(answerSpreadList.indexOf(answerSpreadData));
    }

    @Override
    public int getItemViewType(int position) {
        return position==0? TYPE_HEADER:TYPE_ITEM;
    }

    /**
     * A linear scan that returns the first row with a matching catalogId, or null if none matches.
     * The header placeholder is scanned too.
     */
    public AnswerSpreadData findByCatalogId(int id){
        for(AnswerSpreadData data : answerSpreadList){
            if(data.getCatalogId() == id){
                return data;
            }
        }
        return null;
    }

    /**
     * One holder class serves both row kinds. In an item holder only exerciseItemView is set. In a
     * header holder only the header views are set.
     */
    public class RefreshQuestionViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener{
        TextView surplusDayNoBankView;
        TextView bankReleaseView;
        RelativeLayout analyzeRootLayout;
        TextView masterRateView;
        TextView bankModelView;
        FrameLayout honorLayout;
        ImageView feeBankLockView;
        LinearLayout feeBankSummaryLayout;
        View divider3View;
        RelativeLayout continueRefreshLayout;
        TextView smartView;
        View line1View;
        TextView refreshTypeNameView;
        TextView correctRateView;
        TextView surplusDayView;
        TextView predictScoreView;
        TextView courseTitleView;
        LinearLayout bankInfoLayout;
        PorterDuffXfermodeView scoreRingView;
        LinearLayout modelEntryLayout;
        TextView smartExerciseView;
        TextView refreshTitleView;
        TextView totalScoreView;
        TextView paperView;
        RelativeLayout predictScoreLayout;
        TextView courseSummaryView;
        View line2View;
        TextView hasAnswerView;
        TextView hasPastDueView;
        TextView raceView;
        SpreadItemViewImpl exerciseItemView;

        public RefreshQuestionViewHolder(View itemView) {
            super(itemView);
            // The constructor tells the row kind apart by the view's class. Only the header gets
            // view lookups and click handlers.
            if(itemView instanceof SpreadItemViewImpl){
                exerciseItemView = (SpreadItemViewImpl)itemView;
            }else {
                bindViews(itemView);
                bindClickListeners();
            }
            // Never true; only references Hack
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        private void bindClickListeners() {
            smartExerciseView.setOnClickListener(this);
            smartView.setOnClickListener(this);
            raceView.setOnClickListener(this);
            paperView.setOnClickListener(this);
            predictScoreLayout.setOnClickListener(this);
            bankReleaseView.setOnClickListener(this);
            bankModelView.setOnClickListener(this);
            continueRefreshLayout.setOnClickListener(this);
        }

        /**
         * divider3View starts invisible. Later, only showSurplusDays makes it visible, and only in
         * the single-bank case.
         */
        private void bindViews(View contentView) {
            analyzeRootLayout = findView(contentView,R.id.rl_refresh_data_analyze_root);
            honorLayout = findView(contentView,R.id.fl_refresh_question_honor);
            bankReleaseView = findView(contentView,R.id.tv_bank_release);
            bankModelView = findView(contentView,R.id.tv_bank_modle);
            correctRateView = findView(contentView,R.id.tv_correct_rate);
            hasAnswerView = findView(contentView,R.id.tv_has_answer);
            masterRateView = findView(contentView,R.id.tv_master_rate);
            bankInfoLayout = findView(contentView,R.id.ll_bank_info);
            feeBankSummaryLayout = findView(contentView,R.id.ll_fee_bank_summary);
            courseTitleView = findView(contentView,R.id.tv_course_title);
            feeBankLockView = findView(contentView,R.id.iv_fee_bank_lock);
            hasPastDueView = findView(contentView,R.id.tv_has_past_due);
            courseSummaryView = findView(contentView,R.id.tv_course_summary);
            surplusDayView = findView(contentView,R.id.tv_surplus_day);
            surplusDayNoBankView = findView(contentView,R.id.tv_surplus_day_no_bank);
            scoreRingView = findView(contentView,R.id.porter_duff_xfermode_view);
            predictScoreLayout = findView(contentView,R.id.rl_predict_score);
            predictScoreView = findView(contentView,R.id.tv_predict_score);
            totalScoreView = findView(contentView,R.id.tv_totoal_score);
            smartExerciseView = findView(contentView,R.id.tv_smart_exercise);
            modelEntryLayout = findView(contentView,R.id.ll_modle_entry_root);
            smartView = findView(contentView,R.id.tv_smart);
            raceView = findView(contentView,R.id.tv_race);
            paperView = findView(contentView,R.id.tv_paper);
            line1View = findView(contentView,R.id.v_line1);
            line2View = findView(contentView,R.id.v_line2);
            divider3View = findView(contentView,R.id.v_divider3);
            divider3View.setVisibility(View.INVISIBLE);

            // The primary-color theme recolors the honor area's background.
            if(ActivityInjector.isPrimaryColorTheme()){
                honorLayout.setBackgroundColor(AppContext.getColor(R.color.primary_color));
            }

            applyCustomTypeface();
            /* 刷题进度相关 */
            continueRefreshLayout = findView(contentView,R.id.rl_continue_refresh);
            refreshTitleView = findView(contentView,R.id.tv_refresh_title);
            refreshTypeNameView = findView(contentView,R.id.tv_refresh_type_name);
        }

        /***
         * Applies customized typeface to your prediction score
         */
        public void applyCustomTypeface() {
            // The font is loaded from assets each time a header holder is built.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "time.otf");
            predictScoreView.setTypeface(font);
        }

        /**
         * The return type is inferred from the field the result is assigned to. A
         * ClassCastException caught here is logged and rethrown.
         */
        public final <E extends View> E findView(View contentView, int id) {

            try {
                return (E) contentView.findViewById(id);
            } catch (ClassCastException ex) {
                Log.e(RefreshAdapterLogTag.class.getSimpleName(), "Could not cast View to concrete class.", ex);
                throw ex;
            }
        }

        @Override
        public void onClick(View view) {

            // The two bank tabs are handled here. Without a network connection, a toast is shown
            // and the current selection is kept. With no banks, the tap does nothing.
            if (R.id.tv_bank_release == view.getId() || R.id.tv_bank_modle == view.getId()) {

                if (!AssistUtil.isNetworkAvailable(AppContext.getContext())) {
                    SuperToast.create(AppContext.getContext(), AppContext.getString(R.string.network_connet_fail), 0).show();
                    return;
                }
                else if (bankList == null || bankList.isEmpty()) {
                    return;
                }

                // Both tabs are enabled, then the tapped one is disabled to mark it as selected.
                // The flag is updated so later binds keep the choice, and the listener receives
                // the bank id. bankSelectListener must be set.
                bankReleaseView.setEnabled(true);
                bankModelView.setEnabled(true);

                if (R.id.tv_bank_release == view.getId()) {
                    isFirstBankSelected = true;
                    bankReleaseView.setEnabled(false);
                    bankSelectListener.onBankChanged(bankList.get(0).getId());
                } else {
                    isFirstBankSelected = false;
                    bankModelView.setEnabled(false);
                    bankSelectListener.onBankChanged(bankList.get(1).getId());
                }

            } else if (clickListener != null) {
                clickListener.onEntryClick(view.getId());
            }
        }

        /**
         * 刷题进度相关
         */
        public void bindRefreshProcess(RefreshProcessInfo info) {
            // A null info hides the whole block. An empty title hides the title and skips the type
            // label, which keeps its previous text.
            if (info == null) {
                continueRefreshLayout.setVisibility(View.GONE);
            } else {
                String title = info.getTitle();
                if (StringUtil.isEmpty(title)) {
                    refreshTitleView.setVisibility(View.GONE);
                } else {
                    refreshTitleView.setVisibility(View.VISIBLE);
                    refreshTitleView.setText(title);
                    bindRefreshType(info.getOprType());
                }
                continueRefreshLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Type 0 maps to the bank label and type 2 to the paper label. Every other value falls
         * through to the race label, and the label is followed by a full-width colon.
         */
        private void bindRefreshType(int oprType) {
            int nameResId;
            if (oprType == 0)
                nameResId = R.string.text_bank;
            else if (oprType == 2)
                nameResId = R.string.text_paper;
            else
                nameResId = R.string.text_race;
            if (nameResId > 0)
                refreshTypeNameView.setText(AppContext.getString(nameResId) + "：");
        }
    }
}
