package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.mtplayer.widget.MTVideoView;

/**
 * Plays a video ad: holds the player view, starts, pauses and releases it, and tells the
 * layout's lifecycle listener.
 */
public class PlayerBaseView extends FrameLayout {

    private MTVideoView mVideoView;
    private String mVideoPath;
    private String mAppliedVideoPath;
    private VideoBaseLayout.MediaPlayerLifeListener mLifeListener;

    public PlayerBaseView(Context context) {
        this(context, null);
    }

    public PlayerBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataSourcePath(String path) {
        mVideoPath = path;
    }

    public void setMediaPlayerLifeListener(VideoBaseLayout.MediaPlayerLifeListener lifeListener) {
        mLifeListener = lifeListener;
    }

    public void startPlayer() {
        if (TextUtils.isEmpty(mVideoPath)) {
            return;
        }
        if (mVideoView == null) {
            mVideoView = new MTVideoView(getContext());
            addView(mVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (!TextUtils.equals(mVideoPath, mAppliedVideoPath)) {
            mVideoView.setVideoPath(mVideoPath);
            mAppliedVideoPath = mVideoPath;
        }
        mVideoView.start();
        if (mLifeListener != null) {
            mLifeListener.onVideoStart(mVideoView);
        }
    }

    public void pause() {
        pausePlayer();
    }

    public void pausePlayer() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    public boolean isPlaying() {
        return mVideoView != null && mVideoView.isPlaying();
    }

    public void releasePlayer() {
        if (mVideoView != null) {
            mVideoView.reset();
            mAppliedVideoPath = null;
            if (mLifeListener != null) {
                mLifeListener.onVideoRelease(mVideoView);
            }
        }
    }

    public void releasePlayerView() {
        releasePlayer();
        if (mVideoView != null) {
            removeView(mVideoView);
            mVideoView = null;
        }
    }
}
