package com.up91.android.exercise.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.nd.up91.p18.R;
import com.up91.android.exercise.service.model.AnswerSpreadData;

/**
 * The practice ("brush") screen of one catalog, opened from the practice-type dialog with the
 * catalog in ANSWER_SPREAD_DATA: it names the catalog and how many questions the chosen way of
 * practice (answer modle 1: the unanswered questions, 2: the answered ones) holds.
 */
public class BrushExerciseActivity extends EduBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brush_exercise;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        AnswerSpreadData data = (AnswerSpreadData) getIntent().getSerializableExtra("ANSWER_SPREAD_DATA");
        if (data == null) {
            return;
        }
        int count = data.getAnswerModle() == 2 ? data.getAnswerCount() : data.getTotalCount() - data.getAnswerCount();
        ((TextView) findView(R.id.tv_brush_exercise_title)).setText(data.getTitle());
        ((TextView) findView(R.id.tv_brush_exercise_count)).setText(getString(R.string.total_exercise, count));
    }
}
