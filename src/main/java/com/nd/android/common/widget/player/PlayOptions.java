/*
 * Bundles the mode strategy and player callback for one playVoice call. The getters lazily fill in
 * a proximity strategy and a no-op callback, so neither returns null.
 */
package com.nd.android.common.widget.player;

import android.support.annotation.NonNull;

import com.nd.android.common.widget.player.mode.ModeStrategy;
import com.nd.android.common.widget.player.mode.ProximityModeStrategy;
import com.nd.sdp.imapp.fix.Hack;

public class PlayOptions {

    private ModeStrategy strategy;
    private PlayerCallback callback;

    public PlayOptions() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Created once and cached, so repeated calls return the same strategy instance.
     */
    @NonNull
    public ModeStrategy getModeStrategy() {
        if (strategy == null) {
            strategy = new ProximityModeStrategy();
        }
        return strategy;
    }

    /**
     * The fallback ignores every event, so the player can call back without null checks.
     */
    @NonNull
    public PlayerCallback getPlayerCallback() {
        if (callback== null) {
            callback = new PlayerCallback() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onPlayerStart() {

                }

                @Override
                public void onPlayerStop() {

                }

                @Override
                public void onPlayerPause() {

                }

                @Override
                public void onPlayerCompletion() {

                }

                @Override
                public void onPlayModeChange() {

                }
            };
        }
        return callback;
    }

    /**
     * Mutates a single PlayOptions, so build() returns the same object each time, and later setter
     * calls change options already built. Only the callback can be set here; the strategy always
     * takes the default.
     */
    public static class Builder {

        private PlayOptions options;

        public Builder() {
            this.options = new PlayOptions();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public Builder setPlayerCallback(PlayerCallback playerCallback) {
            this.options.callback = playerCallback;
            return this;
        }

        public PlayOptions build() {
            return this.options;
        }
    }
}
