/*
 * Plain stand-in for the maker's "cloud atlas" analytics SDK (com.nd.cloudatlas), which is not in
 * this project: an analytics service that is not rebuilt. It accepts the calls and sends nothing.
 */
package com.nd.cloudatlas;

import android.content.Context;

public final class CloudAtlasAgent {

    private CloudAtlasAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(String eventId) {
    }

    public static void onLogout() {
    }

    public static void setUserId(String userId) {
    }
}
