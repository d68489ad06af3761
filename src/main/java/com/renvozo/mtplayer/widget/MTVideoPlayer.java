/*
 * Wraps an MTMediaPlayer core and keeps rate, volume, looping, auto-play and hard-real-time
 * settings in fields, so that createMediaPlayer can apply them again to each new core.
 * prepareAsync can first pass the URL through an IDownloader, then creates the core if needed and
 * waits for a render surface when hardware decoding is on. It then sets options by stream type and
 * starts async preparation. The core's callbacks come back here: buffering progress drives
 * isBuffering and a loading timeout, errors 802 and 807 rebuild the core and start again, and
 * onPrepared seeks back to a saved position. The Handler is created with no Looper argument, so
 * surface retries, forced refreshes and the timeout run on the looper of the thread that built
 * this object.
 */
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.renvozo.mtplayer.AbstractMediaPlayer;
import com.renvozo.mtplayer.IDownloader;
import com.renvozo.mtplayer.IMediaPlayer;
import com.renvozo.mtplayer.MTDecoderConfig;
import com.renvozo.mtplayer.MTMediaPlayer;
import com.renvozo.mtplayer.utils.DebugLog;

/**
 * 封装了{@link MTMediaPlayer}的功能,可针对不同类型的视频源进行相应的优化配置<br/>
 * 优化包括如下:<br/>
 * <ul>
 * <li>优化播放直播流</li>
 * <li>优化播放点播流</li>
 * <li>针对点播优化缓冲区</li>
 * <li>播放出错的处理:出错后可自动恢复</li>
 * </ul>
 */
