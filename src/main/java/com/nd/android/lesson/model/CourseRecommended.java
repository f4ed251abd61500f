/*
 * Read-only record of one recommended course. It holds the id, title, logo URL, type and cover
 * list, each with a getter and no setter.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐（相关）课程。type 6 是课堂课程，其他是书。
 */
public class CourseRecommended implements Serializable {

    private long id;
    private String title;
    private String logoImgUrl;
    private int type;
    private List<Cover> coverList;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogoImgUrl() {
        return logoImgUrl;
    }

    public int getType() {
        return type;
    }

    public List<Cover> getCoverList() {
        return coverList;
    }
}
