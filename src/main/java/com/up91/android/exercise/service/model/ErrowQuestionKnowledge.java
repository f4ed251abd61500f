package com.up91.android.exercise.service.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A knowledge point (catalog) of the wrong-question tree: how many questions the user answered
 * wrongly under it, by difficulty, and its child points. Level, parent and top parent place it in
 * the shown tree (level 0 is the root). Two points are the same point when their catalog ids are.
 */
public class ErrowQuestionKnowledge implements Serializable {

    private int catalogId;
    private String title;
    private int totalCount;
    private List<Spread> spread;
    private List<ErrowQuestionKnowledge> children;
    private int parentId;
    private int topParentId;
    private int level;
    private boolean expandAble = true;
    private boolean expanded;
    private int type;

    public int getCatalogId() {
        return catalogId;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<Spread> getSpread() {
        return spread;
    }

    public void setSpread(List<Spread> spread) {
        this.spread = spread;
    }

    public List<ErrowQuestionKnowledge> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    public void setChildren(List<ErrowQuestionKnowledge> children) {
        this.children = children;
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
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ErrowQuestionKnowledge && ((ErrowQuestionKnowledge) o).catalogId == catalogId;
    }

    @Override
    public int hashCode() {
        return catalogId;
    }
}
