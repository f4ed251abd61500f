/*
 * Shows a dialog that slides in from the bottom and summarizes an AnswerSpreadData record: the
 * title, the total and answered counts, an accuracy figure and two progress rings. It lets the
 * user choose between unanswered and answered questions before opening BrushExerciseActivity.
 * afterCreate restores the record, then runs updatePreviewState, fillViews and bindListeners in
 * that order, so the initial radio and toggle changes happen before any listener is attached.
 * Afterwards the radio group and the ToggleButton mirror each other through onCheckedChanged and
 * onToggle, and both gate the start button. onClick trims the record's child nodes by the chosen
 * mode, notifies the CatalogSelectListener and navigates away.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.hy.up91.android.edu.view.listener.CatalogSelectListener;
import com.nd.hy.android.hermes.assist.util.DensityUtil;
import com.nd.hy.android.hermes.assist.util.ScreenUtil;
import com.nd.hy.android.hermes.assist.view.listener.BooleanListener;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.hy.android.hermes.assist.view.widget.ToggleButton;
import com.nd.up91.p18.R;
import com.up91.android.exercise.util.RateFormatter;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;
import com.up91.android.exercise.view.widget.CircleProgressView;

import java.util.Iterator;
import java.util.List;

/**
 * 刷题类型选择界面
 */
public class RefreshQuestionTypeFragmentDialog extends AssistDialogFragment implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, BooleanListener {

    @InjectView(R.id.tv_brush_question_title)
    TextView tvRefreshQuestionTitle;
    @InjectView(R.id.tv_brush_question_count)
    TextView tvRefreshQuestionCount;
    @InjectView(R.id.tv_has_answer_count)
    TextView tvHasAnswerQuestion;
    @InjectView(R.id.tv_has_answer_right_count)
    TextView tvHasMasterQuestion;
    @InjectView(R.id.cpv_has_answer)
    CircleProgressView cpvHasAnswerQuestion;
    @InjectView(R.id.cpv_has_answer_right)
    CircleProgressView cpvHasMasterQuestion;
    @InjectView(R.id.rb_has_no_answer)
    RadioButton rbHasNoAnswer;
    @InjectView(R.id.rb_has_answer)
    RadioButton rbHasAnswer;
    @InjectView(R.id.btn_begin_refresh_question)
    Button btnBeginRefreshQuestion;
    @InjectView(R.id.tb_question_type)
    ToggleButton toggleButton;
    @InjectView(R.id.rg_refresh_question)
    RadioGroup rgRefreshQuestion;
    @InjectView(R.id.tv_preview_question_count)
    TextView mTvPreviewQuestionCount;

    /**
     * Must be set through setListener before the start button is pressed, because onClick calls it
     * without a null check.
     */
    private CatalogSelectListener listener;
    /**
     * Set in afterCreate. The handlers below dereference it, and they are only bound when it is
     * non-null.
     */
    private AnswerSpreadData answerSpreadData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int dialogStyle = R.style.CommonsDialog;
        setStyle(STYLE_NO_TITLE, dialogStyle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the record under the same key that afterCreate reads, so a recreated dialog
        // restores from saved state instead of from its original arguments.
        super.onSaveInstanceState(outState);
        outState.putSerializable("answer_spread_data", answerSpreadData);
    }
    public void setListener(CatalogSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.refresh_question_type_dialog;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Saved state takes priority over the arguments, and both use the key
        // "answer_spread_data". If no record is found, the method returns before any view is
        // filled or any listener is attached, leaving the layout defaults.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        answerSpreadData = (AnswerSpreadData) bundle.getSerializable("answer_spread_data");
        if (answerSpreadData == null){
            return;
        }
        updatePreviewState();
        fillViews();
        bindListeners();
    }

    private void updatePreviewState() {
        int count = answerSpreadData.getTotalCount();
        int answerCount = answerSpreadData.getAnswerCount();
        int noAnswerCount = count - answerCount;
        // Preview mode hides the radio group and toggle and shows a single colored summary line
        // instead.
        if (answerSpreadData.isPreview()){
            rgRefreshQuestion.setVisibility(View.GONE);
            toggleButton.setVisibility(View.GONE);
            mTvPreviewQuestionCount.setVisibility(View.VISIBLE);
            String hasPreviewAndNoPerview = getString(R.string.has_preview_and_no_preview, count, answerCount);
            SpannableString spannableString = new SpannableString(hasPreviewAndNoPerview);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ActivityInjector.getColor(R.attr.color_primary_color_dark_blue));
            // The first span starts at offset 4 and covers as many characters as the total count
            // has digits; for example, a count of 120 colors offsets 4 to 7. The second span
            // covers answerCount's digits and ends two characters before the end of the text.
            spannableString.setSpan(foregroundColorSpan,
                    4, 4 + String.valueOf(count).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.RED);
            spannableString.setSpan(foregroundColorSpan1,
                    hasPreviewAndNoPerview.length() - 2 - String.valueOf(answerCount).length(),
                    hasPreviewAndNoPerview.length() - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mTvPreviewQuestionCount.setText(spannableString);
        }

        // When nothing is left unanswered, preview disables start. Otherwise the dialog preselects
        // the answered mode and sets the toggle to match. The listeners are not bound yet, so
        // these calls do not run onCheckedChanged.
        if (noAnswerCount <= 0) {
            if (answerSpreadData.isPreview()){
                btnBeginRefreshQuestion.setEnabled(false);
            }else {
                rbHasAnswer.setChecked(true);
                toggleButton.setToggleState(true);
            }
        } else {
            btnBeginRefreshQuestion.setEnabled(true);
        }
    }

    /**
     * 绑定监听事件
     */
    private void bindListeners() {
        btnBeginRefreshQuestion.setOnClickListener(this);
        toggleButton.setOnToggleStateChangeListener(this);
        rgRefreshQuestion.setOnCheckedChangeListener(this);
    }

