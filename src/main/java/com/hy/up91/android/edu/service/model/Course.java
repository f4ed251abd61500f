package com.hy.up91.android.edu.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A course of the question bank that a user studies, kept on the device per user.
 */
@Table(name = "Course")
public class Course extends Model {

    @Column(name = "courseId")
    private int courseId;

    @Column(name = "userId")
    private long userId;

    @Column(name = "title")
    private String title;

    public Course() {
    }

    public Course(int courseId, long userId, String title) {
        this.courseId = courseId;
        this.userId = userId;
        this.title = title;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }
}
