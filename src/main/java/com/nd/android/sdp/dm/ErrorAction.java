/*
 * Rx error callback that only prints the stack trace of the received Throwable, so a failure is
 * logged but not passed on.
 */
package com.nd.android.sdp.dm;

import com.nd.sdp.imapp.fix.Hack;

class ErrorAction implements rx.functions.Action1 {

    final DownloadManager manager;

    ErrorAction(DownloadManager manager) {
        this.manager = manager;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void call(Object o) {
        printError((Throwable) o);
    }

    public void printError(Throwable e) {
        e.printStackTrace();
    }
}
