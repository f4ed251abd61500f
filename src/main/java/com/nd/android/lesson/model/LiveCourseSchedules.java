package com.nd.android.lesson.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * A scheduled live lesson of a user's course, kept on the device; isSetAlarm tells whether its
 * reminder alarm is set.
 */
@Table(name = "LiveCourseSchedules")
public class LiveCourseSchedules extends Model implements Serializable {

    @Column(name = "uid")
    private long uid;

    @Column(name = "liveId")
    private int liveId;

    @Column(name = "title")
    private String title;

    @Column(name = "beginTime")
    private String beginTime;

    @Column(name = "isSetAlarm")
    private boolean isSetAlarm;

    public LiveCourseSchedules() {
    }

    public LiveCourseSchedules(long uid, int liveId, String title, String beginTime) {
        this.uid = uid;
        this.liveId = liveId;
        this.title = title;
        this.beginTime = beginTime;
    }

    public int getLiveId() {
        return liveId;
    }

    public String getTitle() {
        return title;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public boolean isSetAlarm() {
        return isSetAlarm;
    }

    public void setIsSetAlarm(boolean isSetAlarm) {
        this.isSetAlarm = isSetAlarm;
    }
}
