package com.nd.hy.android.hermes.assist.listener;

/**
 * Told when an ad that leads to a course is tapped: the screen opens the course.
 */
public interface Jump2CourseDetailsListener {
    void onCourseClick(long courseId, String title, String imageUrl, CourseJumpCallback callback);
}
