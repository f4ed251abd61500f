package com.nd.hy.android.hermes.assist.util;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Shows the hermes prompts one at a time and closes the one shown.
 */
public final class DialogHelper {

    private static DialogFragment shown;

    private DialogHelper() {
    }

    public static void show(FragmentManager manager, DialogFragment dialog, String tag) {
        dismiss();
        shown = dialog;
        dialog.show(manager, tag);
    }

    /** Closes the prompt shown last, if it is still open. */
    public static void dismiss() {
        if (shown != null && shown.isAdded()) {
            shown.dismissAllowingStateLoss();
        }
        shown = null;
    }
}
