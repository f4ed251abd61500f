/*
 * Switches voice playback between loudspeaker and earpiece using the proximity sensor, the wired
 * headset state and home-key events. start registers the headset and home receivers and the sensor
 * listener, then puts the audio manager in communication mode unless a wired headset is in. Each
 * sensor reading goes to enableSpeaker when it counts as far and to enableEarpiece when near, and
 * every switch is reported to the listener given to start. setActive(false) only stops the sensor
 * and forces the speaker on; setActive(true) also restores normal mode and unregisters both
 * receivers.
 */
package com.nd.android.common.widget.player.mode;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.android.common.widget.player.AudioRecordPlayer;
import com.nd.android.common.widget.player.R;
import com.nd.sdp.imapp.fix.Hack;

public class ProximityModeStrategy implements ModeStrategy {

    /**
     * Last state extra from the headset plug broadcast: 1 means plugged in and 0 unplugged. It
     * starts at 0.
     */
    private int headsetState;
    private ModeChangeListener modeChangeListener;
    private AudioManager audioManager;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private SensorEventListener sensorListener;
    private Context appContext;
    private HeadsetReceiver headsetReceiver;
    private HomeKeyReceiver homeKeyReceiver;
    /**
     * Most recent proximity reading, kept between events.
     */
    private float proximityValue;

