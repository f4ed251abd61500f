/*
 * Asks the user to confirm a download before it starts, using a dialog built from the network-type
 * warning strings. launch stores url, md5 and options as intent extras, and DialogConfirmListener
 * reads them back under the same keys, so those keys must stay in step. Confirm hands the request
 * to DownloadManager, and cancel just closes the activity.
 */
package com.nd.android.sdp.dm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.sdp.dm.options.DownloadOptions;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 显示下载确认窗口
 */

public class DialogActivity extends Activity {

    public DialogActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void launch(Context context, String url, String md5, DownloadOptions options) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("md5", md5);
        intent.putExtra("options", options);
        // NEW_TASK lets launch be called with a non-Activity context such as an application
        // context, where startActivity otherwise throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.downloadmanager_network_type_warning_dialog_title)
                .setMessage(R.string.downloadmanager_network_type_warning_dialog_content)
                .setPositiveButton(R.string.downloadmanager_network_type_warning_dialog_ok,
                        new DialogConfirmListener(this))
                .setNegativeButton(R.string.downloadmanager_network_type_warning_dialog_cancel,
                        new DialogCancelListener(this))
                .setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
}
