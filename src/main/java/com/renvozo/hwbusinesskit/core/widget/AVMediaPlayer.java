package com.renvozo.hwbusinesskit.core.widget;

import android.media.MediaPlayer;

/**
 * The platform media player with the state the ad view keeps track of: it may only be started
 * once it is prepared (state {@link #STATE_PREPARED}).
 */
public class AVMediaPlayer extends MediaPlayer {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 3;

    private int mState = STATE_IDLE;

    public static AVMediaPlayer newInstance() {
        return new AVMediaPlayer();
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public boolean isReadyToPlay() {
        return mState == STATE_PREPARED;
    }

    @Override
    public void stop() throws IllegalStateException {
        mState = STATE_IDLE;
        super.stop();
    }

    @Override
    public void release() {
        mState = STATE_IDLE;
        super.release();
    }
}
