package com.up91.android.exercise.service.model.smart;

import java.io.Serializable;

/**
 * The result of a handed-in smart exercise: questions done, answered right, the rate of right
 * answers in percent and the time it took.
 */
public class SmartStatistics implements Serializable {

    private int totalCount;
    private int correctCount;
    private double correctRate;
    private int costSeconds;

    public int getTotalCount() {
        return totalCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public double getCorrectRate() {
        return correctRate;
    }

    public int getCostSeconds() {
        return costSeconds;
    }
}
