// Plain stand-in for the live-room launcher of the maker's live-video SDK, which this build does
// not have: no live room can be entered, so each launch ends at once with the failure message.
package com.nd.android.lesson.live;

import android.app.Activity;

public final class LiveRoomLauncher {

    public static final String NO_LIVE_ROOM = "直播间不可用";

    private LiveRoomLauncher() {
    }

    /** What the screen that asked for the live room is told. */
    public interface LiveCallback {
        void stopLoading();

        void onFailure(String message);
    }

    public static void launch(Activity activity, long courseId, int liveId, LiveCallback callback) {
        callback.onFailure(NO_LIVE_ROOM);
    }
}
