/*
 * Receives true when output switches to earpiece and false for speaker.
 */
package com.nd.android.common.widget.player.mode;

public interface ModeChangeListener {
    void onModeChanged(boolean earpiceMode);
}
