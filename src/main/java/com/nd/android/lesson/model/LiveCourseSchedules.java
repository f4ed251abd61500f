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

    /** The schedule as the course server lists it on the classroom home. */
    private long courseId;
    private String catalogTitle;
    /** "今天", another day's label, or a date such as "3-15". */
    private String liveDate;
    private String liveTime;
    /** Contains the text_key_living string while the class is live. */
    private String currentInfo;
    private boolean willBegin;
    private boolean liveFree;
    private int watchCount;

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

    public long getCourseId() {
        return courseId;
    }

    public String getCatalogTitle() {
        return catalogTitle;
    }

    public String getLiveDate() {
        return liveDate;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public String getCurrentInfo() {
        return currentInfo;
    }

    public boolean isWillBegin() {
        return willBegin;
    }

    public boolean isLiveFree() {
        return liveFree;
    }

    public int getWatchCount() {
        return watchCount;
    }
}
