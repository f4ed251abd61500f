/*
 * An ActiveAndroid row in table EnrolmentsCourse with courseId, userId and title columns.
 * OfflineCourseHelper selects rows by userId and checks each courseId's download folder.
 */
package com.nd.android.lesson.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A course a user has enrolled in, kept on the device per user.
 */
@Table(name = "EnrolmentsCourse")
public class EnrolmentsCourse extends Model {

    @Column(name = "courseId")
    private long courseId;

    @Column(name = "userId")
    private long userId;

    @Column(name = "title")
    private String title;

    /**
     * ActiveAndroid uses the no-argument constructor to build rows read from the table.
     */
    public EnrolmentsCourse() {
    }

    public EnrolmentsCourse(long courseId, long userId, String title) {
        this.courseId = courseId;
        this.userId = userId;
        this.title = title;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }
}
