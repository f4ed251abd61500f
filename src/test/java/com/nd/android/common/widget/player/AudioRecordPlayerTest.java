/*
 * Drives the AudioRecordPlayer singleton through Robolectric's ShadowMediaPlayer: one play is
 * paused, and a second play runs to its end. A shared events list records the order of the
 * callbacks. Each test relies on tearDown releasing the player, so the singleton's state does not
 * reach the next test. Preparation runs off the main thread, so the play helper blocks until the
 * start callback arrives.
 */
package com.nd.android.common.widget.player;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LES-14: a voice file is prepared off the main thread, started, reported to the callback, and
 * paused or played to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordPlayerTest {

    /**
     * ShadowMediaPlayer plays only sources registered with addMediaInfo. This path is the
     * registered source and also the key that isPlaying is asked about.
     */
    private static final String PATH = "/sdcard/voice/1.amr";
    /**
     * Callback names in the order they arrive. The assertions compare the whole list, so a missing
     * or extra callback fails them.
     */
    private final List<String> events = new ArrayList<String>();

    @After
    public void tearDown() {
        // INSTANCE is shared by every test, and releasing it here keeps one test's player out of
        // the next.
        AudioRecordPlayer.INSTANCE.stopAndRelease();
    }

    // LES-14: voice playback play/pause/complete
    @Test
    public void playsPausesAndCompletes() throws Exception {
        // MediaInfo(1000, 0) registers a clip of 1000 ms with no preparation delay, so the 1100 ms
        // idle below takes playback past its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        play(activity);
        assertTrue(AudioRecordPlayer.INSTANCE.isPlaying(PATH));
        AudioRecordPlayer.INSTANCE.pause();
        // The list must hold exactly start then pause, with no stop between them.
        assertEquals(Arrays.asList("start", "pause"), events);
        assertFalse(AudioRecordPlayer.INSTANCE.isPlaying(PATH));

        // The list is cleared so that the second run's assertion sees only its own callbacks.
        events.clear();
        play(activity);
        // 1100 ms of simulated main-looper time is more than the 1000 ms clip, which lets the
        // completion callback fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(Arrays.asList("start", "complete"), events);
    }

    private void play(Activity activity) throws InterruptedException {
        AudioRecordPlayer.INSTANCE.playVoice(activity, PATH, new PlayOptions.Builder()
                .setPlayerCallback(new PlayerCallback() {
                    public void onPlayerStart() { events.add("start"); }
                    public void onPlayerStop() { events.add("stop"); }
                    public void onPlayerPause() { events.add("pause"); }
                    public void onPlayerCompletion() { events.add("complete"); }
                    public void onPlayModeChange() { }
                }).build());
        // Polls up to 300 times, 10 ms apart (about 3 s), running the queued main-looper tasks
        // each round so that a start posted from the preparing thread is delivered. If start never
        // comes, the loop just ends and the assertions that follow fail.
        for (int i = 0; i < 300 && !events.contains("start"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
