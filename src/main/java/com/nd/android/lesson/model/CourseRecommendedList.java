/*
 * items holds this page and totalCount the overall number, so the two can differ.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一页推荐课程和总数。
 */
public class CourseRecommendedList implements Serializable {

    private int totalCount;
    private List<CourseRecommended> items;

    public int getTotalCount() {
        return totalCount;
    }

    public List<CourseRecommended> getItems() {
        return items;
    }
}
