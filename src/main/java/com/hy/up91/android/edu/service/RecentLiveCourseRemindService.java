/*
 * Runs on the IntentService worker thread. It reads the schedule from the intent and posts one
 * notification that cancels itself on tap, with the lesson title as its text.
 */
package com.hy.up91.android.edu.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.nd.android.lesson.model.LiveCourseSchedules;
import com.up591.android.R;

/**
 * Started by the reminder alarm of a live lesson (extra RECENT_LIVE_COURSE_REMIND): tells the user
 * in a notification that the lesson begins soon.
 */
public class RecentLiveCourseRemindService extends IntentService {

    public RecentLiveCourseRemindService() {
        super("RecentLiveCourseRemindService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or a missing extra ends the call without a notification.
        LiveCourseSchedules schedule = intent == null ? null
                : (LiveCourseSchedules) intent.getSerializableExtra("RECENT_LIVE_COURSE_REMIND");
        if (schedule == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The live id serves as the notification id, so a second reminder for the same lesson
        // replaces the first rather than adding a row.
        manager.notify(schedule.getLiveId(), new NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(getString(R.string.live_remind_title))
                .setContentText(schedule.getTitle())
                .setAutoCancel(true)
                .build());
    }
}
