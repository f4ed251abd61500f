package com.up91.android.exercise.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.nd.up91.p18.R;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.io.Serializable;

/**
 * The practice ("brush") screen. It shows what each launch hands it: a catalog of the practice
 * home in ANSWER_SPREAD_DATA, with how many questions the chosen way of practice (answer modle 1:
 * the unanswered questions, 2: the answered ones) holds; a paper, race or smart exercise in RACE
 * (see ExerciseLauncher), with the way it is done (EXERCISE_TYPE); or the wrong questions of a
 * knowledge point to redo (CATALOG_ID and QUESTION_COUNT).
 */
public class BrushExerciseActivity extends EduBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brush_exercise;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        AnswerSpreadData data = (AnswerSpreadData) intent.getSerializableExtra("ANSWER_SPREAD_DATA");
        Serializable race = intent.getSerializableExtra("RACE");
        if (data != null) {
            int count = data.getAnswerModle() == 2 ? data.getAnswerCount() : data.getTotalCount() - data.getAnswerCount();
            show(data.getTitle(), getString(R.string.total_exercise, count));
        } else if (race instanceof Paper) {
            show(((Paper) race).getTitle(), getString(R.string.total_exercise, ((Paper) race).getQuizCount()));
        } else if (race instanceof Race) {
            show(((Race) race).getTitle(), null);
        } else if (race instanceof FinishRace) {
            show(((FinishRace) race).getTitle(), null);
        } else if (race instanceof SmartExerciseData) {
            show(getString(R.string.smart_exercise), null);
        } else if (intent.hasExtra("CATALOG_ID")) {
            show(getString(R.string.error_questions), getString(R.string.total_exercise, intent.getIntExtra("QUESTION_COUNT", 0)));
        }
        ExerciseType type = (ExerciseType) intent.getSerializableExtra("EXERCISE_TYPE");
        if (type != null) {
            TextView modeText = (TextView) findView(R.id.tv_brush_exercise_mode);
            modeText.setText(getResources().getStringArray(R.array.exercise_types)[type.ordinal()]);
            modeText.setVisibility(View.VISIBLE);
        }
    }

    private void show(String title, String count) {
        ((TextView) findView(R.id.tv_brush_exercise_title)).setText(title);
        ((TextView) findView(R.id.tv_brush_exercise_count)).setText(count);
    }
}
