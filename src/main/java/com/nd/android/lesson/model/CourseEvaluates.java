/*
 * count is stored apart from items, so it need not equal items.size(). Use count for the total and
 * items for this page.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一页课程评价和评价总数。
 */
public class CourseEvaluates implements Serializable {

    private int count;
    private List<CourseEvaluate> items;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<CourseEvaluate> getItems() {
        return items;
    }

    public void setItems(List<CourseEvaluate> items) {
        this.items = items;
    }

}
