/*
 * Hosts a render surface, an optional cover image and an optional media controller around a lazily
 * created MTVideoPlayer, and exposes play, pause, seek and configuration calls to the rest of the
 * app. Each configuration setter stores its value in a field and forwards it only when a player
 * exists; createVideoPlayer replays those fields, so settings made before start() still reach the
 * player. Player callbacks arrive here first, update the controller and cover, then go to the
 * app's listener. The path must be set before start(). enterBackGround parks the player in
 * PlayerHolder under that path, and start() tries to take it back before building a new one.
 */
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.mtplayer.IDownloader;
import com.renvozo.mtplayer.IMediaPlayer;
import com.renvozo.mtplayer.R;
import com.renvozo.mtplayer.utils.PlayerHolder;

/**
 * Player view that hosts the render view, an optional cover image and an optional media controller.
 */
public class MTVideoView extends FrameLayout implements IMediaPlayer.OnBufferingProgressListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnNativeInvokeListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener, IMediaController.MediaPlayerControl {

    /**
     * Ids accepted by setRender and the render_view attribute; any other value falls through to
     * the SurfaceView render.
     */
    public static final int RENDER_SURFACEVIEW = 0;
    public static final int RENDER_TEXTUREVIEW = 1;
    public static final int RENDER_GLSURFACEVIEW = 2;

    /**
     * Created only when the view is inflated with attributes; with the one-argument constructor it
     * stays null, so setCoverVisible does nothing and refreshCover returns null.
     */
    private ImageView mCoverView;
    private View mControllerView;
    private IRenderView mRenderView;
    private MTVideoPlayer mVideoPlayer;
    private IMediaController mController;
    private IDownloader mDownloader;

    private String mPath;
    private OnClickListener mOnPlayListener;
    private IMediaPlayer.OnNativeInvokeListener mOnNativeInvokeListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;

    /**
     * Fraction of the view height, measured from the top. With the default 0, no touch at y ≥ 0
     * qualifies, so touches on the controller never toggle playback.
     */
    private float mTouchShowControllerArea = 0f;
    /**
     * The settings below are cached so that createVideoPlayer and setRender can reapply them to a
     * player or render view created later.
     */
    private int mNativeLogLevel = 8;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;
    private long mMaxLoadingTime = 0;
    private float mPlaybackRate = 1.0f;
    private float mAudioVolume = 1.0f;
    private int mVideoDegree = 0;
    private int mRotationDegree = 0;
    private boolean mAutoRotate = true;
    private int mVideoWidthPadding = 0;
    private int mVideoHeightPadding = 0;
    private int mWidthPadding = 0;
    private int mHeightPadding = 0;
    private boolean mAutoPadding = true;
    private boolean mLooping = false;
    private boolean mAutoPlay = true;
    private boolean mHardRealTime = false;
    /**
     * Set by seekTo and cleared by onSeekComplete or onError; while it is true, a buffering update
     * of 100 does not dismiss the buffering indicator.
     */
    private boolean mSeeking = false;
    private boolean mRenderVisible = true;
    private int mLayoutMode = 1;
    /**
     * MATCH_PARENT is negative, so setRender reapplies the size only after setLayoutParams has
     * been given positive values.
     */
    private int mLayoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mLayoutHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mStreamType = 0;

