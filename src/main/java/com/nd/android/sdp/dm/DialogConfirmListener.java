/*
 * Positive-button handler: it reads back the url, md5 and options extras written by
 * DialogActivity.launch, starts the download through the shared DownloadManager, marks the network
 * type as confirmed, then closes the activity.
 */
package com.nd.android.sdp.dm;

import android.content.DialogInterface;

import com.nd.android.sdp.dm.options.DownloadOptions;
import com.nd.sdp.imapp.fix.Hack;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final DialogActivity activity;

    DialogConfirmListener(DialogActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String url = activity.getIntent().getStringExtra("url");
        String md5 = activity.getIntent().getStringExtra("md5");
        // The options must have been stored as a Serializable extra, and a missing extra yields
        // null.
        DownloadOptions options = (DownloadOptions) activity.getIntent().getSerializableExtra("options");
        DownloadManager.INSTANCE.startDownload(activity, url, md5, options);
        DownloadManager.INSTANCE.setNetworkTypeConfirmed(true);
        activity.finish();
    }
}
