package com.up91.android.exercise.view.exercise;

/**
 * How an exercise is done: answering a race, answering one that was handed in, or going through
 * the explanations.
 */
public enum ExerciseType {
    RACE_NORMAL_RESPONSE,
    RACE_FINISH_RESPONSE,
    RACE_CONTINUE_QUIT_NORMAL_RESPONSE,
    RACE_ALL_EXPLAIN,
    RACE_WRONG_EXPLAIN
}
