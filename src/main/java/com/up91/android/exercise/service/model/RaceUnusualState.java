package com.up91.android.exercise.service.model;

import com.up91.android.exercise.view.exercise.ExerciseType;

import java.io.Serializable;

/**
 * A race (exam) the user left unfinished: which one, how it was being done and the question
 * reached, so that it can be resumed.
 */
public class RaceUnusualState implements Serializable {

    private int courseId;
    private int raceId;
    private ExerciseType exerciseType;
    private int questionPosition;

    public RaceUnusualState(int courseId, int raceId, ExerciseType exerciseType, int questionPosition) {
        this.courseId = courseId;
        this.raceId = raceId;
        this.exerciseType = exerciseType;
        this.questionPosition = questionPosition;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getRaceId() {
        return raceId;
    }

    public ExerciseType getExerciseType() {
        return exerciseType;
    }

    public int getQuestionPosition() {
        return questionPosition;
    }
}
