/*
 * Stand-in for the IM SDK's globals (nd.sdp.android.im.core), the maker's separate library:
 * the application context and the uri of the user the SDK was started for.
 */
package nd.sdp.android.im.core;

import android.content.Context;

public final class IMSDKGlobalVariable {
    private static Context sContext;
    private static String sCurrentUri = "";

    private IMSDKGlobalVariable() {
    }

    public static void start(Context context, String currentUri) {
        sContext = context.getApplicationContext();
        sCurrentUri = currentUri == null ? "" : currentUri;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getCurrentUri() {
        return sCurrentUri;
    }
}
