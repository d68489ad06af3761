/*
 * Extends the ad layout with a video player slot. Every constructor sets a cached default bitmap
 * as the background. It holds a PlayerBaseView supplied through setMtbPlayerView and forwards
 * start, pause, release and listener calls to it only while one is set. A countdown callback
 * registered here is handed to a window-attach presenter when one is bound, and a skip-finish
 * callback is stored for callers to fetch.
 */
package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;

import com.renvozo.business.ads.core.callback.MtbSkipFinishCallback;
import com.renvozo.business.ads.core.utils.AdCacheUtils;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.mtplayer.widget.MTVideoView;

/**
 * 所有的MTB 视频广告展示的容器.
 */
public class VideoBaseLayout extends MtbBaseLayout {
    /**
     * A separate copy of the flag, since the parent's DEBUG is private.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;
    // 视图承载者
    private PlayerBaseView playerView;
    /**
     * Read only when a presenter is bound, so registerCountDown must come before
     * bindWindowAttachPresenter to reach that presenter.
     */
    private MtbCountDownCallback countDownCallback;
    private MtbSkipFinishCallback skipFinishCallback;

    public VideoBaseLayout(Context context) {
        super(context);
        initBackground(context);
    }

    public VideoBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground(context);

    }

    public VideoBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground(context);
    }

    /**
     * setBackground exists from API 16 (JELLY_BEAN); older releases fall back to the deprecated
     * setBackgroundDrawable. The context argument is not read.
     */
    private void initBackground(Context context) {
        Bitmap bitmap = AdCacheUtils.getDefaultBackground();
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    /**
     * 绑定视图绑定器，并传入倒计时回调
     *
     * @param windowAttachPresenter 视图绑定器
     */
    @Override
    public void bindWindowAttachPresenter(WindowAttachPresenter windowAttachPresenter) {
        // The parent binds first; a null presenter is logged and then skipped below.
        super.bindWindowAttachPresenter(windowAttachPresenter);
        if (DEBUG) {
            LogUtils.i("MtbVideoBaseLayout", "[PlayerTest][nextRoundTest] windowAttachPresenter is null ? " + (windowAttachPresenter == null));
        }
        if (windowAttachPresenter != null) {
            windowAttachPresenter.setCountDownCallback(countDownCallback);
        }
    }

    /**
     * 添加播放器的CountDown 的回调监听
     *
     * @param mtbCountDownCallback CountDown的回调监听
     */
    public void registerCountDown(MtbCountDownCallback mtbCountDownCallback) {
        if (DEBUG) {
            LogUtils.i("MtbVideoBaseLayout", "registerCountDown() called with: mtbCountDownCallback = [" + mtbCountDownCallback + "]");
        }
        // Only stored; a presenter bound before this call keeps the old callback.
        this.countDownCallback = mtbCountDownCallback;
    }

    /**
     * 返回播放器视图
     *
     * @return PlayerBaseView对象
     */
    public PlayerBaseView getMtbPlayerView() {
        return playerView;
    }

    public MtbSkipFinishCallback getSkipFinishCallback() {
        return skipFinishCallback;
    }

    public void pausePlayer() {
        if (DEBUG) {
            LogUtils.i("MtbVideoBaseLayout", "pausePlayer");
        }
        // Each player control below does nothing when no player view has been set.
        if (playerView != null) {
            playerView.pausePlayer();
        }
    }

    public void releasePlayer() {
        if (DEBUG) {
            LogUtils.i("MtbVideoBaseLayout", "releasePlayer");
        }
        if (playerView != null) {
            playerView.releasePlayer();
        }
    }

    /**
     * 释放播放器视图
     */
    public void releasePlayerView() {
        if (DEBUG) {
            LogUtils.i("MtbVideoBaseLayout", "releasePlayerView");
        }
        if (playerView != null) {
            playerView.releasePlayerView();
        }
    }

    /**
     * 开始播放
     */
    public void startPlayer() {
        if (playerView != null) {
            playerView.startPlayer();
        }
    }

    /**
     * 添加视频播放的生命周期监听
     */
    public void setMediaPlayerLifeListener(MediaPlayerLifeListener lifeListener) {
        if (DEBUG) {
            LogUtils.i("MtbVideoBaseLayout", "setMediaPlayerLifeListener() called with: lifeListener = [" + lifeListener + "]");
        }
        // Nothing is stored here, so a listener given before setMtbPlayerView is lost; set the
        // player view first.
        if (playerView != null) {
            playerView.setMediaPlayerLifeListener(lifeListener);
        }
    }

    public void setMtbPlayerView(PlayerBaseView playerView) {
        // The lifecycle listener is not re-applied here; call setMediaPlayerLifeListener after
        // this.
        this.playerView = playerView;
    }

    public void setSkipFinishCallback(MtbSkipFinishCallback skipFinishCallback) {
        this.skipFinishCallback = skipFinishCallback;
    }

    /**
     * 视频播放的监听
     */
    public interface MediaPlayerLifeListener {
        void onVideoStart(MTVideoView player);

        void onVideoSizeChanged(MTVideoView player, int width, int height);

        void onVideoRelease(MTVideoView player);
    }
}
