/*
 * Stand-in for the IM SDK (nd.sdp.android.im.core.utils), the maker's separate library: reports an exception to
 * the customer log service; no such service is set up here, so it goes to the Android log.
 */
package nd.sdp.android.im.core.utils;

import android.util.Log;

public final class CustomerLogReportUtils {
    private CustomerLogReportUtils() {
    }

    public static void reportException(Exception e) {
        Log.e("CustomerLogReport", "reported", e);
    }
}
