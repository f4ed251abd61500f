/*
 * Feeds a RecyclerView with one header row followed by a flattened, expandable tree of exercise
 * catalog nodes. Position 0 always binds the inflated header, which holds the ad banner, function
 * entries, the live course card, and either free-bank statistics with a two-bank switcher or a
 * paid course summary. Every other position is an AnswerSpreadItemLayout bound to one
 * AnswerSpreadData. answerSpreadList keeps index 0 as the header slot, and expandNode and
 * collapseNode splice child rows in and out after a node and report the exact ranges. The setters
 * and replaceData only store data; the caller must notify the RecyclerView afterwards.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.view.FunctionEntryConfig;
import com.hy.up91.android.edu.view.listener.BankSelectListener;
import com.hy.up91.android.edu.view.listener.ItemClickListener;
import com.hy.up91.android.edu.view.listener.RightButtonClickListener;
import com.hy.up91.android.edu.view.widget.AnswerSpreadItemLayout;
import com.hy.up91.android.edu.view.widget.AnswerSpreadItemView;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.hy.android.hermes.assist.TimeManager;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.DateFormatUtil;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.NetworkUtil;
import com.nd.hy.android.hermes.assist.util.ScreenUtil;
import com.nd.hy.android.hermes.assist.view.theme.ActivityInitializer;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.up91.p18.R;
import com.up91.android.exercise.customview.AdView;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.Bank;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description：刷题列表适配器
 */
