/*
 * Lists the file names found in a course's download folder, sorted, without any network call.
 */
package com.nd.android.lesson.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.android.lesson.helper.OfflineCourseHelper;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.up91.p18.R;

import java.util.Arrays;

/**
 * The downloads of one course: the files in the course's download folder.
 */
public class CourseDownloadActivity extends AssistActivity {

    /**
     * COURSE_ID goes in as an int, which afterCreate reads back with getIntExtra.
     */
    public static void start(Context context, int courseId, boolean online) {
        context.startActivity(new Intent(context, CourseDownloadActivity.class)
                .putExtra("COURSE_ID", courseId).putExtra("ONLINE", online));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_download;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // File.list returns null when the folder is missing or cannot be read, so an empty array
        // stands in and the list shows nothing.
        String[] files = OfflineCourseHelper.getCourseFolder(getIntent().getIntExtra("COURSE_ID", 0)).list();
        if (files == null) {
            files = new String[0];
        }
        // Plain string order, so "10.mp4" sorts before "2.mp4".
        Arrays.sort(files);
        ((ListView) findViewById(R.id.lv_course_download)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, files));
    }
}
