/*
 * Playback events that the voice player reports to its client.
 */
package com.nd.android.common.widget.player;

public interface PlayerCallback {
    void onPlayerStart();
    void onPlayerStop();
    void onPlayerPause();
    void onPlayerCompletion();
    void onPlayModeChange();
}
