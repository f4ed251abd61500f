package com.up91.android.exercise.service.model;

import java.io.Serializable;
import java.util.List;

/**
 * The spread of the user's answers over a part of the question bank, as a row shows it.
 */
public class AnswerSpreadData implements Serializable {

    private int catalogId;
    private String title;
    private int totalCount;
    private int answerCount;
    private int answerRightCount;
    private boolean preview;
    /** 1: practise the unanswered questions; 2: the answered ones. */
    private int answerModle;
    private List<AnswerSpreadData> nodeLevelData;

    public int getCatalogId() {
        return catalogId;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getAnswerRightCount() {
        return answerRightCount;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public int getAnswerModle() {
        return answerModle;
    }

    public void setAnswerModle(int answerModle) {
        this.answerModle = answerModle;
    }

    public List<AnswerSpreadData> getNodeLevelData() {
        return nodeLevelData;
    }

    public void setNodeLevelData(List<AnswerSpreadData> nodeLevelData) {
        this.nodeLevelData = nodeLevelData;
    }
}
