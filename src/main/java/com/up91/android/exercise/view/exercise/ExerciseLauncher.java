package com.up91.android.exercise.view.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;

import java.io.Serializable;

/**
 * Opens the exercise screen of the exercise module (BrushExerciseActivity) on a race, at a question.
 */
public final class ExerciseLauncher {

    static final String EXERCISE_SCREEN = "com.up91.android.exercise.view.activity.BrushExerciseActivity";

    private ExerciseLauncher() {
    }

    public static void launch(Context context, Race race, int questionPosition) {
        open(context, race, ExerciseType.RACE_NORMAL_RESPONSE, questionPosition);
    }

    public static void launch(Context context, FinishRace race, int questionPosition) {
        open(context, race, ExerciseType.RACE_FINISH_RESPONSE, questionPosition);
    }

    /** Opens a paper to answer, in the given way. */
    public static void launch(Context context, Paper paper, ExerciseType type) {
        open(context, paper, type, 0);
    }

    /** Continues a started paper. */
    public static void continuePaper(Context context, Paper paper, ExerciseType type) {
        open(context, paper, type, 0);
    }

    /** Opens a handed-in paper with its result. */
    public static void launchCompleted(Context context, Paper paper) {
        open(context, paper, ExerciseType.RACE_FINISH_RESPONSE, 0);
    }

    public static void showPaperResult(Context context, Paper paper) {
        launchCompleted(context, paper);
    }

    /** Starts a smart exercise on its bank, in the way the data gives. */
    public static void start(Context context, SmartExerciseData data) {
        open(context, data, data.getExerciseType(), 0);
    }

    /** Redoes wrong questions: the params name the knowledge point (see ErrowQuestionAdapter). */
    public static void launch(Context context, Bundle params) {
        context.startActivity(new Intent().setClassName(context, EXERCISE_SCREEN).putExtras(params));
    }

    private static void open(Context context, Serializable race, ExerciseType type, int questionPosition) {
        context.startActivity(new Intent().setClassName(context, EXERCISE_SCREEN)
                .putExtra("RACE", race)
                .putExtra("EXERCISE_TYPE", type)
                .putExtra("QUESTION_POSITION", questionPosition));
    }
}
