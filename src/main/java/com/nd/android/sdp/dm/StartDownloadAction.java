/*
 * Rx callback that receives a confirmation flag and starts DownloadService with its stored url,
 * md5 and options only when the flag is true. A false flag does nothing.
 */
package com.nd.android.sdp.dm;

import android.content.Context;

import com.nd.android.sdp.dm.options.DownloadOptions;
import com.nd.android.sdp.dm.service.DownloadService;
import com.nd.sdp.imapp.fix.Hack;

class StartDownloadAction implements rx.functions.Action1 {

    final DownloadManager manager;
    final Context context;
    final String url;
    final String md5;
    final DownloadOptions options;

    StartDownloadAction(DownloadManager manager, Context context, String url, String md5, DownloadOptions options) {
        this.manager = manager;
        this.context = context;
        this.url = url;
        this.md5 = md5;
        this.options = options;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void call(Object o) {
        startIfConfirmed((Boolean) o);
    }

    public void startIfConfirmed(Boolean confirmed) {
        // confirmed is unboxed here, so a null item throws NullPointerException rather than
        // counting as false.
        if (confirmed)
            DownloadService.start(context, url, md5, options);
    }
}