public class RefreshQuestionRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType: the header for position 0 and a node row for
     * every other position.
     */
    private final int typeHeader = 0;
    private final int typeItem = 1;
    private Context context;
    /**
     * Flattened tree in display order. Index 0 is the header slot and is never bound as a node, so
     * the first element of any list passed to replaceData goes unshown as a node.
     */
    private List<AnswerSpreadData> answerSpreadList;
    private String correctRate;
    private String hasAnswer;
    private long surplusDays;
    private int position;
    private int questionCount;
    /**
     * Set only when the ad close icon is tapped and never cleared, so the ad block stays hidden on
     * every later header bind for the life of this adapter.
     */
    private boolean adClosed;
    /**
     * Lets the bank switcher texts bind once only, so later header rebinds keep the enabled states
     * that onClick set, unless bankForced is true.
     */
    private boolean bankInfoBound = false;//题库信息是否已经绑定
    private List<Bank> bankList;
    int state = 0;
    /**
     * While true, the bank switcher is rebound on every header bind regardless of bankInfoBound;
     * nothing here resets it.
     */
    private boolean bankForced = false;//强制更新题库信息并显示

    private ItemClickListener itemClickListener;
    private BankSelectListener bankSelectListener;
    private AnswerSpreadItemView.ExpandStateListener expandStateListener;
    private RightButtonClickListener rightButtonClickListener;
    /**
     * Static, so all instances of this adapter share one forwarding target. The weak reference
     * lets that view be collected while header listeners still point at this field.
     */
    private static WeakReference<View> sharedTouchTarget;
    private Course course;
    private List<Advertisement.AdvertisementItem> adItems;
    private LiveCourseSchedules liveCourse;

    /**
     * Seeds the list with one empty node so the header row exists before replaceData is called.
     */
    public RefreshQuestionRecycleViewAdapter(Context context) {

        this.context = context;
        answerSpreadList = new ArrayList<>();
        answerSpreadList.add(new AnswerSpreadData());
        adClosed = false;
    }

    public void setAdItems(List<Advertisement.AdvertisementItem> adItems) {
        this.adItems = adItems;
    }

    public void setLiveCourse(LiveCourseSchedules liveCourse) {
        this.liveCourse = liveCourse;
    }

    /**
     * Header touches are replayed on this view. Passing null stops forwarding, because the
     * reference then yields null.
     */
    public void setTouchTarget(View view) {
        sharedTouchTarget = new WeakReference<>(view);
    }

    /**
     * The two strings are shown as given in the free-bank header. A surplusDays value of zero or
     * less hides the remaining-days label.
     */
    public void setStatistics(String correctRate, String hasAnswer, long surplusDays, int questionCount) {
        this.correctRate = correctRate;
        this.hasAnswer = hasAnswer;
        this.surplusDays = surplusDays;
        this.questionCount = questionCount;
    }

    public void setBankForced(boolean bankForced) {
        this.bankForced = bankForced;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    /**
     * 绑定头部题库信息
     *
     * @param bankList
     */
    public final void setBankList(List<Bank> bankList) {
        //题库数量大于两个做处理
        if (bankList.size() > 2) {
            // With three or more banks, only the first two are copied into a new list, because the
            // header has just two switcher slots. The list must not be null, since size() is read
            // first.
            this.bankList = new ArrayList<>();
            this.bankList.add(bankList.get(0));
            this.bankList.add(bankList.get(1));
        } else {
            // With two or fewer banks, the caller's list object is kept, so later changes to it
            // show up at the next header bind.
            this.bankList = bankList;
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setBankSelectListener(BankSelectListener listener) {
        this.bankSelectListener = listener;
    }

    public final void setExpandStateListener(AnswerSpreadItemView.ExpandStateListener expandStateListener) {
        this.expandStateListener = expandStateListener;
    }

    public final void setRightButtonClickListener(RightButtonClickListener rightButtonClickListener) {
        this.rightButtonClickListener = rightButtonClickListener;
    }

    /**
     * A non-empty current list is refilled in place and keeps the same list object; an empty one
     * is swapped for the given list. No notification is sent.
     */
    public void replaceData(List<AnswerSpreadData> data) {
        if (answerSpreadList != null && answerSpreadList.size() > 0) {
            answerSpreadList.clear();
            answerSpreadList.addAll(data);
        } else {
            answerSpreadList = data;
        }
    }

    public boolean hasData() {
        return answerSpreadList != null && answerSpreadList.size() > 0;
    }

    /**
     * 递归更新树的所有子节点数据
     *
     * @param node 树遍历的节点
     */
    public void updateNode(AnswerSpreadData node) {
        // 节点存在
        if (answerSpreadList.contains(node)) {
            // contains and indexOf go through AnswerSpreadData.equals, so the stored match may be
            // a different object from node; the incoming data is copied onto the stored one.
            int position = answerSpreadList.indexOf(node);
            AnswerSpreadData targetNode = answerSpreadList.get(position);
            // 更新节点数据
            targetNode.updateData(node);
            // 如果可展开则遍历子节点
            if (targetNode.isExpandAble()) {
                // The child list comes from the incoming node, not from the stored one.
                List<AnswerSpreadData> childNodes = node.getChildren();
                // 未展开时只替换子节点列表
                if (!targetNode.isExpanded()) {
                    // A collapsed node's children are not rows in the flat list, so its child list
                    // is simply replaced.
                    targetNode.setChildren(childNodes);

                } else {
                    // An expanded node's children are rows in the flat list, so each is updated in
                    // place by recursion; a child not present in the list is skipped by the
                    // contains check.
                    for (AnswerSpreadData childNode : childNodes) {
                        updateNode(childNode);
                    }
                }
            }
            // Runs once for every matched node, including each recursive call, so a deep update
            // triggers several full refreshes.
            notifyDataSetChanged();
        }

    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * One holder type serves both row kinds. In node rows only customView is set and every
     * injected field stays null, so header fields may be used only for position 0.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @InjectView(R.id.ad_banner)
        AdView vpBanner;
        @InjectView(R.id.tv_bank_release)
        TextView tvBankRelease;
        @InjectView(R.id.tv_bank_modle)
        TextView tvBankModle;
        @InjectView(R.id.tv_surplus_day)
        TextView tvSurplusDay;
        @InjectView(R.id.tv_correct_rate)
        TextView tvCorrectRate;
        @InjectView(R.id.tv_has_answer)
        TextView tvHasAnswer;
        @InjectView(R.id.rl_live_root)
        RelativeLayout rlLiveRoot;
        @InjectView(R.id.rl_smart_exercise)
        RelativeLayout rlSmartExercise;
        @InjectView(R.id.rl_daily_race)
        RelativeLayout rlDailyCompetition;
        @InjectView(R.id.rl_paper_exam)
        RelativeLayout rlPaperModelExam;
        @InjectView(R.id.view_header)
        View viewHeader;
        @InjectView(R.id.tv_live_status)
        TextView tvLiveStatus;
        @InjectView(R.id.tv_live_class_name)
        TextView tvLiveName;
        @InjectView(R.id.rl_refresh_ad)
        RelativeLayout rlRefreshAd;
        @InjectView(R.id.iv_ad_close)
        ImageView ivAdClose;
        @InjectView(R.id.tv_left)
        TextView tvRefreshItemLeft;
        @InjectView(R.id.tv_right)
        TextView tvRefreshItemRight;
        @InjectView(R.id.iv_left)
        ImageView ivRefreshItemLeft;
        @InjectView(R.id.iv_right)
        ImageView ivRefreshItemRight;
        @InjectView(R.id.tv_function_title)
        TextView tvFunctionTitle;
        @InjectView(R.id.tv_function_explain)
        TextView tvFunctionExplain;
        @InjectView(R.id.iv_function_icon)
        ImageView ivFunctionIcon;
        @InjectView(R.id.ll_left)
        LinearLayout llRefreshItemLeft;
        @InjectView(R.id.ll_right)
        LinearLayout llRefreshItemRight;
        @InjectView(R.id.rl_refresh_item_jump1)
        RelativeLayout rlRefreshItemJump1;
        @InjectView(R.id.rl_refresh_item_jump2)
        RelativeLayout rlRefreshItemJump2;
        @InjectView(R.id.rl_refresh_item_jump3)
        RelativeLayout rlRefreshItemJump3;
        @InjectView(R.id.ll_bank_info)
        LinearLayout llBankInfo;
        @InjectView(R.id.tv_live_time)
        TextView tvLiveTime;
        @InjectView(R.id.rl_ad_root)
        RelativeLayout rlAdRoot;
        @InjectView(R.id.ll_fee_bank_summary)
        LinearLayout llFeeBankSummary;
        @InjectView(R.id.tv_course_title)
        TextView tvCourseTitle;
        @InjectView(R.id.iv_fee_bank_lock)
        ImageView ivFeeBankLock;
        @InjectView(R.id.tv_has_past_due)
        TextView tvHasPastDue;
        @InjectView(R.id.tv_course_summary)
        TextView tvCourseSummary;
        AnswerSpreadItemLayout customView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Node rows use the custom layout itself as the row view; only the header layout goes
            // through ButterKnife.inject.
            if (itemView instanceof AnswerSpreadItemLayout) {
                customView = (AnswerSpreadItemLayout) itemView;
            } else {
                ButterKnife.inject(this, itemView);
                // Returning true consumes every header touch, and the touch is replayed on the
                // shared target so gestures over the header area reach that view. When the target
                // is gone, the touch is simply swallowed.
                viewHeader.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        View target = sharedTouchTarget == null ? null : sharedTouchTarget.get();
                        if (target != null) {
                            target.dispatchTouchEvent(event);
                        }
                        return true;
                    }
                });
            }


        }

        @Override
        public void onClick(View v) {
            // Switching banks requires network. Without it, a toast is shown and the selection is
            // left unchanged.
            if (R.id.tv_bank_release == v.getId() || R.id.tv_bank_modle == v.getId()) {
                if (!NetworkUtil.isNetworkAvailable(AppContextUtil.getContext())) {
                    SuperToast.create(AppContextUtil.getContext(), AppContextUtil.getString(R.string.network_connet_fail), 0).show();
                    return;
                }

                // Both labels are re-enabled first, so only the tapped one ends up disabled, which
                // marks it as the current bank.
                tvBankRelease.setEnabled(true);
                tvBankModle.setEnabled(true);
                if (R.id.tv_bank_release == v.getId()) {
                    tvBankRelease.setEnabled(false);
                    // bankSelectListener must already be set. These labels receive this click
                    // listener only when bankList holds exactly two banks, so indexes 0 and 1
                    // exist.
                    bankSelectListener.onBankSelected(bankList.get(0).getId());
                } else {
                    tvBankModle.setEnabled(false);
                    bankSelectListener.onBankSelected(bankList.get(1).getId());
                }

            } else if (R.id.iv_ad_close == v.getId()) {
                // The closed state is kept in the adapter, and a full rebind lets the header hide
                // the ad block.
                adClosed = true;
                notifyDataSetChanged();
            } else {
                // Every other header click is passed on as the tapped view's ID, for example
                // rlSmartExercise or llRefreshItemLeft.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v.getId());
                }
            }
        }

    }

    /**
     * Node rows get a new AnswerSpreadItemLayout wired with the current expand and right-button
     * listeners. Those listeners must be set before rows are created, because holders made earlier
     * keep the old ones. Any other view type inflates the header layout.
     */
    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeItem) {
            AnswerSpreadItemView customView = new AnswerSpreadItemLayout(context);
            customView.setTarget(BrushExerciseActivity.class);
            customView.setItemExpandStateListener(expandStateListener);
            customView.setItemRightButtonClickListener(rightButtonClickListener);
            return new ViewHolder(customView);
        } else {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.refresh_question_view_header, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        if (position == 0) {
            viewHolder.ivAdClose.setOnClickListener(viewHolder);
            viewHolder.rlLiveRoot.setOnClickListener(viewHolder);
            viewHolder.rlSmartExercise.setOnClickListener(viewHolder);
            viewHolder.rlDailyCompetition.setOnClickListener(viewHolder);
            viewHolder.rlPaperModelExam.setOnClickListener(viewHolder);
            viewHolder.rlRefreshItemJump1.setOnClickListener(viewHolder);
            viewHolder.llRefreshItemLeft.setOnClickListener(viewHolder);
            viewHolder.llRefreshItemRight.setOnClickListener(viewHolder);
            viewHolder.ivAdClose.setOnClickListener(viewHolder);

            ViewGroup.LayoutParams layoutParams = viewHolder.vpBanner.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The banner height is 12/75 of the first value from ScreenUtil.getScreenSize,
            // truncated to int: 1080 gives 172.8, which becomes 172.
            layoutParams.height = (int) (ScreenUtil.getScreenSize(context)[0] * 12F / 75);
            viewHolder.vpBanner.setLayoutParams(layoutParams);

            // The banner is reset and stopped before the ad decision, so it is also stopped when
            // the ad block ends up hidden.
            viewHolder.vpBanner.reset();
            viewHolder.vpBanner.stopScroll();

            // Bank info shows only when nodes exist beyond the header slot; the paid-course branch
            // below hides it again.
            if (answerSpreadList.size() > 1) {
                viewHolder.llBankInfo.setVisibility(View.VISIBLE);
            } else {
                viewHolder.llBankInfo.setVisibility(View.GONE);
            }

            if (adItems != null && adItems.size() > 0 && !adClosed) {
                viewHolder.rlRefreshAd.setVisibility(View.VISIBLE);
                viewHolder.vpBanner.setAds(adItems, 10);
            } else {
                viewHolder.rlRefreshAd.setVisibility(View.GONE);
            }

            bindFunctionEntries(viewHolder);

            //直播课程
            if (liveCourse != null) {
                viewHolder.rlLiveRoot.setVisibility(View.VISIBLE);
                // A course counts as live as soon as the current time passes its begin time; the
                // duration is used only for the shown end time.
                boolean isLive = (TimeManager.getInstance().getCurrentTime() - DateUtil.parseTime(liveCourse.getBeginTime())) > 0;
                String startTime = DateFormatUtil.format(DateUtil.parseDate(liveCourse.getBeginTime()), "HH:mm");
                // The end is the begin time plus duration times 60000 ms, so duration is in
                // minutes: a begin at 09:00 with a duration of 90 shows 10:30.
                String endTime = DateFormatUtil.formatTime(DateUtil.parseTime(liveCourse.getBeginTime()) + (liveCourse.getDuration() * 60 * 1000), "HH:mm");
                if(isLive) {
                    viewHolder.tvLiveStatus.setText(context.getString(R.string.teacher_is_in_class));
                    // While live, the day slot of the live_time format is filled with an empty
                    // string.
                    viewHolder.tvLiveTime.setText(String.format(context.getString(R.string.live_time), "", startTime, endTime));
                } else {
                    try {
                        // The day label is chosen by comparing month-day strings. "Tomorrow" is
                        // now plus exactly 24 hours, and any other day shows its own date.
                        String startDate = DateFormatUtil.format(DateUtil.parseDate(liveCourse.getBeginTime()), "MM月dd日");
                        String today = DateFormatUtil.format(TimeManager.getInstance().getCurrentTime(), "MM月dd日");
                        String tomorrow = DateFormatUtil.format(TimeManager.getInstance().getCurrentTime() + 24 * 60 * 60 * 1000, "MM月dd日");
                        String liveTimeStr;
                        if(today.equals(startDate)) { //直播是今天
                            liveTimeStr = String.format(context.getString(R.string.live_time), context.getString(R.string.today), startTime, endTime);
                        } else if(tomorrow.equals(startDate)) { //直播是明天
                            liveTimeStr = String.format(context.getString(R.string.live_time), context.getString(R.string.tomorrow), startTime, endTime);
                        } else {  //直播是之后
                            liveTimeStr = String.format(context.getString(R.string.live_time), startDate, startTime, endTime);
                        }
                        viewHolder.tvLiveStatus.setText(context.getString(R.string.live_preview));
                        viewHolder.tvLiveTime.setText(liveTimeStr);
                    } catch(ParseException e) {
                        e.printStackTrace();
                    }
                }
                viewHolder.tvLiveName.setText(liveCourse.getTitle());

            } else {
                viewHolder.rlLiveRoot.setVisibility(View.GONE);
            }
            //收费题库
            if (null == course) {
                viewHolder.llFeeBankSummary.setVisibility(View.GONE);
                // With no course set, the header shows free-bank statistics and the bank switcher.
                viewHolder.tvCorrectRate.setText(correctRate);
                viewHolder.tvHasAnswer.setText(hasAnswer);

                if (surplusDays <= 0) {
                    viewHolder.tvSurplusDay.setVisibility(View.GONE);
                } else {
                    viewHolder.tvSurplusDay.setVisibility(View.VISIBLE);
                    viewHolder.tvSurplusDay.setText(AppContextUtil.formatString(R.string.surplus_day, surplusDays));
                    // More than 7 days shows the label enabled and 1 to 7 shows it disabled: 7 is
                    // disabled and 8 is enabled.
                    if (surplusDays > 7) {
                        viewHolder.tvSurplusDay.setEnabled(true);
                    } else {
                        viewHolder.tvSurplusDay.setEnabled(false);
                    }
                }

                // Binds once, or on every bind while bankForced is set. bankList must hold at
                // least one bank here, since get(0) is read without a guard.
                if ((bankList != null && bankInfoBound == false) || bankForced) {
                    bankInfoBound = true;
                    viewHolder.tvBankRelease.setText(bankList.get(0).getTitle());
                    
                    // With two banks, the first starts selected (disabled), and both labels switch
                    // banks through onClick.
                    if (bankList.size() == 2) {
                        viewHolder.tvBankRelease.setEnabled(false);
                        viewHolder.tvBankModle.setEnabled(true);
                        viewHolder.tvBankRelease.setClickable(true);
                        viewHolder.tvBankRelease.setOnClickListener(viewHolder);
                        viewHolder.tvBankModle.setOnClickListener(viewHolder);
                        viewHolder.tvBankModle.setText(bankList.get(1).getTitle());
                        viewHolder.tvBankModle.setVisibility(View.VISIBLE);
                    } else if (bankList.size() < 2) {
                        // With one bank, the second label keeps its space but is hidden, and the
                        // first label is not clickable.
                        viewHolder.tvBankModle.setVisibility(View.INVISIBLE);
                        viewHolder.tvBankRelease.setEnabled(false);
                        viewHolder.tvBankModle.setClickable(true);
                        viewHolder.tvBankRelease.setClickable(false);

                    }
                }
            } else {
                // With a paid course, the course summary replaces the statistics and the bank
                // info.
                viewHolder.llFeeBankSummary.setVisibility(View.VISIBLE);
                viewHolder.llBankInfo.setVisibility(View.GONE);

                viewHolder.tvCourseTitle.setText(AppContextUtil.formatString(R.string.bank_question_count, questionCount));
                viewHolder.tvCourseSummary.setText(course.getSummary());

                // A status other than 3 or 2 leaves both views as they were, which in a recycled
                // header may be the previous state.
                int state = course.getStatu();
                if (state == 3) {//过期
                    viewHolder.tvHasPastDue.setVisibility(View.VISIBLE);
                    viewHolder.ivFeeBankLock.setVisibility(View.GONE);
                } else if (state == 2) {//未开通
                    viewHolder.tvHasPastDue.setVisibility(View.GONE);
                    viewHolder.ivFeeBankLock.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Node rows index answerSpreadList directly, because index 0 is the header slot.
            AnswerSpreadData currentItem = answerSpreadList.get(position);

            // 标记末尾节点和第一个节点
            if (position == answerSpreadList.size() - 1) {
                // These flags are only ever set to true here; expandNode and collapseNode clear
                // the last-row flag before the list changes.
                currentItem.setIsLastNote(true);
            }

            if (position == 1) {
                currentItem.setFirstNote(true);
            }

            // 设置节点背景图
            if (currentItem.getLevel() != 1) {
                // Level 1 nodes keep their background type; deeper nodes take one from the
                // following row through assignBackground.
                assignBackground(currentItem, position);
            }

            // 节点层级数据为空时收集其后的相关节点
            if (currentItem.getNodeLevelData() == null) {
                // Computed once and cached on the node. It collects every later row that is a
                // sibling (same parent), a shallower row of the same top-level tree, or a level-1
                // row of another tree. Because the result is cached, rows added later by expansion
                // are not reflected.
                List<AnswerSpreadData> treeNodeLevelData = new ArrayList<AnswerSpreadData>();
                for (int i = position + 1; i < answerSpreadList.size(); i++) {
                    if (answerSpreadList.get(i).getParentId() == currentItem.getParentId()
                            || (answerSpreadList.get(i).getLevel() < currentItem.getLevel()
                            && answerSpreadList.get(i).getTopParentId() == currentItem.getTopParentId())
                            || (answerSpreadList.get(i).getLevel() == 1
                            && answerSpreadList.get(i).getTopParentId() != currentItem.getTopParentId())) {
                        treeNodeLevelData.add(answerSpreadList.get(i));
                    }
                }
                currentItem.setNodeLevelData(treeNodeLevelData);
            }

            // The flag tells the row whether a paid course is set.
            viewHolder.customView.bindData(currentItem, (course == null ? false : true));
        }
    }

    /**
     * 设置功能入口
     *
     * @param holder
     */
    private void bindFunctionEntries(ViewHolder holder) {
        // All three entry blocks are hidden first, so only the block the mode chooses is shown; an
        // unknown mode leaves all three hidden.
        holder.rlRefreshItemJump1.setVisibility(View.GONE);
        holder.rlRefreshItemJump2.setVisibility(View.GONE);
        holder.rlRefreshItemJump3.setVisibility(View.GONE);

        // 按功能入口模式显示对应的入口
        switch (FunctionEntryConfig.getFunctionMode()) {
            // Mode 0 shows block 3 as laid out. Modes 1 to 3 fill the two-slot block with a pair
            // of entries, and modes 4 and 5 fill the single-entry block with a title and
            // explanation.
            case 0:
                holder.rlRefreshItemJump3.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.rlRefreshItemJump2.setVisibility(View.VISIBLE);
                holder.tvRefreshItemLeft.setText(context.getString(R.string.daily_competition));
                holder.ivRefreshItemLeft.setImageResource(ActivityInitializer.getAttrResId(R.attr.ic_daily_race));
                holder.tvRefreshItemRight.setText(context.getString(R.string.paper));
                holder.ivRefreshItemRight.setImageResource(ActivityInitializer.getAttrResId(R.attr.ic_paper_model_ex));
                break;
            case 2:
                holder.rlRefreshItemJump2.setVisibility(View.VISIBLE);
                holder.tvRefreshItemLeft.setText(context.getString(R.string.smart_exercise));
                holder.ivRefreshItemLeft.setImageResource(ActivityInitializer.getAttrResId(R.attr.ic_smart_ex));
                holder.tvRefreshItemRight.setText(context.getString(R.string.paper));
                holder.ivRefreshItemRight.setImageResource(ActivityInitializer.getAttrResId(R.attr.ic_paper_model_ex));
                break;
            case 3:
                holder.rlRefreshItemJump2.setVisibility(View.VISIBLE);
                holder.tvRefreshItemLeft.setText(context.getString(R.string.smart_exercise));
                holder.ivRefreshItemLeft.setImageResource(ActivityInitializer.getAttrResId(R.attr.ic_smart_ex));
                holder.tvRefreshItemRight.setText(context.getString(R.string.daily_competition));
                holder.ivRefreshItemRight.setImageResource(ActivityInitializer.getAttrResId(R.attr.ic_daily_race));
                break;
            case 4:
                holder.rlRefreshItemJump1.setVisibility(View.VISIBLE);
                holder.ivFunctionIcon.setImageResource(ActivityInitializer.getAttrResId(R.attr.ic_daily_race));
                holder.tvFunctionTitle.setText(context.getString(R.string.daily_competition));
                holder.tvFunctionExplain.setText(context.getString(R.string.daily_competition_notify));
                break;
            case 5:
                holder.rlRefreshItemJump1.setVisibility(View.VISIBLE);
                holder.ivFunctionIcon.setImageResource(ActivityInitializer.getAttrResId(R.attr.ic_paper_model_ex));
                holder.tvFunctionTitle.setText(context.getString(R.string.paper_modle_exam));
                holder.tvFunctionExplain.setText(context.getString(R.string.paper_model_exam_explain));
                break;
            default:
                break;
        }
    }

    // 复制节点本身及其之后按层级筛选出的相关节点
    public AnswerSpreadData copySubtree(AnswerSpreadData cutRoot) {
        // Returns a detached copy of cutRoot whose node level data holds copies of later rows
        // chosen by its level; the live list is only read. A node absent from the list gives index
        // -1, so the scan starts at 0 and includes the header slot.
        int cutPositon = answerSpreadList.indexOf(cutRoot);
        // subList is a view over the live list, so the list must not change during the loop.
        List<AnswerSpreadData> tree = answerSpreadList.subList(cutPositon + 1, answerSpreadList.size());
        List<AnswerSpreadData> children = new ArrayList<AnswerSpreadData>();
        int positionValue = cutRoot.getLevel();
        for (AnswerSpreadData item : tree) {
            // Level 1 collects siblings; level 2 adds every later level-1 row; level 3 also adds
            // level-2 rows of the same top-level tree; any other level collects nothing.
            if (positionValue == 1) {
                if (item.getParentId() == cutRoot.getParentId()) {
                    AnswerSpreadData one = new AnswerSpreadData();
                    one.cloneData(item);
                    one.setBankId(item.getBankId());
                    children.add(one);
                }
            } else if (positionValue == 2) {
                if (item.getParentId() == cutRoot.getParentId() || item.getLevel() == 1) {
                    AnswerSpreadData one = new AnswerSpreadData();
                    one.cloneData(item);
                    one.setBankId(item.getBankId());
                    children.add(one);
                }
            } else if (positionValue == 3) {
                if (item.getParentId() == cutRoot.getParentId() || item.getLevel() == 1 ||
                        (item.getLevel() == 2 && item.getTopParentId() == cutRoot.getTopParentId())) {
                    AnswerSpreadData one = new AnswerSpreadData();
                    one.cloneData(item);
                    one.setBankId(item.getBankId());
                    children.add(one);
                }
            }
        }

        AnswerSpreadData newCutRoot = new AnswerSpreadData();
        newCutRoot.cloneData(cutRoot);
        newCutRoot.setBankId(cutRoot.getBankId());

        // With no matches, node level data is left as cloneData set it.
        if (children.size() > 0) {
            newCutRoot.setNodeLevelData(children);
        }

        return newCutRoot;
    }

    // 根据下一个节点设置当前节点的背景样式
    private void assignBackground(AnswerSpreadData targetData, int i) {
        // Type 3 goes to the last row, or when the next row shares neither parent id nor top
        // parent id; type 2 goes when the next row shares either one.
        if (i + 1 == answerSpreadList.size()) {
            targetData.setBackgroupType(3);
        } else {
            if (answerSpreadList.get(i + 1).getParentId() == targetData.getParentId()
                    || targetData.getTopParentId() == answerSpreadList.get(i + 1).getTopParentId()) {
                targetData.setBackgroupType(2);
            } else {
                targetData.setBackgroupType(3);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the header slot, so n nodes plus the slot give n+1 rows.
        return answerSpreadList.size();
    }

    // 展开的时候列表数据有变化（增），将变化通知到列表
    public void expandNode(AnswerSpreadData node, List<AnswerSpreadData> child) {
        // Clears the old last-row flag; onBindViewHolder sets it again on whichever row ends up
        // last.
        answerSpreadList.get(answerSpreadList.size() - 1).setIsLastNote(false);
        int position = answerSpreadList.indexOf(node);
        // Children are inserted right after the node and announced as one range, then the node row
        // is refreshed for its expanded state. For example, a node at 4 with 3 children inserts
        // rows 5 to 7 and changes row 4.
        if (child.size() > 0) {
            node.setIsExpanded(true);
            answerSpreadList.addAll(position + 1, child);
            notifyItemRangeInserted(position + 1, child.size());
            int targetPositoin = answerSpreadList.indexOf(node);
            notifyItemChanged(targetPositoin);
        } else {
            // With no children, the node is marked not expandable so it stops offering expansion.
            node.setExpandAble(false);
            notifyItemChanged(position);// 只刷新该节点
        }
    }

    // 收起的时候列表数据有变化（减），将变化通知到列表
    public void collapseNode(AnswerSpreadData node) {
        // Walks forward from the node, collecting its descendants and collapsing any expanded
        // ones. It stops at the first row of equal or lower level, or at the row flagged last.
        int position = answerSpreadList.indexOf(node);
        position += 1;// node之后的节点
        List<AnswerSpreadData> removeList = new ArrayList<AnswerSpreadData>();
        while (position < answerSpreadList.size()) {
            AnswerSpreadData one = answerSpreadList.get(position);
            // A level-1 node matches rows whose top parent is its own catalog id; deeper nodes
            // match rows with the same top parent and a greater level.
            if (node.getLevel() == 1) {
                if (one.getTopParentId() == node.getCatalogId()) {
                    removeList.add(one);
                }
            } else {
                if (node.getTopParentId() == one.getTopParentId() && node.getLevel() < one.getLevel()) {
                    removeList.add(one);
                }
            }

            // 找到同级或更高层级节点或末尾节点就停
            if (one.getLevel() <= node.getLevel() || one.isLastNote()) {
                // The stopping row has already been checked for removal, so a descendant flagged
                // last is still removed.
                break;
            }

            // Descendants are collapsed as well, so re-expanding the node shows them closed.
            if (one.isExpandAble() && one.isExpanded()) {
                one.setIsExpanded(false);
            }
            position += 1;
        }

        answerSpreadList.get(answerSpreadList.size() - 1).setIsLastNote(false);
        // removeAll matches by equals, so any row equal to a collected one is also removed.
        answerSpreadList.removeAll(removeList);
        node.setIsExpanded(false);
        // The range assumes the removed rows sat directly after the node: a node at 4 with 3
        // removed rows notifies rows 5 to 7.
        notifyItemRangeRemoved(answerSpreadList.indexOf(node) + 1, removeList.size());
        int targetPositoin = answerSpreadList.indexOf(node);
        notifyItemChanged(targetPositoin);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, whatever answerSpreadList holds there.
        return position == 0 ? typeHeader : typeItem;
    }

    /**
     * 根据节点ID找到节点
     *
     * @param catalogId 根据目录ID查找节点
     * @return 目标节点数据，未找到时为null
     */
    public AnswerSpreadData findByCatalogId(int catalogId) {
        // Linear scan in display order that returns the first match. It finds only rows currently
        // in the flat list, not children held by collapsed nodes.
        for (AnswerSpreadData data : answerSpreadList) {
            if (data.getCatalogId() == catalogId) {
                return data;
            }
        }
        return null;
    }

}
