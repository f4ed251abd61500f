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

    /** 2: the paid question bank is not opened yet; 3: it has expired; 4: opened (bought). */
    @Column(name = "statu")
    private int statu;

    /** The price to open the bank, in yuan. */
    @Column(name = "disPrice")
    private double disPrice;

    /** The time the price opens the bank for (e.g. a year). */
    @Column(name = "priceUnit")
    private String priceUnit;

    @Column(name = "summary")
    private String summary;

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

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public int getStatu() {
        return statu;
    }

    public double getDisPrice() {
        return disPrice;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public String getSummary() {
        return summary;
    }
}
