/*
 * Robolectric tests for SmartExerciseDialog shown over HomeActivty. The dialog gets a bank id
 * through its "BANK_ID" argument. Its OK button must start an activity whose intent carries a
 * SmartExerciseData under "RACE" and an ExerciseType under "EXERCISE_TYPE". That intent must in
 * turn open BrushExerciseActivity with the expected title and mode. An EduStarted is created
 * before each test and stopped after it, so nothing it starts carries over, and the second test
 * checks that the bank id also survives recreation of the activity.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.hy.up91.android.edu.EduStarted;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.up591.android.R;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;
import com.up91.android.exercise.view.exercise.ExerciseType;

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
public class SmartExerciseDialogTest {

    /**
     * Fresh for every test: built in setUp and stopped in tearDown.
     */
    private EduStarted started;

    @Before
    public void setUp() throws Exception {
        started = new EduStarted();
    }

    @After
    public void tearDown() {
        started.stop();
    }

    // EDU-14: the smart-exercise introduction starts a smart exercise on its bank (the exercise screen shows it) and is then no longer new
    @Test
    public void introductionStartsTheSmartExerciseOnItsBank() {
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        SmartExerciseDialog dialog = new SmartExerciseDialog();
        Bundle args = new Bundle();
        args.putSerializable("BANK_ID", 3);
        dialog.setArguments(args);
        dialog.show(home.getSupportFragmentManager(), "smart");
        // show() commits its fragment transaction asynchronously, so the main looper is idled
        // first; otherwise getView() below would still be null.
        shadowOf(Looper.getMainLooper()).idle();

        dialog.getView().findViewById(R.id.btn_ok).performClick();
        // The shadow records started intents and this pops the next one; if the click started
        // nothing it returns null and the cast below fails.
        Intent exercise = shadowOf(home).getNextStartedActivity();
        SmartExerciseData data = (SmartExerciseData) exercise.getSerializableExtra("RACE");
        assertEquals(3, data.getBankId());
        assertEquals(ExerciseType.RACE_NORMAL_RESPONSE, exercise.getSerializableExtra("EXERCISE_TYPE"));
        // Building the exercise screen from the very same intent checks that its extras are enough
        // to open it with the smart-exercise title and answer mode.
        BrushExerciseActivity screen = Robolectric.buildActivity(BrushExerciseActivity.class, exercise).setup().get();
        assertEquals("智能练习", ((TextView) screen.findViewById(R.id.tv_brush_exercise_title)).getText().toString());
        assertEquals("答题", ((TextView) screen.findViewById(R.id.tv_brush_exercise_mode)).getText().toString());
        // The lookup defaults to true when the key is absent, so this passes only if the click
        // wrote false under "is_first_smart_exercise0".
        assertFalse(home.getSharedPreferences("is_first_smart_exercise", 0)
                .getBoolean("is_first_smart_exercise0", true));
    }

    // EDU-14: the introduction, recreated with its screen (as on rotation), still starts the smart
    // exercise on its bank
    @Test
    public void recreatedIntroductionKeepsItsBank() {
        org.robolectric.android.controller.ActivityController<HomeActivty> controller =
                Robolectric.buildActivity(HomeActivty.class).setup();
        SmartExerciseDialog dialog = new SmartExerciseDialog();
        Bundle args = new Bundle();
        args.putSerializable("BANK_ID", 3);
        dialog.setArguments(args);
        dialog.show(controller.get().getSupportFragmentManager(), "smart");
        shadowOf(Looper.getMainLooper()).idle();

        // recreate() destroys the activity and builds a new one from its saved state; the fragment
        // manager re-creates the dialog, so the old reference is stale and the restored dialog is
        // found by its "smart" tag.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        HomeActivty home = controller.get();
        SmartExerciseDialog restored = (SmartExerciseDialog) home.getSupportFragmentManager().findFragmentByTag("smart");
        restored.getView().findViewById(R.id.btn_ok).performClick();
        // The intent is taken from the new home instance, the one the restored dialog is attached
        // to; the bank id can only come back through the arguments bundle the fragment manager
        // restores.
        SmartExerciseData data = (SmartExerciseData) shadowOf(home).getNextStartedActivity().getSerializableExtra("RACE");
        assertEquals(3, data.getBankId());
    }
}