    /**
     * Controller touch event.
     */
    private OnTouchListener onMediaControllerTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            boolean handled = false;
            int videoHeight = getHeight();
            if (mController != null) {
                // For example, with a height of 1000 and an area of 0.3, a touch at y = 250
                // toggles pause/resume and is consumed; one at y = 400 returns false and is passed
                // on.
                if (motionEvent.getY() < (videoHeight * mTouchShowControllerArea)) {
                    mController.doPauseResume();
                    handled = true;
                }
            }
            return handled;
        }
    };

    public MTVideoView(Context context) {
        super(context);
        init(context, null);
    }

    public MTVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Create mtplayer.
     */
    private void createVideoPlayer() {
        // Listeners are registered before the settings are replayed. Each setter now sees a
        // non-null player and forwards its cached value, including a null downloader.
        mVideoPlayer = new MTVideoPlayer();
        initListeners(mVideoPlayer);
        if (mRenderView != null) {
            mVideoPlayer.setRenderView(mRenderView);
        }
        setNativeLogLevel(mNativeLogLevel);
        setStreamType(mStreamType);
        setMaxLoadingTime(mMaxLoadingTime);
        setPlaybackRate(mPlaybackRate);
        setAudioVolume(mAudioVolume);
        setLooping(mLooping);
        setAutoPlay(mAutoPlay);
        setHardRealTime(mHardRealTime);
        setDownloader(mDownloader);
    }

    /**
     * Init.
     */
    private void init(Context context, AttributeSet attrs) {
        // initView may inflate a controller view from attributes; it is wrapped in an
        // MTMediaController only after the whole view hierarchy is built.
        initView(context, attrs);
        if (mControllerView != null) {
            setMediaControllerView(mControllerView);
        }
    }

    /**
     * Register listeners.
     */
    private void initListeners(MTVideoPlayer player) {
        player.setOnPreparedListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnCompletionListener(this);
        player.setOnInfoListener(this);
        player.setOnErrorListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnNativeInvokeListener(this);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ts = context.obtainStyledAttributes(attrs, R.styleable.MTVideoView);
            // The default 0 selects the SurfaceView render. setRender inserts it at index 0, so it
            // sits below the cover and controller added after it.
            setRender(context, ts.getInt(R.styleable.MTVideoView_render_view, 0));

            mCoverView = new ImageView(context);
            addView(mCoverView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mCoverView.setVisibility(View.GONE);

            int id = ts.getResourceId(R.styleable.MTVideoView_media_controller_layout, 0);
            if (id != 0) {
                loadMediaControllerView(context, id);
            }

            mTouchShowControllerArea = ts.getFloat(R.styleable.MTVideoView_touch_show_controller_area, 0f);
            ts.recycle();
        }
    }

    /**
     * Load media controller view.
     */
    private void loadMediaControllerView(Context context, int controllerLayoutId) {
        LayoutInflater inflaterManager = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout attributes are ignored, and addView gives
        // it FrameLayout's default parameters.
        mControllerView = inflaterManager.inflate(controllerLayoutId,
                null);

        addView(mControllerView);
    }

    /**
     * Release.
     */
    private void release() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        // Clearing the field makes later calls see no player, so the next start() reclaims a held
        // player or creates a new one.
        mVideoPlayer = null;
    }

    /**
     * Reset view.
     */
    private void resetView() {
        // Shared by stop() and unhandled errors: the controller shows the paused state and hides,
        // and the cover is shown again.
        if (mController != null) {
            mController.updatePausePlay(false);
            mController.hide();
        }
        setCoverVisible(true);
    }

    private void stop() {
        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
        }
        resetView();
    }

    /**
     * Enter back ground -- holder the mtplayer.
     */
    public void enterBackGround() {
        // Only a player that has not stopped is parked. Dropping the reference means later stop or
        // release calls from this view no longer reach the parked player.
        if (mVideoPlayer != null && !mVideoPlayer.isStopped()) {
            PlayerHolder.hold(mVideoPlayer, mPath);
            mVideoPlayer = null;
        }
    }

    public long getCurrentPosition() {
        // Returns 0 when there is no player, for example after stopPlayback or enterBackGround.
        return mVideoPlayer != null ? mVideoPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mVideoPlayer != null ? mVideoPlayer.getDuration() : 0;
    }

    public int getLayoutMode() {
        return mLayoutMode;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public String getVideoPath() {
        return mPath;
    }

    public int getVideoRotation() {
        return mRotationDegree;
    }

    public int getVideoSarDen() {
        return mVideoSarDen;
    }

    public int getVideoSarNum() {
        return mVideoSarNum;
    }

    public int getVideoWith() {
        return mVideoWidth;
    }

    public boolean isPlaying() {
        return (mVideoPlayer != null) ? mVideoPlayer.isPlaying() : false;
    }

    public boolean isStopped() {
        // Reports stopped when there is no player at all.
        return mVideoPlayer != null ? mVideoPlayer.isStopped() : true;
    }

    @Override
    public void onBufferingProgress(IMediaPlayer iMediaPlayer, int progress) {
        if (mController != null) {
            // Progress below 100 updates the indicator. At 100 it is dismissed unless a seek is
            // pending; in that case onSeekComplete dismisses it.
            if (progress < 100) {
                mController.updateBufferingProgress(progress);
            } else if (!mSeeking) {
                mController.dismissBufferingProgress();
            }
        }
    }

    @Override
    public boolean onCompletion(IMediaPlayer iMediaPlayer) {
        // If the app listener returns true, the cover and the play button are left as they are.
        // The player is told the completion was handled in either case.
        boolean handled = false;
        if (mOnCompletionListener != null) {
            handled = mOnCompletionListener.onCompletion(iMediaPlayer);
        }
        if (!handled) {
            setCoverVisible(true);
            if (mController != null) {
                mController.updatePausePlay(false);
            }
        }
        return true;
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Cleared first so that a failed seek does not keep later buffering updates from
        // dismissing the indicator.
        mSeeking = false;
        boolean handled = false;
        if (mOnErrorListener != null) {
            handled = mOnErrorListener.onError(iMediaPlayer, what, extra);
        }
        if (!handled) {
            // errors 802 and 807 leave the view as it is
            if (what != 802 && what != 807) {
                resetView();
            }
        }
        return handled;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        boolean handled = false;
        // The view's own rotation and padding bookkeeping runs before the app listener and cannot
        // be vetoed by it; only the cover handling below depends on the listener's result.
        switch (what) {
            case 4: // video rotation
                mVideoDegree = extra;
                // A reported rotation of 0 is stored but not applied, so an earlier rotation stays
                // in effect. With auto-rotate on, an extra of 90 calls setVideoRotation(90), which
                // also forces a redraw.
                if (mAutoRotate && mVideoDegree != 0) {
                    setVideoRotation(extra);
                }
                break;
            case 10: // video width padding
                mVideoWidthPadding = extra;
                if (mAutoPadding) {
                    // The other axis keeps its last reported value. A width of 16 arriving first
                    // gives setVideoPadding(16, 0); a height of 8 arriving later gives (16, 8).
                    if (mVideoWidthPadding != 0) {
                        setVideoPadding(mVideoWidthPadding, mVideoHeightPadding);
                    }
                }
                break;
            case 11: // video height padding
                mVideoHeightPadding = extra;
                if (mAutoPadding) {
                    if (mVideoHeightPadding != 0) {
                        setVideoPadding(mVideoWidthPadding, mVideoHeightPadding);
                    }
                }
                break;
            default:
                break;
        }

        if (mOnInfoListener != null) {
            handled = mOnInfoListener.onInfo(iMediaPlayer, what, extra);
        }

        if (!handled) {
            if (what == 2) {
                setCoverVisible(false);
            }
        }
        return handled;
    }

    @Override
    public boolean onNativeInvoke(int i, Bundle bundle) {
        boolean handled = false;
        if (mOnNativeInvokeListener != null) {
            handled = mOnNativeInvokeListener.onNativeInvoke(i, bundle);
        }
        return handled;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // The controller is enabled and shown once the player is prepared, before the app listener
        // runs.
        if (mController != null) {
            mController.setEnabled(true);
            mController.show();
        }
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(iMediaPlayer);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer, boolean success) {
        // The app listener runs before the seeking flag is cleared. The field is read once into a
        // local so the null check and isBuffering use the same player.
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete(iMediaPlayer, success);
        }
        mSeeking = false;
        MTVideoPlayer mp = mVideoPlayer;
        // If the player is still buffering, the indicator stays up; the next buffering update of
        // 100 dismisses it, because mSeeking is now false.
        if (mController != null && mp != null && !mp.isBuffering()) {
            mController.dismissBufferingProgress();
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        mVideoWidth = width;
        mVideoHeight = height;
        mVideoSarNum = sarNum;
        mVideoSarDen = sarDen;
    }

    @Override
    public boolean pause() {
        // Only a playing player is paused and the controller refreshed. The method returns false
        // in every case.
        if (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
            mVideoPlayer.pause();
            if (mController != null) {
                mController.refreshAllState(false);
            }
        }
        return false;
    }

    /**
     * Refresh video cover.
     */
    public ImageView refreshCover() {
        // The cover is shown and returned so the caller can set its image; it is null when the
        // view was built without attributes.
        setCoverVisible(true);
        return mCoverView;
    }

    public void requestForceRefresh() {
        if (mVideoPlayer != null) {
            mVideoPlayer.requestForceRefreshNow();
        }
    }

    /**
     * Reset.
     */
    public void reset() {
        // Stops first, so the cover and controller are reset, then resets the player; does nothing
        // when there is no player.
        if (mVideoPlayer != null) {
            stop();
            mVideoPlayer.reset();
        }
    }

    /**
     * Restore backgroud play.
     */
    public void restoreBackGroundPlay() {
        // Called at the start of every start(), so a player parked for the same path is reused
        // instead of being replaced by a new one.
        MTVideoPlayer videoPlayer = PlayerHolder.get(mPath);
        if (videoPlayer != null && !videoPlayer.isStopped()) {
            mVideoPlayer = videoPlayer;
            // The parked player still carries its old listeners and render target, so both are
            // rebound to this view.
            initListeners(mVideoPlayer);
            if (mRenderView != null) {
                mVideoPlayer.setRenderView(mRenderView);
            }

            setCoverVisible(false);
            if (mController != null) {
                mController.setEnabled(true);
                // The controller shows the playing state only when the player is in playback and
                // neither paused nor complete.
                if (!mVideoPlayer.isPaused() && !mVideoPlayer.isPlayComplete() && mVideoPlayer.isInPlaybackState()) {
                    mController.updatePausePlay(true);
                } else {
                    mController.updatePausePlay(false);
                }
            }
        }
    }

    /**
     * Run on gl sync.
     */
    public void runOnGLSync(Runnable run) {
        // Only the GL render view can run the task; with any other render the runnable is never
        // run.
        if (mRenderView != null && mRenderView instanceof MediaGLSurfaceView) {
            ((MediaGLSurfaceView) mRenderView).runOnGLSync(run);
        }
    }

    public void seekTo(long msec) {
        seekTo(msec, false);
    }

    public void seekTo(long msec, boolean abort) {
        if (mVideoPlayer != null) {
            // Set before the seek is issued so that buffering callbacks raised during the seek
            // already see it.
            mSeeking = true;
            mVideoPlayer.seekTo(msec, abort);
        }
    }

    /**
     * Set Volume Multiple.
     */
    public void setAudioVolume(float multiple) {
        // Cached even without a player; createVideoPlayer applies it to the next player created.
        mAudioVolume = multiple;
        if (mVideoPlayer != null) {
            mVideoPlayer.setAudioVolume(multiple);
        }
    }

    public void setAutoPadding(boolean autoPadding) {
        // Affects only padding reported in later onInfo events; padding already applied is kept.
        mAutoPadding = autoPadding;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        if (mVideoPlayer != null) {
            mVideoPlayer.setAutoPlay(autoPlay);
        }
    }

    public void setAutoRotate(boolean autoRotate) {
        mAutoRotate = autoRotate;
    }

    /**
     * Set Cover Visible.
     */
    public void setCoverVisible(boolean coverVisible) {
        if (mCoverView != null) {
            mCoverView.setVisibility(coverVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Set downloader.
     */
    public void setDownloader(IDownloader downloader) {
        mDownloader = downloader;
        if (mVideoPlayer != null) {
            mVideoPlayer.setDownloader(downloader);
        }
    }

    /**
     * Set hard real time mode; default is false.
     */
    public void setHardRealTime(boolean enable) {
        mHardRealTime = enable;
        if (mVideoPlayer != null) {
            mVideoPlayer.setHardRealTime(enable);
        }
    }

    public void setLayoutMode(int layoutMode) {
        mLayoutMode = layoutMode;
        if (mRenderView != null) {
            mRenderView.setLayoutMode(layoutMode);
        }
    }

    public void setLayoutParams(int width, int height) {
        mLayoutWidth = width;
        mLayoutHeight = height;
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
        // Negative sizes such as MATCH_PARENT or WRAP_CONTENT update only the layout parameters;
        // the render view's window size is changed only for positive dimensions.
        if (width > 0 && height > 0 && mRenderView != null) {
            mRenderView.setWindowSize(width, height);
        }
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mVideoPlayer != null) {
            mVideoPlayer.setLooping(looping);
        }
    }

    /**
     * Set lut image (only for the GL render view).
     */
    public void setLutImage(Bitmap bitmap) {
        // Ignored unless the current render is the GL surface view.
        if (mRenderView instanceof MediaGLSurfaceView) {
            ((MediaGLSurfaceView) mRenderView).setLutImage(bitmap);
        }
    }

    public void setMaxLoadingTime(long loadingTime) {
        mMaxLoadingTime = loadingTime;
        if (mVideoPlayer != null) {
            mVideoPlayer.setMaxLoadingTime(loadingTime);
        }
    }

    /**
     * media controller.
     */
    public void setMediaController(IMediaController controller) {
        // A null controller removes the inflated controller view. If there is no such view, the
        // else branch simply clears the field.
        if (controller == null && mControllerView != null) {
            mController = null;
            removeView(mControllerView);
        } else {
            mController = controller;
            if (mController != null) {
                mController.setMediaPlayer(this);
                // A controller added before playback starts is disabled until onPrepared enables
                // it.
                mController.setEnabled(mVideoPlayer != null && mVideoPlayer.isInPlaybackState());
                mController.setOnTouchListener(onMediaControllerTouchListener);
            }
        }
    }

    /**
     * Media controller view.
     */
    public void setMediaControllerView(View view) {
        setMediaController(new MTMediaController(view));
    }

    public void setNativeLogLevel(int level) {
        mNativeLogLevel = level;
        if (mVideoPlayer != null) {
            mVideoPlayer.setNativeLogLevel(level);
        }
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnNativeInvokeListener(IMediaPlayer.OnNativeInvokeListener listener) {
        mOnNativeInvokeListener = listener;
    }

    public void setOnPlayListener(OnClickListener listener) {
        mOnPlayListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setPlaybackRate(float rate) {
        mPlaybackRate = rate;
        if (mVideoPlayer != null) {
            mVideoPlayer.setPlaybackRate(rate);
        }
    }

    /**
     * Create new renderview.
     */
    public void setRender(Context context, int renderId) {
        if (mRenderView != null) {
            // The display is detached from the player before the old surface is removed from the
            // layout.
            if (mVideoPlayer != null) {
                mVideoPlayer.setDisplay(null);
            }

            View renderUIView = (View) mRenderView;
            mRenderView = null;
            removeView(renderUIView);
        }

        IRenderView renderView;
        if (renderId == RENDER_GLSURFACEVIEW) {
            renderView = new MediaGLSurfaceView(context);
        } else if (renderId == RENDER_TEXTUREVIEW) {
            renderView = new MediaTextureView(context);
        } else {
            renderView = new MediaSurfaceView(context);
        }

        if (renderView != null) {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            // Index 0 keeps the new render below the cover and controller views.
            addView((View) renderView, 0, lp);
            this.mRenderView = renderView;

            if (mVideoPlayer != null) {
                mVideoPlayer.setRenderView(renderView);
            }
            // Cached rotation, padding, layout mode, visibility and size are reapplied to the new
            // render view; each setter stores the same values back.
            setVideoRotation(mRotationDegree);
            setVideoPadding(mWidthPadding, mHeightPadding);
            setLayoutMode(mLayoutMode);
            setRenderVisible(mRenderVisible);
            if (mLayoutWidth > 0 && mLayoutHeight > 0) {
                setLayoutParams(mLayoutWidth, mLayoutHeight);
            }
        }
    }

    /**
     * Show or hide the render view.
     */
    public void setRenderVisible(boolean renderVisible) {
        mRenderVisible = renderVisible;
        if (mRenderView != null) {
            ((View) mRenderView).setVisibility(renderVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Set stream mode.
     */
    public void setStreamType(int stream) {
        mStreamType = stream;
        if (mVideoPlayer != null) {
            mVideoPlayer.setStreamType(stream);
        }
    }

    /**
     * Fraction of the view height, from the top, in which a touch on the controller toggles pause and resume.
     */
    public void setTouchShowControllerArea(float touchShowControllerArea) {
        mTouchShowControllerArea = touchShowControllerArea;
    }

    /**
     * Set video flip.
     */
    public void setVideoFlip(boolean hflip, boolean vflip) {
        if (mRenderView != null) {
            mRenderView.setVideoFlip(hflip, vflip);
        }
    }

    public void setVideoPadding(int widthPadding, int heightPadding) {
        mWidthPadding = widthPadding;
        mHeightPadding = heightPadding;
        if (mRenderView != null) {
            mRenderView.setVideoPadding(widthPadding, heightPadding);
            // Has effect only while a player exists; otherwise the padding waits in the render
            // view.
            requestForceRefresh();
        }
    }

    public void setVideoPath(String path) {
        mPath = path;
    }

    /**
     * Set video rotation will call "requestForceRefreshNow".
     */
    public void setVideoRotation(int degree) {
        mRotationDegree = degree;
        if (mRenderView != null) {
            mRenderView.setVideoRotation(degree);
            requestForceRefresh();
        }
    }

    public void start() {
        // A parked player for this path is preferred; a new player is created only if none was
        // reclaimed.
        restoreBackGroundPlay();
        if (mVideoPlayer == null) {
            createVideoPlayer();
        }
        // Nothing plays without a path. A player that is idle or finished is given the path and
        // started again; one that is already playing is left alone.
        if (mPath != null && (!mVideoPlayer.isPlaying() || mVideoPlayer.isPlayComplete())) {
            // Completion showed the cover, so it is hidden again for the replay.
            if (mVideoPlayer.isPlayComplete()) {
                setCoverVisible(false);
            }

            mVideoPlayer.setDataSource(mPath);
            mVideoPlayer.start();
            if (mOnPlayListener != null) {
                // The play listener receives this view as the clicked view each time playback is
                // started.
                mOnPlayListener.onClick(MTVideoView.this);
            }
            if (mController != null) {
                mController.refreshAllState(true);
                // If the player is already buffering, the indicator starts at 0 until progress
                // updates arrive.
                if (mVideoPlayer.isBuffering()) {
                    mController.updateBufferingProgress(0);
                }
            }
        }
    }

    public void stopPlayback() {
        // After stop() shows the cover, the player is released, so the next start() needs a parked
        // player or builds a new one.
        stop();
        release();
    }

    /**
     * Save a picture of the current playback progress.
     */
    public boolean takeScreenshot(Bitmap bitmap) {
        // Returns false without a player or a bitmap; otherwise returns the player's result.
        return mVideoPlayer != null && bitmap != null ? mVideoPlayer.takeScreenShot(bitmap) : false;
    }

    /**
     * Update pause play.
     */
    public void updatePausePlay(boolean updatePlay) {
        if (mController != null) {
            // The flag is inverted before it reaches the controller: true calls
            // updatePausePlay(false), and false calls updatePausePlay(true).
            if (updatePlay) {
                mController.updatePausePlay(false);
            } else {
                mController.updatePausePlay(true);
            }
        }
    }
}
