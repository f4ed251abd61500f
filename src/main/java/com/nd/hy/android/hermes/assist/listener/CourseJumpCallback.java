package com.nd.hy.android.hermes.assist.listener;

/**
 * Handed with a tap on an ad for a course, for the screen that opens the course.
 */
public interface CourseJumpCallback {
}