    public ProximityModeStrategy() {
        headsetState = 0;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The managers, sensor and listener are created once and reused on later starts, but the
     * receivers and the sensor listener are registered again on every call.
     */
    @Override
    @SuppressLint("ObsoleteSdkInt")
    public void start(Context context, ModeChangeListener listener) {
        modeChangeListener = listener;
        // Set before the register calls, which use it; the application context outlives any
        // Activity passed in.
        appContext = context.getApplicationContext();
        registerHeadsetReceiver();
        registerHomeKeyReceiver();// 监听HOME键
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if(sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        if(proximitySensor == null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
        if (sensorListener == null) {
            sensorListener = new SensorEventListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onSensorChanged(SensorEvent event) {
                    // While a wired headset is plugged in, proximity is ignored and the mode is
                    // kept normal.
                    if (audioManager.isWiredHeadsetOn())
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                    else {
                        proximityValue = event.values[0];
                        // Far means the reading truncated to int equals the maximum range
                        // truncated. For example, a reading of 8.0 against a range of 8.0 is far,
                        // and any lower whole value is near.
                        boolean far = (int) proximityValue == (int) proximitySensor.getMaximumRange();

                        // 部分机型的远离值与最大量程不一致，单独判断
                        if (Build.MODEL.equals("Redmi Note 3") || Build.MODEL.equals("Mi-4c"))
                            far = (int) proximityValue == 5;

                        if (Build.MODEL.equals("KIW-AL10"))
                            far = (int) proximityValue == 9;

                        if (Build.MODEL.equals("M351"))
                            far = (int) proximityValue == 7;

                        if (Build.MODEL.equals("vivo X710L"))
                            far = (int) proximityValue == 1;

                        // Far calls enableSpeaker unforced, which acts only when speakerphone is
                        // off. Near calls enableEarpiece, which always sets communication mode but
                        // toasts and notifies only when speakerphone was on.
                        if (far) {
                            enableSpeaker(false);
                        } else {
                            enableEarpiece();
                        }
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
        }
        sensorManager.registerListener(sensorListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);


        // Without a wired headset, the stream goes into communication mode up front (in-call mode
        // before Honeycomb), matching what enableEarpiece sets.
        if (!audioManager.isWiredHeadsetOn()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }
    }

    @Override
    public void setActive(boolean isActive){
        if (isActive) {
            if (audioManager != null && audioManager.getMode() != AudioManager.MODE_NORMAL)
                audioManager.setMode(AudioManager.MODE_NORMAL);
            unregisterHeadsetReceiver();
            unregisterHomeKeyReceiver();
        }
        stopListening();
    }

    @Override
    public boolean isSpeakerOn(){
        // Counts as speaker when a headset is plugged in, when start has never run (no audio
        // manager), or when speakerphone is on.
        return headsetState == 1 || audioManager == null || audioManager.isSpeakerphoneOn();
    }

    protected void stopListening() {
        unregisterSensor();
        enableSpeaker(true);
    }

    private void unregisterSensor(){
        if(sensorManager != null){
            sensorManager.unregisterListener(sensorListener);
        }
    }

    /**
     * Unforced calls act only when speakerphone is off, while forced calls always turn it on and
     * notify. The volume is set to its own current value with no UI flag, and only unforced
     * switches show the toast.
     */
    private void enableSpeaker(boolean isForceToSpeaker){
        if(audioManager != null && (!audioManager.isSpeakerphoneOn() || isForceToSpeaker)) {
            audioManager.setSpeakerphoneOn(true);
            if(modeChangeListener != null){
                modeChangeListener.onModeChanged(false);
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
            if(!isForceToSpeaker)
                Toast.makeText(appContext, R.string.audioplayer_using_speaker_mode, Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private void enableEarpiece(){
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
            if (audioManager.isSpeakerphoneOn()) {
                Toast.makeText(appContext, R.string.audioplayer_using_incall_mode, Toast.LENGTH_SHORT).show();
                audioManager.setSpeakerphoneOn(false);
                if (modeChangeListener != null) {
                    modeChangeListener.onModeChanged(true);
                }
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
            }
        }
    }

    /**
     * 监听耳机插拔的BroadcastReceiver
     */
    class HeadsetReceiver extends BroadcastReceiver {

        HeadsetReceiver() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Plugging in turns speakerphone off without notifying the listener. Unplugging goes
         * through enableSpeaker, which toasts and notifies only if speakerphone was off. Other
         * state values update headsetState and nothing else.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_HEADSET_PLUG:
                    headsetState = intent.getIntExtra("state", 0);
                    if (headsetState == 1) {
                        audioManager.setSpeakerphoneOn(false);
                    } else if (headsetState == 0){
                        enableSpeaker(false);
                    }
                    break;
            }
        }
    }

    /**
     * 注册耳机插拔的BroadcastReceiver
     *
     * @see HeadsetReceiver
     */
    private void registerHeadsetReceiver() {
        // Any failure to register is swallowed, and the strategy then carries on without headset
        // broadcasts.
        try {
            if (headsetReceiver == null) {
                headsetReceiver = new HeadsetReceiver();
            }
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            appContext.registerReceiver(headsetReceiver, intentFilter);
        } catch (Exception e) {
            // ignored
        }
    }


    /**
     * 监听Home键的BroadcastReceiver
     */
    class HomeKeyReceiver extends BroadcastReceiver {
        /**
         * Key of the reason extra, and the two reason values treated as leaving the app: a home
         * press or opening recent apps.
         */
        String mSYSTEM_REASON = "reason";
        String mSYSTEM_HOME_KEY = "homekey";
        String mSYSTEM_HOME_KEY_LONG = "recentapps";

        HomeKeyReceiver() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both reasons stop and release the shared player, which also activates the player's
            // current strategy through setActive(true).
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(mSYSTEM_REASON);
                if (TextUtils.equals(reason, mSYSTEM_HOME_KEY)) {
                    //表示按了home键,程序到了后台
                    AudioRecordPlayer.INSTANCE.stopAndRelease();
                } else if (TextUtils.equals(reason, mSYSTEM_HOME_KEY_LONG)) {
                    //表示长按home键,显示最近使用的程序列表
                    AudioRecordPlayer.INSTANCE.stopAndRelease();
                }
            }
        }
    }

    /**
     * 注册Home键的BroadcastReceiver
     *
     * @see HomeKeyReceiver
     */
    private void registerHomeKeyReceiver() {
        // Same reuse-and-swallow pattern as the headset registration.
        try {
            if (homeKeyReceiver == null) {
                homeKeyReceiver = new HomeKeyReceiver();
            }
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            appContext.registerReceiver(homeKeyReceiver, intentFilter);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * 取消注册Headset的BroadcastReceiver
     */
    private void unregisterHeadsetReceiver() {
        // Unregistering a receiver that is not registered throws; the catch absorbs this, so
        // setActive(true) can run more than once.
        try {
            if (headsetReceiver != null) {
                appContext.unregisterReceiver(headsetReceiver);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * 取消注册Home键的BroadcastReceiver
     */
    private void unregisterHomeKeyReceiver() {
        try {
            if (homeKeyReceiver != null) {
                appContext.unregisterReceiver(homeKeyReceiver);
            }
        } catch (Exception e) {
            // ignored
        }
    }
}
