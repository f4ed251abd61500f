package com.nd.hy.android.hermes.assist.listener;

/**
 * Told when an ad that leads to a course is tapped.
 */
public interface IJump2CourseDetailsListener {
    void onJumpToCourse(long id, String thumbImg, String img_cover, JumpCourseInfo data);
}
