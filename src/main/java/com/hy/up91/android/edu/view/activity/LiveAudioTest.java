/*
 * Tests the microphone by recording about half a second of 16-bit mono audio at 8000 Hz on the UI
 * thread. It then shows the largest absolute sample value. A failed recorder, a failed read or
 * all-zero samples are reported as silent.
 */
package com.hy.up91.android.edu.view.activity;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.up591.android.R;

/**
 * Microphone test before a live lesson: "start" listens for a moment and shows the loudest level
 * heard, or that the microphone gave nothing.
 */
public class LiveAudioTest extends SingleActivity implements View.OnClickListener {

    /**
     * The sample rate in Hz; it also sets the buffer floor and the read length.
     */
    private static final int RATE = 8000;

    private TextView resultText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_audio_test;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        resultText = (TextView) findViewById(R.id.tv_mic_test_result);
        findViewById(R.id.btn_mic_test_start).setOnClickListener(this);
        findViewById(R.id.ib_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_left) {
            finish();
            return;
        }
        // getMinBufferSize returns a negative code when the setup is unsupported; Math.max below
        // then falls back to 8000 bytes.
        int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // -1 marks "nothing heard"; it stays so when no sample is read.
        int peak = -1;
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, RATE));
            record.startRecording();
            // 8000 / 2 = 4000 samples, which is half a second at 8000 Hz.
            short[] buffer = new short[RATE / 2];
            // read may return a negative error code, in which case the loop does not run and peak
            // stays -1.
            int read = record.read(buffer, 0, buffer.length);
            for (int i = 0; i < read; i++) {
                // Math.abs works on the short widened to int, so -32768 gives 32768 and not a
                // negative value.
                peak = Math.max(peak, Math.abs(buffer[i]));
            }
        } catch (RuntimeException e) {
            // Covers the recorder failing to build or to start, for example when permission is
            // missing.
            peak = -1;
        } finally {
            if (record != null) {
                // The recorder is released on every path so the microphone is free again.
                record.release();
            }
        }
        // A peak of 0, all-zero samples, is also shown as silent.
        resultText.setText(peak > 0 ? getString(R.string.mic_test_level, peak) : getString(R.string.mic_test_silent));
    }
}
