/*
 * Finds the signed-in user's enrolled courses, read from the local EnrolmentsCourse table by user
 * id, whose folder under the download path holds at least one entry. getCourseFolder builds that
 * folder path from the course id, and getOfflineCourses uses it to filter the rows.
 */
package com.nd.android.lesson.helper;

import com.activeandroid.query.Select;
import com.nd.android.lesson.model.EnrolmentsCourse;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.hermes.assist.AssistModule;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The courses that can be studied offline: the user's enrolled courses that have downloaded files
 * in their folder (<download folder>/<course id>).
 */
public final class OfflineCourseHelper {

    private OfflineCourseHelper() {
    }

    public static List<EnrolmentsCourse> getOfflineCourses() {
        List<EnrolmentsCourse> offline = new ArrayList<EnrolmentsCourse>();
        List<EnrolmentsCourse> courses = new Select().from(EnrolmentsCourse.class)
                .where("userId = ?", AssistModule.INSTANCE.getUserState().getUserId()).execute();
        for (EnrolmentsCourse course : courses) {
            // File.list() returns null when the folder does not exist or is not a directory, so
            // the null check covers courses that were never downloaded.
            String[] files = getCourseFolder(course.getCourseId()).list();
            if (files != null && files.length > 0) {
                offline.add(course);
            }
        }
        return offline;
    }

    public static File getCourseFolder(long courseId) {
        return new File(DownloadManager.getInstance().getDownloadPath(), String.valueOf(courseId));
    }
}
