package com.nd.hy.android.hermes.assist.listener;

/**
 * Told when an ad that leads to a course is tapped. Listeners take it in one of two forms; the
 * ad view calls onJumpToCourse, which by default hands on to jump2CourseDetails.
 */
public interface IJump2CourseDetailsListener {
    default void onJumpToCourse(long id, String thumbImg, String img_cover, JumpCourseInfo data) {
        jump2CourseDetails(id, thumbImg, null, null);
    }

    default void jump2CourseDetails(long courseId, String courseName, String replayId, AdEventListener adEventListener) {
    }
}
