package com.nd.android.lesson.model;

import java.io.Serializable;

/**
 * The signed-in user's study profile on the course server.
 */
public class PersonalInfo implements Serializable {

    /** The exam type the user prepares for; empty until the user has chosen one. */
    private String examType;

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }
}
