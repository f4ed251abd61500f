package com.up91.android.exercise.service.model.smart;

import com.up91.android.exercise.view.exercise.ExerciseType;

import java.io.Serializable;

/**
 * A smart exercise: the question bank it draws from, how it is done, and the serial the server
 * gives the exercise once it is handed in.
 */
public class SmartExerciseData implements Serializable {

    private int bankId;
    private ExerciseType exerciseType;
    private String serial;

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public ExerciseType getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(ExerciseType exerciseType) {
        this.exerciseType = exerciseType;
    }

    public String getSerial() {
        return serial;
    }
}
