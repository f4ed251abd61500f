/*
 * Shows RefreshQuestionTypeFragmentDialog on a fresh home activity with spread data parsed from
 * JSON, and records the catalog id its listener reports. One test switches to answered questions,
 * starts practice, and follows the resulting intent into BrushExerciseActivity to check what
 * reaches the exercise screen. The other checks that a fully answered trial catalog leaves the
 * start button disabled.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hy.up91.android.edu.EduStarted;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.listener.CatalogSelectListener;
import com.nd.up91.p18.R;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshQuestionTypeFragmentDialogTest {

    private EduStarted started;
    private HomeActivty home;
    /**
     * A one-element array lets the anonymous listener write the chosen id. JUnit makes a new
     * instance for each test, so it starts at 0 every time.
     */
    private final int[] selected = {0};

    @Before
    public void setUp() throws Exception {
        started = new EduStarted();
        home = Robolectric.buildActivity(HomeActivty.class).setup().get();
    }

    @After
    public void tearDown() {
        started.stop();
    }

    private RefreshQuestionTypeFragmentDialog show(String json) {
        RefreshQuestionTypeFragmentDialog dialog = new RefreshQuestionTypeFragmentDialog();
        Bundle args = new Bundle();
        // Gson's fromJson(String) reads leniently, which is what lets the test JSON use unquoted
        // names and single quotes.
        args.putSerializable("answer_spread_data", new Gson().fromJson(json, AnswerSpreadData.class));
        dialog.setArguments(args);
        dialog.setListener(new CatalogSelectListener() {
            @Override
            public void onCatalogSelected(int catalogId) {
                selected[0] = catalogId;
            }
        });
        dialog.show(home.getSupportFragmentManager(), "type");
        // Idling runs the show transaction, so getView is non-null on return.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    // EDU-14: choosing "answered questions" with the toggle opens the practice screen on that catalog, keeping only the answered parts
    @Test
    public void answeredModeOpensPracticeOnTheAnsweredParts() {
        RefreshQuestionTypeFragmentDialog dialog = show("{catalogId:7,title:'Chapter 1',totalCount:30,answerCount:12,answerRightCount:9,"
                + "nodeLevelData:[{catalogId:8,totalCount:10,answerCount:0},{catalogId:9,totalCount:20,answerCount:12}]}");
        // 75% is answerRightCount over answerCount, 9/12, not over totalCount.
        assertEquals("75%", ((TextView) dialog.getView().findViewById(R.id.tv_has_answer_right_count)).getText().toString());

        // The toggle has to be switched before the begin button, since the mode is carried into
        // the data that the begin click sends.
        dialog.getView().findViewById(R.id.tb_question_type).performClick();
        dialog.getView().findViewById(R.id.btn_begin_refresh_question).performClick();

        assertEquals(7, selected[0]);
        Intent intent = shadowOf(home).getNextStartedActivity();
        AnswerSpreadData data = (AnswerSpreadData) intent.getSerializableExtra("ANSWER_SPREAD_DATA");
        assertEquals(2, data.getAnswerModle());
        // Node 8 has 0 answered and is dropped, leaving node 9 with its 12 answered questions as
        // the only part.
        assertEquals(1, data.getNodeLevelData().size());
        assertEquals(9, data.getNodeLevelData().get(0).getCatalogId());
        BrushExerciseActivity practice = Robolectric.buildActivity(BrushExerciseActivity.class, intent).setup().get();
        assertEquals("Chapter 1", ((TextView) practice.findViewById(R.id.tv_brush_exercise_title)).getText().toString());
        // The count line uses the 12 answered questions, not totalCount 30.
        assertEquals(home.getString(R.string.total_exercise, 12),
                ((TextView) practice.findViewById(R.id.tv_brush_exercise_count)).getText().toString());
    }

    // EDU-14: a trial catalog whose questions are all answered cannot be started again
    @Test
    public void trialWithNothingLeftCannotStart() {
        RefreshQuestionTypeFragmentDialog dialog = show("{catalogId:7,title:'Trial',totalCount:5,answerCount:5,preview:true}");
        // answerCount equals totalCount, 5 of 5, with preview set, so nothing is left to start.
        assertFalse(dialog.getView().findViewById(R.id.btn_begin_refresh_question).isEnabled());
    }
}
