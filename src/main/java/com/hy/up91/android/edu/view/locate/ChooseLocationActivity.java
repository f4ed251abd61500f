/*
 * Hosts ChooseLocationFragment and hands it isForce and examType. start() puts these into the
 * intent extras under keys that match the @Restore fields.
 */
package com.hy.up91.android.edu.view.locate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

public class ChooseLocationActivity extends AssistSingleFragmentActivity {

    @Restore("is_force")
    private boolean isForce;
    @Restore("exam_type")
    private String examType;

    public static void start(Activity activity, boolean isForce, String examType) {
        Intent intent = new Intent(activity, ChooseLocationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_force", isForce);
        bundle.putString("exam_type", examType);
        intent.putExtras(bundle);
        // A forced choice is started plainly; otherwise the activity is started for a result with
        // request code 1001.
        if (isForce) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, 1001);
        }
    }

    @Override
    protected Fragment onCreateFragment() {
        return ChooseLocationFragment.newInstance(isForce, examType);
    }
}
