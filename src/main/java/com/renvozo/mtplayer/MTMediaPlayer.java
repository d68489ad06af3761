package com.renvozo.mtplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The player behind MTVideoPlayer, on the platform's MediaPlayer. Options set with setOption are
 * kept (and read back with getOptionLong) for the decoder tuning the callers do; the platform
 * player decides buffering itself.
 * <p>
 * Play states: 0 idle, 1 preparing, 2 playing, 3 paused, 4 prepared, 5 completed, 6 stopped.
 */
public class MTMediaPlayer extends AbstractMediaPlayer {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_PREPARED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_STOPPED = 6;

    private static final String TAG = "MTMediaPlayer";
    private static int logLevel;

    private final MediaPlayer player = new MediaPlayer();
    private final Map<String, String> options = new HashMap<>();
    private String dataSource;
    private int playState = STATE_IDLE;
    private boolean autoPlay = true;
    private boolean looping;
    private float playbackRate = 1f;

    public MTMediaPlayer() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setPlayState(STATE_PREPARED);
                notifyonPrepared();
                if (autoPlay) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!looping) {
                    setPlayState(STATE_COMPLETED);
                }
                notifyOnCompletion();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setPlayState(STATE_IDLE);
                return notifyOnError(what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return notifyOnInfo(what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                notifyOnBufferingUpdate(percent);
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                notifyOnSeekComplete(1);
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                notifyOnVideoSizeChanged(width, height, 1, 1);
            }
        });
    }

    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    private void setPlayState(int state) {
        int from = playState;
        playState = state;
        if (from != state) {
            notifyOnPlayStateChange(from, state == STATE_PLAYING ? 1 : 0);
        }
    }

    public void setOption(int category, String name, String value) {
        options.put(category + "/" + name, value);
    }

    public void setOption(int category, String name, long value) {
        setOption(category, name, String.valueOf(value));
    }

    @Override
    public long getOptionLong(int category, String name) {
        String value = options.get(category + "/" + name);
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setHardRealTime(boolean hardRealTime) {
        setOption(4, "hard-real-time", hardRealTime ? 1 : 0);
    }

    public void setAudioVolume(float volume) {
        player.setVolume(volume, volume);
    }

    public void setPlaybackRate(float rate) {
        playbackRate = rate;
        if (Build.VERSION.SDK_INT >= 23 && playState == STATE_PLAYING) {
            try {
                player.setPlaybackParams(new PlaybackParams().setSpeed(rate));
            } catch (Exception e) {
                Log.w(TAG, "setPlaybackRate: " + e);
            }
        }
    }

    public int getVideoSarNum() {
        return 1;
    }

    public int getVideoSarDen() {
        return 1;
    }

    /**
     * Redraws the current frame by seeking to where the player is.
     */
    public void requestForceRefresh() {
        if (playState == STATE_PAUSED || playState == STATE_COMPLETED) {
            player.seekTo((int) getCurrentPosition());
        }
    }

    /**
     * The platform player can't copy its frame into a bitmap.
     */
    public boolean takeScreenShot(Bitmap bitmap) {
        return false;
    }

    public void seekTo(long position, boolean nearestKeyFrame) {
        if (Build.VERSION.SDK_INT >= 26) {
            player.seekTo(position, nearestKeyFrame ? MediaPlayer.SEEK_CLOSEST_SYNC : MediaPlayer.SEEK_CLOSEST);
        } else {
            player.seekTo((int) position);
        }
    }

    @Override
    public void seekTo(long position) {
        seekTo(position, false);
    }

    @Override
    public void pause() {
        if (playState == STATE_PLAYING) {
            player.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    @Override
    public void prepareAsync() {
        setPlayState(STATE_PREPARING);
        player.prepareAsync();
    }

    @Override
    public void release() {
        player.release();
        setPlayState(STATE_IDLE);
        resetListeners();
    }

    @Override
    public void reset() {
        player.reset();
        dataSource = null;
        setPlayState(STATE_IDLE);
    }

    @Override
    public void setDataSource(String path) {
        try {
            player.setDataSource(path);
            dataSource = path;
        } catch (Exception e) {
            Log.w(TAG, "setDataSource: " + e);
            notifyOnError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        player.setDisplay(surfaceHolder);
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        player.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn, SurfaceHolder holder) {
        if (holder != null) {
            holder.setKeepScreenOn(screenOn);
        }
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    @Override
    public void start() {
        if (playState == STATE_PREPARED || playState == STATE_PAUSED || playState == STATE_COMPLETED
                || playState == STATE_PLAYING) {
            player.start();
            setPlayState(STATE_PLAYING);
            setPlaybackRate(playbackRate);
        }
    }

    @Override
    public void stop() {
        if (playState != STATE_IDLE && playState != STATE_STOPPED) {
            player.stop();
            setPlayState(STATE_STOPPED);
        }
    }

    @Override
    public long getCurrentPosition() {
        return playState == STATE_IDLE ? 0 : player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return playState == STATE_IDLE || playState == STATE_PREPARING ? 0 : player.getDuration();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    @Override
    public int getPlayState() {
        return playState;
    }
}
