/*
 * Rating summary for a course. averageScore is a float stored as given and evaluateCount is a
 * separate int. Nothing here computes the average from the reviews.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;

/**
 * 课程评价汇总。
 */
public class CourseTotalEvaluate implements Serializable {

    private float averageScore;
    private int evaluateCount;

    public float getAverageScore() {
        return averageScore;
    }

    public void setAverageScore(float averageScore) {
        this.averageScore = averageScore;
    }

    public int getEvaluateCount() {
        return evaluateCount;
    }

    public void setEvaluateCount(int evaluateCount) {
        this.evaluateCount = evaluateCount;
    }

}
