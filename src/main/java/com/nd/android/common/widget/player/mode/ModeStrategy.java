/*
 * Chooses speaker or earpiece output; start begins monitoring and setActive stops it.
 */
package com.nd.android.common.widget.player.mode;

import android.content.Context;

public interface ModeStrategy {
    void start(Context context, ModeChangeListener listener);
    void setActive(boolean isActive);
    boolean isSpeakerOn();
}
