/*
 * Shows a paper's summary before the user starts it: its title, question count, total score,
 * reference time in minutes, and the name of its bank, found in the Simulate cached for the
 * current course. afterCreate binds the views, loads the bank list, reads the paper from the
 * arguments and fills the fields. onResume widens the window, and the start button launches the
 * exercise and then dismisses the dialog.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.service.model.module.CourseModule;
import com.hy.up91.android.edu.service.model.module.Simulate;
import com.nd.hy.android.commons.cache.CacheStore;
import com.nd.hy.android.hermes.assist.util.DensityUtil;
import com.nd.hy.android.hermes.assist.util.ScreenUtil;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.AssistUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.up591.android.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.List;

public class PaperPrepareDialog extends AssistDialogFragment implements View.OnClickListener{

    TextView paperNameText;
    TextView subjectCountText;
    TextView totalScoreText;
    TextView referenceTimeText;
    TextView paperTypeText;
    TextView beginAnswerButton;
    Paper paper;

    /**
     * The framework recreates fragments through a public no-argument constructor, so the data
     * travels in the arguments.
     */
    public PaperPrepareDialog(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(AssistDialogFragment.STYLE_NO_TITLE, R.style.CommonsDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.paper_prepare_dialog;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        bindViews();
        // Reads the paper from the arguments set by PaperFragment, which are kept across
        // recreation.
        Bundle args = getArguments();
        // Must run before fillData, which reads banks to set the paper-type label.
        loadSimulate();
        paper = (Paper) args.getSerializable("PARER_KEY");
        beginAnswerButton.setOnClickListener(this);
        fillData();
    }

    private void bindViews() {
        paperNameText = (TextView)getViewById(R.id.tv_paper_name);
        subjectCountText = (TextView)getViewById(R.id.tv_subject_count);
        totalScoreText = (TextView)getViewById(R.id.tv_all_score);
        referenceTimeText = (TextView)getViewById(R.id.tv_reference_time);
        paperTypeText = (TextView)getViewById(R.id.tv_paper_type);
        beginAnswerButton = (TextView)getViewById(R.id.tv_begin_answer_question);
    }
    private List<CourseModule.Bank> banks;
    private void loadSimulate(){
        // Uses the same store name and per-course key format as PaperFragment's simulate cache;
        // when nothing is cached, banks stays null and the type label keeps its layout text.
        Simulate simulate = new CacheStore<>(AppContext.getContext(),"CURRENT_COURSE_SIMULATE_", Simulate.class).get("CURRENT_COURSE_SIMULATE_"+ AssistModule.INSTANCE.getUserState().getCourseId());
        if(simulate != null) banks = simulate.getBanks();
    }
    @Override
    public void onResume() {
        super.onResume();
        if(getDialog() != null && getDialog().getWindow() != null){
            int[] wh = ScreenUtil.getScreenSize(getActivity());
            // Width is the screen width minus 32 dp and the height is kept; a 1080 px screen at
            // density 3 gives 1080 - 96 = 984 px.
            getDialog().getWindow().setLayout(wh[0]- DensityUtil.dpToPx(getActivity(),32), getDialog().getWindow().getAttributes().height);
        }
    }

    private void fillData() {
        // A missing paper closes the dialog at once instead of showing empty fields.
        if(paper == null) {
            dismissAllowingStateLoss();
            return;
        }
        paperNameText.setText(paper.getTitle());
        subjectCountText.setText(String.format(getString(R.string.race_subject_count), paper.getQuizCount()));
        totalScoreText.setText(String.format(getString(R.string.some_score), AssistUtil.formatScore(String.valueOf(paper.getTotalScore()))));
        // Integer division truncates: 5400 seconds gives 90 minutes, while 90 seconds gives 1.
        referenceTimeText.setText(String.format(getString(R.string.some_minute),String.valueOf(paper.getCompletionSeconds()/60)));
        if(banks!=null){
            // There is no break, so if several banks share the id, the last match sets the label.
            for (CourseModule.Bank bank : banks) {
                if(bank.getBankId() == paper.getBankId()){
                    paperTypeText.setText(bank.getName());
                }
            }
        }
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {
        // Only the start button has this listener, so no id check is needed.
        ExerciseLauncher.launch(getActivity(),paper, ExerciseType.RACE_NORMAL_RESPONSE);
        dismissAllowingStateLoss();
    }
}
