package com.up91.android.exercise.service.model;

import java.io.Serializable;
import java.util.List;

/**
 * The spread of the user's answers over a part of the question bank (a catalog node), as a row
 * shows it. The practice list holds the nodes flat, in display order; a node is the same node as
 * another when their catalog ids match.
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
    /** 1: a trial chapter, open before the bank is bought. */
    private int trialFlag;
    private List<AnswerSpreadData> children;
    private int bankId;
    private int parentId;
    private int topParentId;
    private int level;
    private boolean expandAble = true;
    private boolean isExpanded;
    private boolean isLastNote;
    /** Row marks set while the list is bound and loaded (first row, loading, background kind). */
    private boolean firstNote;
    private boolean isloading;
    private int backgroupType;
    /** The time unit of the price that opens a trial chapter's bank. */
    private String openTimeUnit;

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

    public int getTrialFlag() {
        return trialFlag;
    }

    public List<AnswerSpreadData> getChildren() {
        return children;
    }

    public void setChildren(List<AnswerSpreadData> children) {
        this.children = children;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getTopParentId() {
        return topParentId;
    }

    public void setTopParentId(int topParentId) {
        this.topParentId = topParentId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpandAble() {
        return expandAble;
    }

    public void setExpandAble(boolean expandAble) {
        this.expandAble = expandAble;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public boolean isLastNote() {
        return isLastNote;
    }

    public void setIsLastNote(boolean isLastNote) {
        this.isLastNote = isLastNote;
    }

    public void setFirstNote(boolean firstNote) {
        this.firstNote = firstNote;
    }

    public void setIsloading(boolean isloading) {
        this.isloading = isloading;
    }

    public void setBackgroupType(int backgroupType) {
        this.backgroupType = backgroupType;
    }

    public void setOpenTimeUnit(String openTimeUnit) {
        this.openTimeUnit = openTimeUnit;
    }

    /** Takes the counts of the same node as the server gave them anew. */
    public void updateData(AnswerSpreadData data) {
        totalCount = data.totalCount;
        answerCount = data.answerCount;
        answerRightCount = data.answerRightCount;
    }

    /** Copies the node's own values and its place in the tree (not its children). */
    public void cloneData(AnswerSpreadData data) {
        catalogId = data.catalogId;
        title = data.title;
        totalCount = data.totalCount;
        answerCount = data.answerCount;
        answerRightCount = data.answerRightCount;
        preview = data.preview;
        trialFlag = data.trialFlag;
        parentId = data.parentId;
        topParentId = data.topParentId;
        level = data.level;
        openTimeUnit = data.openTimeUnit;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AnswerSpreadData && ((AnswerSpreadData) o).catalogId == catalogId;
    }

    @Override
    public int hashCode() {
        return catalogId;
    }
}