public class MTVideoPlayer extends AbstractMediaPlayer implements IDownloader.DownloaderCallback,
        IMediaPlayer.OnBufferingProgressListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = MTVideoPlayer.class.getSimpleName();

    /**
     * Stream types choose the option set in initPlayerOption. Live streams also skip saving the
     * position on error and seeking back to it in onPrepared.
     */
    public static final int STREAM_TYPE_DEFAULT = 0;
    public static final int STREAM_TYPE_LIVE = 1;
    public static final int STREAM_TYPE_PLAYBACK = 2;
    /**
     * seekTo clamps targets to this many milliseconds before the end.
     */
    private static final long SEEK_ADJUST_BUFFER_TIME = 300; // ms
    /**
     * Passed to onError by mLoadingTimeOut. Since it is neither 802 nor 807, onError only reports
     * it and saves the position; the core is not rebuilt.
     */
    public static final int MEDIA_ERROR_TIME_OUT = 806;

    private int mStreamType = STREAM_TYPE_DEFAULT;
    /**
     * Applied through the static native_setLogLevel each time a core is created, so it takes
     * effect on the next createMediaPlayer.
     */
    private int mNativeLogLevel = 8;
    private Handler mHandler = new Handler();
    private MTMediaPlayer mPlayer;

    /**
     * These cached values outlive any single core and are applied again by createMediaPlayer after
     * reset or release.
     */
    private float mPlaybackRate = 1.0f;
    private float mAudioVolume = 1.0f;
    private boolean mLooping = false;
    private boolean mAutoPlay = true;
    private boolean mHardRealTime = false;
    /**
     * Set by onCompletion and cleared by prepareAsync, start, stop and release. start reads it to
     * choose between resuming the core and preparing again.
     */
    private boolean isPlayCompleted;
    private boolean isBuffering;
    /**
     * Pending refresh that setSurface or setDisplay acts on once a non-null surface arrives.
     */
    private boolean isRequestForceRefresh;
    /**
     * Zero disables the loading timeout. Any positive value is the delay in milliseconds before
     * mLoadingTimeOut fires.
     */
    private long mMaxLoadingTime = 0;

    private String mUrl;
    private IRenderView mRenderView;
    /**
     * -1 means no saved position. onError fills it and onPrepared consumes it.
     */
    private long mSeekAtStart = -1;
    private IDownloader mDownloader;
    private boolean isSurfaceRetry;
    /**
     * isSurfaceRetry is true only while this runnable runs prepareAsync. That stops the downloader
     * from being started again on a URL it already replaced.
     */
    private final Runnable mSurfaceRetry = new Runnable() {
        @Override
        public void run() {
            isSurfaceRetry = true;
            prepareAsync();
            isSurfaceRetry = false;
        }
    };

    public long getCurrentPosition() {
        return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    public String getDataSource() {
        return mUrl;
    }

    public long getDuration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    public MTMediaPlayer getMediaPlayer() {
        return mPlayer;
    }

    public long getOptionLong(int optionCategory, String optionName) {
        return mPlayer == null ? 0 : mPlayer.getOptionLong(optionCategory, optionName);
    }

    public int getPlayState() {
        return mPlayer != null ? mPlayer.getPlayState() : MTMediaPlayer.STATE_IDLE;
    }

    public int getVideoHeight() {
        return mPlayer != null ? mPlayer.getVideoHeight() : 0;
    }

    public int getVideoWidth() {
        return mPlayer != null ? mPlayer.getVideoWidth() : 0;
    }

    public boolean isBuffering() {
        return isBuffering;
    }

    public boolean isInPlaybackState() {
        if (mPlayer != null) {
            int playState = mPlayer.getPlayState();
            if (playState == MTMediaPlayer.STATE_IDLE || playState == MTMediaPlayer.STATE_PREPARING || playState == MTMediaPlayer.STATE_STOPPED) {
                return false;
            }
            return true;
        }
        return false;
    }

    public boolean isLooping() {
        return mPlayer != null ? mPlayer.isLooping() : false;
    }

    public boolean isPaused() {
        return mPlayer != null && mPlayer.getPlayState() == MTMediaPlayer.STATE_PAUSED;
    }

    public boolean isPlayComplete() {
        return isPlayCompleted;
    }

    public boolean isPlaying() {
        // The condition is (!isPlayComplete() && mPlayer != null), so this returns false after
        // completion even if the core still reports playing.
        return !isPlayComplete() && mPlayer != null ? mPlayer.isPlaying() : false;
    }

    public boolean isStopped() {
        if (mPlayer != null) {
            int playState = mPlayer.getPlayState();
            return playState == MTMediaPlayer.STATE_STOPPED || playState == MTMediaPlayer.STATE_IDLE;
        }
        // Without a core, the player counts as stopped.
        return true;
    }

    public void setAudioVolume(float volume) {
        MTMediaPlayer player = mPlayer;
        // The field is written even when no core exists, so createMediaPlayer can later apply it.
        mAudioVolume = volume;
        if (player != null) {
            player.setAudioVolume(volume);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        MTMediaPlayer player = mPlayer;
        mAutoPlay = autoPlay;
        if (player != null) {
            player.setAutoPlay(autoPlay);
        }
    }

    public void setDisplay(final SurfaceHolder sh) {
        if (mPlayer != null) {
            mPlayer.setDisplay(sh);
            // A refresh requested while there was no surface is carried out now that a holder is
            // attached. A null holder leaves the request pending.
            if (isRequestForceRefresh) {
                if (sh != null) {
                    requestForceRefreshNow();
                }
            }
        }
    }

    public void setDownloader(IDownloader downloader) {
        mDownloader = downloader;
    }

    public void setHardRealTime(boolean hardRealTime) {
        MTMediaPlayer player = mPlayer;
        mHardRealTime = hardRealTime;
        if (player != null) {
            player.setHardRealTime(hardRealTime);
        }
    }

    public void setLooping(boolean looping) {
        MTMediaPlayer player = mPlayer;
        mLooping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setMaxLoadingTime(long millis) {
        mMaxLoadingTime = millis;
    }

    public void setNativeLogLevel(int level) {
        mNativeLogLevel = level;
    }

    public void setPlaybackRate(float playbackRate) {
        MTMediaPlayer player = mPlayer;
        mPlaybackRate = playbackRate;
        if (player != null) {
            player.setPlaybackRate(playbackRate);
        }
    }

    public void setRenderView(IRenderView renderView) {
        // With no core, only the reference is stored; createMediaPlayer calls this again once a
        // core exists. Size and aspect ratio are pushed only when both parts are positive.
        mRenderView = renderView;
        MTMediaPlayer player = mPlayer;
        if (player != null) {
            mRenderView.setPlayer(this);
            if (player.getVideoWidth() > 0 && player.getVideoHeight() > 0) {
                mRenderView.setVideoSize(player.getVideoWidth(), player.getVideoHeight());
            }
            if (player.getVideoSarNum() > 0 && player.getVideoSarDen() > 0) {
                mRenderView.setVideoSampleAspectRatio(player.getVideoSarNum(), player.getVideoSarDen());
            }
        }
    }

    public void setStreamType(int streamType) {
        mStreamType = streamType;
    }

    public void setWakeMode(Context context, int mode) {
        if (mPlayer != null) {
            mPlayer.setWakeMode(context, mode);
        }
    }

    @Override
    public void setDataSource(String url) {
        mUrl = url;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mPlayer != null) {
            mPlayer.setScreenOnWhilePlaying(screenOn);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn, SurfaceHolder surfaceHolder) {
        if (mPlayer != null) {
            mPlayer.setScreenOnWhilePlaying(screenOn, surfaceHolder);
        }
    }

    @Override
    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    public void prepareAsync() {
        // The downloader returns the URL to play, which replaces mUrl. If it does not allow
        // immediate playback, nothing is prepared here.
        if (mDownloader != null && !isSurfaceRetry) {
            mUrl = mDownloader.start(mUrl, this);
            if (!mDownloader.isImmediatelyPlay()) {
                return;
            }
        }

        if (mPlayer == null) {
            createMediaPlayer();
        }
        final MTMediaPlayer player = mPlayer;

        if (mRenderView != null) {
            // With hardware decoding enabled but no surface yet, this reposts itself every 50 ms
            // until the render view has one. With no render view at all, the core is created but
            // never prepared.
            if (MTDecoderConfig.isMediaCodecEnable() && !mRenderView.hasSurface()) {
                DebugLog.w(TAG, "retry: prepareAsync but surface is null");
                // 使用硬解且render view还没有surface时，延迟后重新prepare
                mHandler.postDelayed(mSurfaceRetry, 50);
            } else {
                initOutSideListeners(player);//设置用户侧事件监听器
                // Reporting 0% marks the player as buffering, starts the loading timeout if one is
                // set, and notifies listeners.
                onBufferingProgress(this, 0);//触发显示Loading界面
                isPlayCompleted = false;
                // Options must be set before setDataSource and prepareAsync for the core to use
                // them.
                initPlayerOption(player);//初始化Player内部相关参数
                mRenderView.setPlayer(this);
                player.setDataSource(mUrl);
                player.prepareAsync();
            }
        }
    }

    @Override
    public void release() {
        // The pending surface retry is cancelled first, so a released player is not prepared
        // again. The render view is then detached before the core is released.
        mHandler.removeCallbacks(mSurfaceRetry);
        isPlayCompleted = false;
        releaseRenderView();
        releasePlayer();
        setOutSideListenersInvail();
    }

    /**
     * 请求在surface可用时刷新播放器界面
     */
    public void requestForceRefresh() {
        this.isRequestForceRefresh = true;
    }

    /**
     * 立即刷新播放器界面
     */
    public void requestForceRefreshNow() {
        // A refresh happens only when paused, completed or playing. In any other state the call
        // does nothing and leaves no pending request.
        if (checkCanForceRefresh() && mPlayer != null) {
            if (mRenderView != null && mRenderView.hasSurface()) {
                // The core is refreshed at once and again 50 ms later, after which the pending
                // flag is cleared.
                mPlayer.requestForceRefresh();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayer != null) {
                            mPlayer.requestForceRefresh();
                        }
                        isRequestForceRefresh = false;
                    }
                }, 50);
            } else {// 没有surface时，等surface设置后再刷新
                // With no surface yet, the flag is set so the next setSurface or setDisplay call
                // triggers the refresh.
                requestForceRefresh();
            }
        }
    }

    @Override
    public void reset() {
        // The old core is released on a background thread, which also stops the downloader. The
        // new core gets the cached settings but is not prepared.
        if (mPlayer != null) {
            releasePlayer();
        }
        createMediaPlayer();
    }

    @Override
    public void seekTo(long msec) {
        seekTo(msec, false);
    }

    public void seekTo(long msec, boolean nearestKeyFrame) {
        MTMediaPlayer player = mPlayer;
        if (player != null) {
            long duration = mPlayer.getDuration();
            // seek位置不超过时长减去缓冲余量
            if (duration > 0 && msec > duration - SEEK_ADJUST_BUFFER_TIME) {
                msec = Math.max(0, duration - SEEK_ADJUST_BUFFER_TIME);
            }
            player.seekTo(msec, nearestKeyFrame);
            // Every seek restarts the loading timeout, so a seek that never finishes buffering
            // ends in MEDIA_ERROR_TIME_OUT.
            mHandler.removeCallbacks(mLoadingTimeOut);
            if (mMaxLoadingTime > 0) {
                mHandler.postDelayed(mLoadingTimeOut, mMaxLoadingTime);
            }
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mPlayer != null) {
            mPlayer.setSurface(surface);
            if (isRequestForceRefresh) {
                if (surface != null) {
                    requestForceRefreshNow();
                }
            }
        }
    }

    @Override
    public void start() {
        MTMediaPlayer player = mPlayer;
        // If playback is neither completed nor paused, start is treated as a fresh start and
        // prepares again, but only when a URL is set. Otherwise the existing core is resumed.
        if (!isPlayCompleted && !isPaused()) {
            if (mUrl != null) {
                prepareAsync();
            }
        } else {
            isPlayCompleted = false;
            player.start();
        }
    }

    @Override
    public void stop() {
        MTMediaPlayer player = mPlayer;
        isPlayCompleted = false;
        if (player != null) {
            player.stop();
        }
    }

    public boolean takeScreenShot(Bitmap bitmap) {
        return mPlayer != null && bitmap != null ? mPlayer.takeScreenShot(bitmap) : false;
    }

    /**
     * 进入后台
     */
    public void enterBackGround() {
        // The render view is detached and forgotten while the core is kept. A later prepareAsync
        // without a new render view will not prepare.
        setOutSideListenersInvail();
        releaseRenderView();
        mRenderView = null;
    }

    private boolean checkCanForceRefresh() {
        return isPaused() || isPlayComplete() || isPlaying();
    }

    private void createMediaPlayer() {
        // mPlayer is assigned first, so the public setters below reach the new core as well as
        // rewriting the cached fields.
        mPlayer = new MTMediaPlayer();
        MTMediaPlayer.native_setLogLevel(mNativeLogLevel);
        setPlaybackRate(mPlaybackRate);
        setAudioVolume(mAudioVolume);
        setLooping(mLooping);
        setAutoPlay(mAutoPlay);
        setHardRealTime(mHardRealTime);

        if (mRenderView != null) {
            setRenderView(mRenderView);
        }
        initListeners();
    }

    private void initListeners() {
        // Core events are routed into this class, which handles them and then notifies outer
        // listeners. Outer-only listeners are attached in initOutSideListeners during
        // prepareAsync.
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
        mPlayer.setOnErrorListener(this);
    }

    /**
     * 设置外部监听器
     *
     * @param player 播放器内核对象
     */
    private void initOutSideListeners(MTMediaPlayer player) {
        // 初始化出外部侧的监听器
        if (player != null) {
            player.setOnSeekCompleteListener(mOnSeekCompleteListener);//拷贝到Player
            player.setOnPlayStateChangeListener(mOnPlayStateChangeListener);//直接使用用户侧监听器
            player.setOnInfoListener(mOnInfoListener);//直接使用用户侧监听器
            player.setOnNativeInvokeListener(mOnNativeInvokeListener);//直接使用用户侧监听器
        }
    }

    /**
     * 初始化Player内部的参数信息
     *
     * @param player 播放器内核对象
     */
    private void initPlayerOption(MTMediaPlayer player) {
        player.setOption(4, "tcp-http-info", "1");
        //打开ffmpeg内的解码器
        MTDecoderConfig.setFallbackToFfmpeg(true);
        //设置硬解的情况下,是否使用ffmpeg创建硬解器实例
        if (Build.VERSION.SDK_INT >= 16) {
            // On API 16 and above, "mediacodec-avc" is set to 1 or 0 from
            // MTDecoderConfig.getDecoderEnable(1).
            player.setOption(4, "mediacodec-avc",
                    MTDecoderConfig.getDecoderEnable(1) ? 1 : 0);
            MTDecoderConfig.setMediaCodecCreateBy(true);
        }
        // 解码器配置标志
        player.setOption(4, "decoder-config-flags",MTDecoderConfig.mVideoDecoderConfigFlags);
        // Live streams set all water marks to 0, a byte water mark of 50 * 1024 = 51200, a 150 ms
        // buffering check and 5 progress frames. Playback streams use a 262144-byte mark plus
        // exact seek. The default type sets only exact seek.
        if (mStreamType == STREAM_TYPE_LIVE) {
            player.setOption(1, "fpsprobesize", 0);
            player.setOption(4, "realtime-stream", 1);
            player.setOption(4, "first-high-water-mark-ms", 0);
            player.setOption(4, "next-high-water-mark-ms", 0);
            player.setOption(4, "last-high-water-mark-ms", 0);
            player.setOption(4, "high-water-mark-in-bytes", 50 * 1024);
            player.setOption(4, "buffering-check-per-ms", 150);
            player.setOption(4, "buffer-progress-frames", 5);
        } else if (mStreamType == STREAM_TYPE_PLAYBACK) {
            player.setOption(4, "first-high-water-mark-ms", 0);
            player.setOption(4, "next-high-water-mark-ms", 0);
            player.setOption(4, "last-high-water-mark-ms", 0);
            player.setOption(4, "high-water-mark-in-bytes", 256 * 1024);
            player.setOption(4, "exact-seek", 1);
        } else {
            player.setOption(4, "exact-seek", 1);
        }
    }

    /**
     * 释放播放器
     */
    private void releasePlayer() {
        // The core is captured in a local first, because mPlayer is cleared right away while the
        // release thread still needs it. Releasing off the calling thread keeps a slow native
        // release from blocking the caller.
        final MTMediaPlayer player = mPlayer;
        mHandler.removeCallbacks(mLoadingTimeOut);
        // 在子线程中释放播放器
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.release();
                }
            }
        }, "MTMediaPlayer Release").start();
        if (mDownloader != null) {
            mDownloader.stop();
        }
        mPlayer = null;
    }

    /**
     * 释放播放器Render
     */
    private void releaseRenderView() {
        if (mRenderView != null) {
            mRenderView.releaseDisplay();
        }
    }

    /**
     * 使监听器行为无效
     */
    private void setOutSideListenersInvail() {
        // The outer seek, state and info listeners are cleared before resetListeners.
        mOnSeekCompleteListener = null;
        mOnPlayStateChangeListener = null;
        mOnInfoListener = null;
        resetListeners();
    }

    @Override
    public void downloadComplete() {
    }

    @Override
    public void downloadError(int what) {
    }

    @Override
    public void downloadProgressUpdate(int percent) {
    }

    @Override
    public void onBufferingProgress(IMediaPlayer mp, int percent) {
        // Values from 0 to 99 mean buffering. Any other value, such as -1 or 120, is treated as
        // done and clamped to 100.
        if (percent >= 0 && percent < 100) {
            isBuffering = true;
        } else {
            isBuffering = false;
            percent = 100;
        }

        // The timeout starts at 0% and is cancelled at 100%. Values in between leave it running.
        if (percent == 0 || percent == 100) {
            mHandler.removeCallbacks(mLoadingTimeOut);
        }

        if (percent == 0 && mMaxLoadingTime > 0) {
            mHandler.postDelayed(mLoadingTimeOut, mMaxLoadingTime);
        }
        notifyOnBufferingUpdate(percent);
    }

    @Override
    public boolean onCompletion(IMediaPlayer mp) {
        // The flag makes a later start resume the core instead of preparing again.
        isPlayCompleted = true;
        return notifyOnCompletion();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // If an outer listener handles the error, no recovery is tried. The method always returns
        // true either way.
        boolean isProcess = notifyOnError(what, extra);
        if (!isProcess) {
            // 如果不是直播则需要记录当前播放到的位置
            if (mPlayer != null && mStreamType != STREAM_TYPE_LIVE) {
                // Only a positive position is saved, so an error at the very start still lets
                // playback begin from the beginning.
                if (mPlayer.getCurrentPosition() > 0) {
                    mSeekAtStart = mPlayer.getCurrentPosition();
                }
            }

            if (what == 802 || what == 807) {
                // After reset the new core is idle, so start takes its prepare path unless
                // isPlayCompleted is still true. onPrepared then seeks to mSeekAtStart.
                reset();
                if (what == 802/* 硬解错误，重新使用软解 */) {
                    MTDecoderConfig.mVideoDecoder = 1L;
                }
                start();
            }
        }
        return true;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        //播放出错后要继续之前的位置播放
        if (mStreamType != STREAM_TYPE_LIVE) {
            if (mSeekAtStart > 0) {
                // seekTo also restarts the loading timeout. The saved position is then cleared, so
                // it is used only once.
                seekTo(mSeekAtStart);
                mSeekAtStart = -1;
            }
        }
        notifyonPrepared();
        // Reporting 100% clears isBuffering and cancels the loading timeout.
        onBufferingProgress(mp, 100);//停止显示Loading界面
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        if (mRenderView != null) {
            // Forwarded to the render view before outer listeners, so the view has resized by the
            // time they hear of the change.
            mRenderView.setVideoSize(width, height);
            mRenderView.setVideoSampleAspectRatio(sar_num, sar_den);
        }
        notifyOnVideoSizeChanged(width, height, sar_num, sar_den);
    }

    private Runnable mLoadingTimeOut = new Runnable() {
        @Override
        public void run() {
            // Reads mPlayer when it fires, which may be null if the core was released in the
            // meantime.
            onError(mPlayer, MEDIA_ERROR_TIME_OUT, 0);
        }
    };

}
