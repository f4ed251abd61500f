/*
 * Opens SmartExerciseEvaluationResultActivity with a SmartExerciseData for a serial and checks
 * what it shows once the statistics load from the server that EduStarted runs. statistics
 * registers a serial's counts on that server, and open starts the activity with the data in a
 * nested bundle. waitVisible blocks until a view becomes visible, which is how the tests know the
 * load has ended. Each test gets a new EduStarted and stops it afterwards.
 */
package com.up91.android.exercise.view.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hy.up91.android.edu.EduStarted;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.view.exercise.ExerciseType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The result of a handed-in smart exercise, from the app's start: its statistics from the
 * exam-preparation server and the analysis it leads to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartExerciseEvaluationResultActivityTest {

    private EduStarted started;

    @Before
    public void setUp() throws Exception {
        // A new EduStarted for each test, so each test registers its own statistics on a fresh
        // instance.
        started = new EduStarted();
    }

    @After
    public void tearDown() {
        started.stop();
    }

    private void statistics(String serial, int total, int correct) {
        Map<String, Object> statistics = new LinkedHashMap<String, Object>();
        statistics.put("totalCount", total);
        statistics.put("correctCount", correct);
        // The rate is a percentage: 7 correct out of 10 gives 7 * 100.0 / 10 = 70.0, which the
        // first test expects to see as 70%.
        statistics.put("correctRate", correct * 100.0 / total);
        statistics.put("costSeconds", 95);
        started.edu.addSmartStatistics(serial, statistics);
    }

    private static SmartExerciseEvaluationResultActivity open(String serial) {
        Bundle exercise = new Bundle();
        // Gson builds the exercise data from JSON with bank 3 and the given serial. It goes into a
        // bundle, which in turn goes into the intent under EXERCISE_ACTIVITY_INTENT.
        exercise.putSerializable("SMART_EXERCISE_DATA",
                new Gson().fromJson("{\"bankId\":3,\"serial\":\"" + serial + "\"}", SmartExerciseData.class));
        // setup() takes the activity through create, start and resume, so its load has begun by
        // the time this returns.
        return Robolectric.buildActivity(SmartExerciseEvaluationResultActivity.class,
                new Intent().putExtra("EXERCISE_ACTIVITY_INTENT", exercise)).setup().get();
    }

    private static void waitVisible(final SmartExerciseEvaluationResultActivity result, final int id) throws Exception {
        // Polls until the given view is visible. The bottom buttons or the load-failure layout
        // appearing marks the end of loading.
        EduStarted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.findViewById(id).getVisibility() == View.VISIBLE;
            }
        });
    }

    // EDU-18: the result lists the exercise's statistics, and the wrong-answer analysis opens the
    // exercise screen on the wrong answers
    @Test
    public void resultShowsStatisticsAndOpensTheWrongAnalysis() throws Exception {
        statistics("S1", 10, 7);
        SmartExerciseEvaluationResultActivity result = open("S1");
        // Waiting for the bottom buttons makes sure the statistics have arrived before the list is
        // read.
        waitVisible(result, R.id.layout_bottom_button);
        RecyclerView list = (RecyclerView) result.findViewById(R.id.rv_smart_result);
        // Four rows are expected for one exercise's statistics.
        assertEquals(4, list.getAdapter().getItemCount());
        // The RecyclerView has no child views until it is measured and laid out, so this 480 by
        // 800 pass creates the rows read below.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The third row's text2 shows the correct rate from statistics, 70% for 7 out of 10.
        assertEquals("70%", ((TextView) list.getChildAt(2).findViewById(android.R.id.text2)).getText().toString());

        // Clicking the wrong-answer analysis starts the exercise activity, which Robolectric
        // records instead of launching.
        result.findViewById(R.id.rl_errow_analysis).performClick();
        Intent exercise = shadowOf(result).getNextStartedActivity();
        assertEquals(ExerciseType.RACE_WRONG_EXPLAIN, exercise.getSerializableExtra("EXERCISE_TYPE"));
        // The started intent carries the same serial under RACE.
        assertEquals("S1", ((SmartExerciseData) exercise.getSerializableExtra("RACE")).getSerial());
    }

    // EDU-18: full marks leave no wrong answers to analyse; an exercise the server does not know
    // shows the load failure instead of the buttons
    @Test
    public void fullMarksHideTheWrongAnalysisAndUnknownExercisesFail() throws Exception {
        // 5 correct out of 5 gives a rate of 100.0 and no wrong answers.
        statistics("S2", 5, 5);
        SmartExerciseEvaluationResultActivity result = open("S2");
        waitVisible(result, R.id.layout_bottom_button);
        // With full marks, the wrong-analysis entry stays hidden even after the buttons show.
        assertEquals(View.GONE, result.findViewById(R.id.rl_errow_analysis).getVisibility());

        // No statistics were added for S9, so its load fails: the failure layout shows and the
        // buttons stay gone.
        SmartExerciseEvaluationResultActivity unknown = open("S9");
        waitVisible(unknown, R.id.rl_load_fail);
        assertEquals(View.GONE, unknown.findViewById(R.id.layout_bottom_button).getVisibility());
    }
}
