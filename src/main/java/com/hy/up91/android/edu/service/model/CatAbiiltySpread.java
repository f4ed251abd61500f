package com.hy.up91.android.edu.service.model;

import java.io.Serializable;

/**
 * The user's ability in one top catalog of a question bank: the questions answered right out of
 * all its questions.
 */
public class CatAbiiltySpread implements Serializable {

    private int catalogId;
    private String title;
    private int totalCount;
    private int answerRightCount;

    public String getTitle() {
        return title;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getAnswerRightCount() {
        return answerRightCount;
    }

    /** Right answers in percent of the catalog's questions (0 without questions). */
    public int getAbilityRate() {
        return totalCount == 0 ? 0 : answerRightCount * 100 / totalCount;
    }
}
