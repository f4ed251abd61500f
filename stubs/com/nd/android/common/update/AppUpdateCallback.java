// Stand-in for the maker's app-update library callback: tells the user the result of a check
// when asked to show messages.
package com.nd.android.common.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class AppUpdateCallback {

    private final Context context;
    private final boolean showMessage;

    public AppUpdateCallback(Context context, boolean showMessage) {
        this.context = context.getApplicationContext();
        this.showMessage = showMessage;
    }

    public void onNoNewVersion() {
        if (showMessage) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.common_update_already_latest, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
