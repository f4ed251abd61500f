package com.nd.android.lesson.view.pay;

import android.support.v4.app.FragmentActivity;

import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.view.fragment.CourseBuyDialogFragment;
import com.nd.hy.android.commons.ui.dialog.DialogHelper;

/**
 * Opens the purchase of a course over the given screen: the course's buy dialog, where the
 * chapters (or the whole course) are chosen and then paid.
 */
public final class PayDialogFragment {

    private PayDialogFragment() {
    }

    public static void show(FragmentActivity activity, final CoursePayInfo payInfo) {
        DialogHelper.show(activity.getSupportFragmentManager(), new DialogHelper.DialogFragmentFactory<CourseBuyDialogFragment>() {
            @Override
            public CourseBuyDialogFragment create() {
                return CourseBuyDialogFragment.newInstance(payInfo);
            }
        }, "CourseBuyDialogFragment");
    }
}
