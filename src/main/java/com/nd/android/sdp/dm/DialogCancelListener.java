/*
 * Negative-button handler for the warning dialog: it only closes the DialogActivity, so the
 * request is dropped and nothing is started or recorded.
 */
package com.nd.android.sdp.dm;

import android.content.DialogInterface;

import com.nd.sdp.imapp.fix.Hack;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final DialogActivity activity;

    DialogCancelListener(DialogActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
