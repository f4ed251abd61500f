package com.hy.up91.android.edu.service.model.race;

import java.io.Serializable;

/**
 * The user's question counts: wrong answers, collected questions and questions with notes.
 */
public class QuestionCountResult implements Serializable {

    private int errorQuestionCount;
    private int collectQuestionCount;
    private int noteQuestionCount;

    public int getErrorQuestionCount() {
        return errorQuestionCount;
    }

    public int getCollectQuestionCount() {
        return collectQuestionCount;
    }

    public int getNoteQuestionCount() {
        return noteQuestionCount;
    }
}
