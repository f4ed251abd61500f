/*
 * One lesson under a chapter, as held in Chapter.lessonResources. It has a long resource id, a
 * title and an int duration, each with a getter and setter.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;

/**
 * 章节下的一个课时资源。
 */
public class LessonResource implements Serializable {

    private long resourceId;
    private String title;
    private int duration;

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

}
