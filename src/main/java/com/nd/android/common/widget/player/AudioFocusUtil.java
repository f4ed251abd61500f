/*
 * Requests or gives up transient audio focus on the music stream for the voice player. One static
 * listener is passed to both calls, so the abandon call matches the earlier request. A permanent
 * focus loss stops and releases the shared player.
 */
package com.nd.android.common.widget.player;

import android.content.Context;
import android.media.AudioManager;

import com.nd.sdp.imapp.fix.Hack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioFocusUtil {

    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    private static AudioManager.OnAudioFocusChangeListener  focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                AudioRecordPlayer.INSTANCE.stopAndRelease();
            }
        }
    };

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns true only when the context is non-null and the system reports the call granted. With
     * play false, the same listener is passed to abandon focus. A null context yields false
     * without touching the audio service.
     */
    public static boolean setAudioFocus(Context context, boolean play) {
        boolean isSucceed = false;
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (play) {
                int result = audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                isSucceed = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            } else {
                int result = audioManager.abandonAudioFocus(focusChangeListener);
                isSucceed = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            }
        }
        return isSucceed;
    }

}