    /**
     * 填充视图
     */
    private void fillViews() {
        tvRefreshQuestionTitle.setText(answerSpreadData.getTitle());
        //总共 xx道题
        tvRefreshQuestionCount.setText(String.format(getResources().getString(R.string.total_exercise), answerSpreadData.getTotalCount()));
        //已做xx道题
        tvHasAnswerQuestion.setText(answerSpreadData.getAnswerCount() + "");
        //已做题xx%都对了
        if (answerSpreadData.getAnswerCount() > 0){
            // Integer division truncates, so 7 right out of 9 answered gives 77%. The answerCount
            // > 0 guard keeps the divisor non-zero.
            int val = answerSpreadData.getAnswerRightCount() * 100 / answerSpreadData.getAnswerCount();
            String valStr = val + "%";
            tvHasMasterQuestion.setText(valStr);
        }else {
            tvHasMasterQuestion.setText(RateFormatter.format(0));
        }
        //做过xx%，正确率xx%
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(progressUpdater, 200);
    }

    private Handler handler = new Handler();

    /**
     * The answered ring is answerCount*100/totalCount; for example, 30 of 120 gives 25. The
     * accuracy ring is answerRightCount*100/answerCount; for example, 20 of 30 gives 66, and the
     * ring is left untouched when the value truncates to 0. Both are skipped unless the answered
     * and total counts are positive.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            if (answerSpreadData.getAnswerCount() > 0 && answerSpreadData.getTotalCount() > 0){
                //答过题目的多少
                int value = answerSpreadData.getAnswerCount() * 100 / answerSpreadData.getTotalCount();
                cpvHasAnswerQuestion.setProgress(value);
                int rightValue = answerSpreadData.getAnswerRightCount() * 100 / answerSpreadData.getAnswerCount();
                if (rightValue > 0){
                    cpvHasMasterQuestion.setProgress(rightValue);
                }
            }
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (handler != null) {
            // Removing the pending callback stops progressUpdater from touching the views after
            // the dialog is gone.
            handler.removeCallbacks(progressUpdater);
            handler = null;
        }
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width becomes the screen width minus 32 dp, and the height keeps the window's
        // current value. On a 1080 px screen at density 3 that is 1080 − 96 = 984 px. Because this
        // runs in onResume, it is reapplied each time the dialog returns to the foreground.
        int [] arr =  ScreenUtil.getScreenSize(getActivity());
        int diffVal = DensityUtil.dpToPx(getActivity(), 32);
        getDialog().getWindow().setLayout(arr[0] - diffVal, getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onClick(View v) {

        // Mode 1 (unanswered) drops child nodes whose answered count equals their total. Mode 2
        // (answered) drops children that have no answers. Removal goes through the iterator, so
        // the list changes in place without a ConcurrentModificationException. If neither radio is
        // checked, the mode and the children are left as they were.
        if (rbHasNoAnswer.isChecked()) {
            answerSpreadData.setAnswerModle(1);
            List<AnswerSpreadData> nodeLevelData = answerSpreadData.getNodeLevelData();
            if (nodeLevelData != null && nodeLevelData.size() > 0){
                Iterator<AnswerSpreadData> data = nodeLevelData.iterator();
                while (data.hasNext()){
                    AnswerSpreadData answer = data.next();
                    if (answer.getAnswerCount() == answer.getTotalCount()){
                        data.remove();
                    }
                }
            }
        } else if (rbHasAnswer.isChecked()) {
            answerSpreadData.setAnswerModle(2);
            List<AnswerSpreadData> nodeLevelData = answerSpreadData.getNodeLevelData();
            if (nodeLevelData != null && nodeLevelData.size() > 0){
                Iterator<AnswerSpreadData> data = nodeLevelData.iterator();
                while (data.hasNext()){
                    AnswerSpreadData answer = data.next();
                    if (answer.getAnswerCount() == 0){
                        data.remove();
                    }
                }
            }
        }
        listener.onCatalogSelected(answerSpreadData.getCatalogId());
        Bundle bundle = new Bundle();
        // The trimmed record goes to the activity under "ANSWER_SPREAD_DATA", a different key from
        // the one used for this dialog's own state. dismissAllowingStateLoss lets the dialog close
        // even after its state was saved.
        bundle.putSerializable("ANSWER_SPREAD_DATA", answerSpreadData);
        navi2Page(BrushExerciseActivity.class, bundle, false);
        dismissAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Choosing unanswered turns the toggle off and enables start only if the total exceeds the
        // answered count. Choosing answered turns the toggle on and enables start only if at least
        // one question was answered. For example, with 120 total and 120 answered, unanswered
        // disables start and answered enables it.
        if (R.id.rb_has_no_answer == checkedId) {
            toggleButton.setToggleState(false);
            int totalCount = answerSpreadData.getTotalCount();
            int answerCount = answerSpreadData.getAnswerCount();
            if (totalCount - answerCount <= 0){
                btnBeginRefreshQuestion.setEnabled(false);
            }
            else {
                btnBeginRefreshQuestion.setEnabled(true);
            }
        } else {
            toggleButton.setToggleState(true);
            int answerCount = answerSpreadData.getAnswerCount();
            if (answerCount <= 0){
                btnBeginRefreshQuestion.setEnabled(false);
            }else {
                btnBeginRefreshQuestion.setEnabled(true);
            }
        }
    }

    @Override
    public void onToggle(boolean on) {
        // Checks the matching radio button, which in turn runs onCheckedChanged to update the
        // start button.
        if (on) {
            rbHasAnswer.setChecked(true);
        } else {
            rbHasNoAnswer.setChecked(true);
        }
    }
}
