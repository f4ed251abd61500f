/*
 * Lets callers show or hide the consult entry on an activity.
 */
package com.hy.up91.android.edu;

import android.app.Activity;

public interface ConsultEntryView {

    void showConsultEntry(Activity activity);

    void hideConsultEntry(Activity activity);
}
