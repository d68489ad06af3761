/*
 * Defines the contract for a media player: lifecycle and playback calls, surface and display
 * binding, position and size queries, and nested callback interfaces for player events.
 * AbstractMediaPlayer stores and dispatches these listeners and leaves the playback methods to its
 * subclasses.
 */
package com.renvozo.mtplayer;

import android.content.Context;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

public interface IMediaPlayer {
    interface OnBufferingProgressListener {
        void onBufferingProgress(IMediaPlayer mp, int percent);
    }

    /**
     * AbstractMediaPlayer's notify methods hand the boolean results of the completion, error and
     * info callbacks back to the player that raised the event.
     */
    interface OnCompletionListener {
        boolean onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnNativeInvokeListener {
        /**
         * These are key strings for the values carried in the Bundle parameter of onNativeInvoke.
         */
        String ARG_HTTP_CODE = "code";
        String ARG_REMOTE_IP = "ip";
        String ARG_TIMESPAN_FROM_OPEN = "timespan_from_open";
        String ARG_TIMESTAMP = "timestamp";

        /**
         * Event codes fall in bands: 1 to 3 for media opening and rendering, 1001 to 1004 for TCP
         * steps, and 2001 and 2002 for opening an HTTP connection.
         */
        int EVENT_HTTP_OPEN_BEGIN = 2001;
        int EVENT_HTTP_OPEN_END = 2002;
        int EVENT_MEDIA_AVFORMAT_OPEN_INPUT = 2;
        int EVENT_MEDIA_OPENED = 1;
        int EVENT_TCP_GETADDRINFO_END = 1002;
        int EVENT_TCP_OPEN_BEGIN = 1001;
        int EVENT_TCP_OPEN_END = 1003;
        int EVENT_TCP_REPORT_IP = 1004;
        int EVENT_VIDEO_RENDERING_START = 3;

        boolean onNativeInvoke(int event, Bundle args);
    }

    interface OnPlayStateChangeListener {
        void onPlayStateChange(int state, boolean playing);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp, boolean success);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    void pause();

    void prepareAsync();

    void release();

    void reset();

    void seekTo(long position);

    void setDataSource(String path);

    void setDisplay(SurfaceHolder surfaceHolder);

    void setLooping(boolean looping);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setScreenOnWhilePlaying(boolean screenOn, SurfaceHolder holder);

    void setSurface(Surface surface);

    void setWakeMode(Context context, int mode);

    void start();

    void stop();

    long getCurrentPosition();

    long getDuration();

    String getDataSource();

    int getVideoHeight();

    int getVideoWidth();

    boolean isLooping();

    boolean isPlaying();

    int getPlayState();

    /**
     * A value is looked up by a numeric category plus a name and is returned as a long.
     */
    long getOptionLong(int category, String name);
}
