/*
 * Bundles what a course detail screen needs into one Serializable object: the course info, the
 * root chapter of its catalog, the rating summary and one page of reviews. Each part is a separate
 * getter and setter pair, and any part stays null until set.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;

/**
 * 课程详情：课程信息、目录（根章节）、评价汇总和第一页评价。
 */
public class CourseDetail implements Serializable {

    private CourseInfo lessonseInfo;
    private Chapter courseChapter;
    private CourseTotalEvaluate courseTotalEvaluate;
    private CourseEvaluates courseEvaluate;

    public CourseInfo getLessonseInfo() {
        return lessonseInfo;
    }

    public void setLessonseInfo(CourseInfo lessonseInfo) {
        this.lessonseInfo = lessonseInfo;
    }

    public Chapter getCourseChapter() {
        return courseChapter;
    }

    public void setCourseChapter(Chapter courseChapter) {
        this.courseChapter = courseChapter;
    }

    public CourseTotalEvaluate getCourseTotalEvaluate() {
        return courseTotalEvaluate;
    }

    public void setCourseTotalEvaluate(CourseTotalEvaluate courseTotalEvaluate) {
        this.courseTotalEvaluate = courseTotalEvaluate;
    }

    public CourseEvaluates getCourseEvaluate() {
        return courseEvaluate;
    }

    public void setCourseEvaluate(CourseEvaluates courseEvaluate) {
        this.courseEvaluate = courseEvaluate;
    }

}
