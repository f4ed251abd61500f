/*
 * Plays one voice clip at a time through a shared MediaPlayer and picks speaker or earpiece output
 * through a pluggable mode strategy. playVoice takes audio focus, swaps in the options' strategy,
 * records the path, prepares on an io thread and starts playback on the main thread. Pause, stop,
 * completion and focus loss go through setBackgroundMusicPlay, which deactivates the strategy and
 * drops focus, and then clear the keep-screen-on flag.
 */
package com.nd.android.common.widget.player;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.nd.android.common.widget.player.dialog.MarkDialog;
import com.nd.android.common.widget.player.mode.ModeChangeListener;
import com.nd.android.common.widget.player.mode.ModeStrategy;
import com.nd.sdp.imapp.fix.Hack;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public enum  AudioRecordPlayer {
    INSTANCE;

    /**
     * Path of the clip being prepared or played; pause and a completed stop set it to null, which
     * makes isPlaying false.
     */
    private String mPath;
    private ModeStrategy mModeStrategy;
    private PlayerCallback mPlayerCallback;
    /**
     * Context from the latest playVoice, used for focus and strategy start; window flags and the
     * finishing check apply only when it is an Activity. stopAndRelease clears it.
     */
    private Context mContext;
    private MarkDialog mMarkDialog;

    /**
     * Handle of the pending prepare; reStartMusic begins a new one only when this is null or
     * unsubscribed.
     */
    private Subscription subscriber;
    private ModeChangeListener mModeChangeCallBack = new ModeChangeListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        // Speaker output with speakerphone on keeps the screen on; earpiece output, or
        // speakerphone off, shows the mark dialog while audio plays. The client is told in both
        // cases.
        @Override
        public void onModeChanged(boolean earpiceMode) {
            if (!earpiceMode && mModeStrategy != null && mModeStrategy.isSpeakerOn()){
                keepScreenOn();
            }else {
                makeScreenOff();
            }
            if (mPlayerCallback != null)
                mPlayerCallback.onPlayModeChange();
        }
    };

    private MediaPlayer mMediaPlayer = new MediaPlayer();

    {
        // Handled only while a strategy is set, that is, between playVoice and stopAndRelease; it
        // restores background audio and clears keep-screen-on.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mModeStrategy != null) {
                    setBackgroundMusicPlay();
                    if (mPlayerCallback != null)
                        mPlayerCallback.onPlayerCompletion();
                    releaseScreenOn();
                }
            }
        });
    }

    AudioRecordPlayer()  {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Null options become defaults: a proximity strategy and a no-op callback. Any earlier
     * strategy is deactivated before it is replaced, and the new one is also reset with
     * setActive(false) before reStartMusic starts it.
     */
    public void playVoice(Context context, @NonNull String path, @Nullable PlayOptions playOptions){
        mContext = context;
        if (mContext == null){
            throw new IllegalArgumentException("Context is not null!");
        }
        if (playOptions == null) {
            playOptions = new PlayOptions.Builder().build();
        }

        mPlayerCallback = playOptions.getPlayerCallback();
        AudioFocusUtil.setAudioFocus(mContext, true);
        if (mModeStrategy != null){
            mModeStrategy.setActive(false);
        }
        mModeStrategy = playOptions.getModeStrategy();
        mModeStrategy.setActive(false);
        mPath = path;
        reStartMusic(false);
    }

    /**
     * Only real playback is paused, but the screen flag and path are always cleared, so a later
     * playVoice of the same path prepares it again from the beginning.
     */
    public void pause(){
        cancelDialog();
        if (isMediaPlaying()) {
            mMediaPlayer.pause();
            mPlayerCallback.onPlayerPause();
            setBackgroundMusicPlay();
        }
        releaseScreenOn();
        mPath = null;
    }

    public void stop(){
        cancelDialog();

        // 听筒模式且页面未结束时不停止播放
        if (mModeStrategy == null || mModeStrategy.isSpeakerOn() || isFinishing()) {
            // When this block is skipped, the path and callback stay set, so isPlaying still
            // returns true for the clip.
            if (isMediaPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                setBackgroundMusicPlay();
                mPlayerCallback.onPlayerStop();
            }
            releaseScreenOn();

            mPath = null;
            mPlayerCallback = null;
        }
    }

    /**
     * stop() may skip in earpiece mode, yet the strategy is still activated and dropped and the
     * context is cleared. After that, completion handling and the screen helpers do nothing.
     */
    public void stopAndRelease(){
        stop();
        if (mModeStrategy != null){
            mModeStrategy.setActive(true);
            mModeStrategy = null;
        }
        mContext = null;

    }

    /**
     * MediaPlayer.isPlaying throws in some states; any exception counts as not playing.
     */
    private boolean isMediaPlaying(){
        boolean isPlay;
        try {
            isPlay = mMediaPlayer.isPlaying();
        } catch (Exception e) {
            isPlay = false;
        }
        return isPlay;
    }

    /**
     * Matches on path only, so the result is true from playVoice through preparation, not just
     * while audio is heard.
     */
    public boolean isPlaying(String path) {
        return mPath != null && mPath.equals(path);
    }

    /**
     * 恢复背景音乐的播放
     */
    private void setBackgroundMusicPlay() {
        if (mModeStrategy != null)
            mModeStrategy.setActive(false);
        if (mContext != null)
            AudioFocusUtil.setAudioFocus(mContext, false);
    }

    /**
     * With isIncall false, the strategy is started first. A second call is ignored while a prepare
     * is pending. The io task emits one item only when reset, setDataSource and prepare all
     * succeed; a failed prepare just completes, with no playback and no callback.
     */
    private void reStartMusic(boolean isIncall) {
        if (subscriber == null || subscriber.isUnsubscribed()) {
            if (mMediaPlayer != null) {
                if (!isIncall && mContext != null)
                    mModeStrategy.start(mContext, mModeChangeCallBack);
                subscriber = Observable.create(new Observable.OnSubscribe<String>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        try {
                            mMediaPlayer.reset();
                            mMediaPlayer.setDataSource(mPath);
                            mMediaPlayer.prepare();
                            subscriber.onNext(null);
                        } catch (IOException | IllegalArgumentException | SecurityException | IllegalStateException e) {
                            e.printStackTrace();
                        }
                        subscriber.onCompleted();
                    }
                })
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void call(String s) {
                                mMediaPlayer.start();
                                mPlayerCallback.onPlayerStart();
                                keepScreenOn();
                                // Unsubscribing marks the handle done, so the next reStartMusic
                                // can begin a new prepare.
                                subscriber.unsubscribe();
                            }
                        }, new Action1<Throwable>() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
            }
        }
    }

    /**
     * Dismisses the earpiece mark dialog before flagging the Activity window; non-Activity
     * contexts get no flag.
     */
    private void keepScreenOn(){
        cancelDialog();
        if (mContext != null && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Shows the mark dialog only while audio is playing and the Activity is not finishing. One
     * instance is reused until cancelDialog drops it.
     */
    private void makeScreenOff(){
        if (!isFinishing() && isMediaPlaying()) {
            if (mMarkDialog == null){
                mMarkDialog = new MarkDialog(mContext);
            }
            mMarkDialog.show();
        }
    }

    private void cancelDialog(){
        if (mMarkDialog != null && mMarkDialog.isShowing()){
            mMarkDialog.cancel();
        }
        // Always dropped, so the next show builds a new dialog for the current context.
        mMarkDialog = null;
    }

    private void releaseScreenOn(){
        if (mContext != null && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Null or non-Activity contexts count as not finishing, which lets stop() be skipped in
     * earpiece mode.
     */
    private boolean isFinishing() {
        boolean isFinishing = false;
        if (mContext != null && mContext instanceof Activity)
            isFinishing = ((Activity) mContext).isFinishing();

        return isFinishing;
    }
}
