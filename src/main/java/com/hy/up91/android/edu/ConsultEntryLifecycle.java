/*
 * Watches every activity of the application and, for one holding a fragment tagged "chat", builds
 * a ConsultEntryController when it resumes and hides that entry when it pauses. Only one entry is
 * held at a time, in mConsultEntryView, set on resume and cleared on pause.
 */
package com.hy.up91.android.edu;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the consult entry on chat pages (activities holding a fragment tagged "chat") while they are in front;
 * ConsultEntryController adds it only to the public-account chat.
 */
class ConsultEntryLifecycle implements Application.ActivityLifecycleCallbacks {
    private ConsultEntryView mConsultEntryView;

    /**
     * Only an AppCompatActivity has the support fragment manager searched here, so any other
     * activity is never a chat page.
     */
    private static boolean isChatPage(Activity activity) {
        return activity instanceof AppCompatActivity
                && ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag("chat") != null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isChatPage(activity)) {
            // A new controller is built on each resume, so the entry belongs to the activity now
            // in front.
            mConsultEntryView = new ConsultEntryController(activity);
            mConsultEntryView.showConsultEntry(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The null check skips a pause with no entry shown, such as one where the chat fragment
        // was added after the resume.
        if (mConsultEntryView != null && isChatPage(activity)) {
            mConsultEntryView.hideConsultEntry(activity);
            // Cleared so that a later pause does not hide the same entry again.
            mConsultEntryView = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
