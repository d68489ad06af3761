package com.renvozo.mtplayer.widget;

import android.view.View;

/**
 * Play controls over a video: pause/play, progress, buffering, shown for a while on touch.
 */
public interface IMediaController {

    /**
     * The player the controls drive.
     */
    interface MediaPlayerControl {
        long getCurrentPosition();

        long getDuration();

        boolean isPlaying();

        boolean pause();

        void start();

        void seekTo(long msec);
    }

    void updatePausePlay(boolean isPlaying);

    void updateBufferingProgress(int progress);

    void dismissBufferingProgress();

    void doPauseResume();

    void hide();

    boolean isShowing();

    void refreshAllState(boolean playing);

    void setControllerView(View controllerView);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaPlayerControl player);

    void setOnTouchListener(View.OnTouchListener listener);

    void show();

    void show(int timeout);
}
