/*
 * A native ad view that inflates a configurable layout, exposes its child views, sizes third-party
 * media views and plays a cached ad video muted on a TextureView. Playback starts only once the
 * video file is in DiskCacheUtil's cache: startPlayVideo plays at once if it is, and otherwise
 * onCached starts it later for the same URL. Both the async prepare callback and the
 * surface-available callback call play, which starts the video only when both the player and
 * mSurface exist. stop tears everything down and sets mIsStop, which keeps late callbacks from
 * starting a new player.
 */
package com.renvozo.hwbusinesskit.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvozo.hwbusinesskit.core.R;
import com.renvozo.hwbusinesskit.core.utils.DiskCacheUtil;
import com.renvozo.hwbusinesskit.core.utils.TestLog;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class NativeAdView extends BaseAdView implements DiskCacheUtil.UrlCacheListener {
    /**
     * Zero marks an aspect bound as unset, so a configured aspect of 0 is treated the same as an
     * absent attribute.
     */
    private static final float UNDEFINE_ASPECT = 0f;
    private ImageView mIvCover;
    private ImageView mIvBottom;
    private ImageView mIvBackground;
    private TextureView mTextureView;
    private AVMediaPlayer mPlayer;
    private Surface mSurface;
    private int mVideoTime = 0;
    private String mVideoUrl;
    private View mGoogleMediaView;
    private View mFacebookMediaView;
    private View mFacebookAdIconView;
    private Button mBtnNext;
    private View mBvContent;
    private int mLayoutResId;
    private boolean mIsInflated = false;
    private boolean mIsStop = false;
    private boolean mIsSetGoneWhenNoIcon;
    private float mMaxAspect = UNDEFINE_ASPECT;
    private float mMinAspect = UNDEFINE_ASPECT;

    public NativeAdView(Context context) {
        this(context, null, 0);
    }

    /**
     * The delegated constructor gets null attrs, so nothing is inflated before mLayoutResId is set
     * here; inflateContentView must be called afterwards.
     */
    public NativeAdView(Context context, int layoutResource) {
        this(context, null, 0);
        mLayoutResId = layoutResource;
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HWBusinessAdView);
            // The layout id is read before the optional inflation below, because
            // inflateContentView inflates mLayoutResId.
            mLayoutResId = ta.getResourceId(R.styleable.HWBusinessAdView_mthwb_advertLayout, 0);
            mIsSetGoneWhenNoIcon = ta.getBoolean(R.styleable.HWBusinessAdView_mthwb_setGoneWhenNoIcon, false);
            mMaxAspect = ta.getFloat(R.styleable.HWBusinessAdView_mthwb_main_content_max_aspect, UNDEFINE_ASPECT);
            mMinAspect = ta.getFloat(R.styleable.HWBusinessAdView_mthwb_main_content_min_aspect, UNDEFINE_ASPECT);
            // When needShowDefault is set, the content is inflated and attached during
            // construction, and the aspect bounds read above already apply to the cover view.
            if (ta.getBoolean(R.styleable.HWBusinessAdView_mthwb_needShowDefault, false)) {
                inflateContentView();
                addContentView();
            }
            ta.recycle();
        }
    }

    private void initMedia(String url) {
        // The guard stops a second player from being created, for example when onCached posts
        // initMedia after startPlayVideo has already built one, or after stop.
        if (mIsStop || mPlayer != null) {
            return;
        }
        InputStream inputStream = DiskCacheUtil.getCachedStream(false, url);
        // Only a FileInputStream yields a FileDescriptor for the player; any other stream type is
        // just closed with no playback.
        if (inputStream instanceof FileInputStream) {
            try {
                TestLog.log("广告视频-播放：" + url);
                FileInputStream fileInputStream = (FileInputStream) inputStream;
                FileDescriptor fileDescriptor = fileInputStream.getFD();
                initPlayer(fileDescriptor);
                initTextureView();
            } catch (IOException e) {
                TestLog.log(e);
                TestLog.log("广告视频-播放异常：" + url);
            }
        }
        // The stream is closed on every path where one was returned, including after a failed
        // setup.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                TestLog.log(e);
            }
        }
    }

    private void initPlayer(FileDescriptor fileDescriptor) {
        mPlayer = AVMediaPlayer.newInstance();
        try {
            mPlayer.setDataSource(fileDescriptor);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The video plays muted and once; on completion the view tears itself down.
            mPlayer.setVolume(0, 0);
            mPlayer.setLooping(false);
            mPlayer.setOnPreparedListener(mp -> {
                // Preparation is asynchronous, so stop may already have released and nulled
                // mPlayer by the time this runs.
                if (mPlayer != null) {
                    mPlayer.setState(3);
                    play();
                }
            });
            mPlayer.setOnCompletionListener(mp -> {
                // stop also sets mIsStop, so a later onCached for the same URL will not start the
                // video again.
                stop();
                mTextureView.setVisibility(GONE);
            });
            mPlayer.prepareAsync();
        } catch (IOException e) {
            TestLog.log(e);
        }
    }

    private void initTextureView() {
        // The TextureView is null when the inflated layout lacks the video id; then the player is
        // prepared but never gets a surface.
        if (mTextureView != null) {
            mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    mSurface = new Surface(surface);
                    play();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets the TextureView release the SurfaceTexture; pause keeps
                    // the position so play can seek back to it when a new surface arrives.
                    mSurface = null;
                    pause();
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
            // A TextureView that is already available does not call onSurfaceTextureAvailable for
            // its current texture, so that case is handled here directly.
            if (mTextureView.isAvailable()) {
                mSurface = new Surface(mTextureView.getSurfaceTexture());
                play();
            }
        }
    }

    public View getBvContent() {
        return mBvContent;
    }

    public View getFacebookAdIconView() {
        return mFacebookAdIconView;
    }

    public View getFacebookMediaView() {
        return mFacebookMediaView;
    }

    public View getGoogleMediaView() {
        return mGoogleMediaView;
    }

    public ImageView getIvBackground() {
        return mIvBackground;
    }

    public ImageView getIvBottom() {
        return mIvBottom;
    }

    public ImageView getIvCover() {
        return mIvCover;
    }

    @Override
    public void inflateContentView() {
        // Inflation happens only once per view, so calling this from the constructor and again
        // later is harmless.
        if (mIsInflated) {
            return;
        }
        mIsInflated = true;
        // The layout is inflated without attaching it to this view, and mLayoutResId must be a
        // valid non-zero layout resource. findViewById returns null for ids the layout lacks,
        // which is why the fields below are null-checked before use.
        mRlContainer = (RelativeLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(mLayoutResId, this, false);
        mTvTitle = mRlContainer.findViewById(R.id.tv_hwbusiness_ad_title);
        mTvContent = mRlContainer.findViewById(R.id.tv_hwbusiness_ad_content);
        mTvButton = mRlContainer.findViewById(R.id.tv_hwbusiness_ad_next);
        mBtnNext = mRlContainer.findViewById(R.id.btn_hwbusiness_ad_next);
        mIvIcon = mRlContainer.findViewById(R.id.iv_hwbusiness_ad_icon);
        mIvCover = mRlContainer.findViewById(R.id.iv_hwbusiness_ad_cover);
        // The minimum aspect reaches the cover only when it is an AdvertCoverView; the maximum
        // aspect is used only by the media-view resize methods.
        if (mMinAspect != UNDEFINE_ASPECT && mIvCover instanceof AdvertCoverView) {
            AdvertCoverView advertCoverView = (AdvertCoverView) mIvCover;
            advertCoverView.setMinAspect(mMinAspect);
        }
        mRlBottomContainer = mRlContainer.findViewById(R.id.rl_hwbusiness_ad_bottom_container);
        mIvAdChoices = mRlContainer.findViewById(R.id.iv_hwbusiness_ad_choice);
        mIvBackground = mRlContainer.findViewById(R.id.iv_hwbusiness_ad_background);
        mViewPlatformAdChoices = mRlContainer.findViewById(R.id.iv_hwbusiness_ad_platform_choice);
        mIvBottom = mRlContainer.findViewById(R.id.iv_hwbusiness_ad_bottom_view);
        mTextureView = mRlContainer.findViewById(R.id.tv_hwbusiness_ad_video);
        mGoogleMediaView = mRlContainer.findViewById(R.id.mv_hwbusiness_ad_google_video);
        mFacebookMediaView = mRlContainer.findViewById(R.id.mv_hwbusiness_ad_facebook_cover);
        mFacebookAdIconView = mRlContainer.findViewById(R.id.iv_hwbusiness_ad_facebook_icon);
        mRlFacebookAdChoices = (RelativeLayout) mRlContainer.findViewById(R.id.rl_hwbusiness_facebook_ad_platform_choice);
        // mFacebookMediaView stays hidden until resizeFacebookMediaView has sized it and made it
        // visible.
        if (mFacebookMediaView != null) {
            mFacebookMediaView.setVisibility(GONE);
        }
        mBvContent = mRlContainer.findViewById(R.id.bv_hwbusiness_ad_content);
    }

    public boolean isSetGoneWhenNoIcon() {
        return mIsSetGoneWhenNoIcon;
    }

    @Override
    public void onCacheFailed(String cachePath, String message) {
        // The listener is released when the view is stopped or when the failure is for the URL
        // this view is waiting on; failures for other URLs are ignored.
        if (mIsStop || (!TextUtils.isEmpty(mVideoUrl) && mVideoUrl.equals(cachePath))) {
            DiskCacheUtil.releaseUrlCacheListener();
        }
    }

    @Override
    public void onCached(String cachePath) {
        // Only a cache result for the current mVideoUrl starts playback.
        if (!TextUtils.isEmpty(mVideoUrl) && mVideoUrl.equals(cachePath)) {
            DiskCacheUtil.releaseUrlCacheListener();
            // initMedia is posted to the main looper because it creates the player and changes
            // view visibility, which Android views require on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                initMedia(mVideoUrl);
            });
        }
    }

    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            // The position is saved so that the next play call resumes from it through seekTo.
            this.mVideoTime = mPlayer.getCurrentPosition();
            mPlayer.pause();
        }
    }

    public void play() {
        // play is called from both the prepared callback and the surface callback, and it starts
        // only on the second of the two, when the player is ready and mSurface is set. Until the
        // player is ready, the TextureView is hidden.
        if (mPlayer != null && mPlayer.isReadyToPlay()) {
            if (mTextureView != null) {
                mTextureView.setVisibility(VISIBLE);
            }
            if (mSurface != null) {
                mPlayer.setSurface(mSurface);
                mPlayer.seekTo(mVideoTime);
                mPlayer.start();
            }
        } else if (mTextureView != null) {
            mTextureView.setVisibility(GONE);
        }
    }

    @Override
    public void removeOldAdContentView() {
        super.removeOldAdContentView();
        if (mFacebookMediaView != null) {
            mFacebookMediaView.setVisibility(GONE);
        }
    }

    public void resizeFacebookMediaView(int videoWidth, int videoHeight) {
        if (mFacebookMediaView != null) {
            // Height follows the video's aspect ratio, clamped to the configured aspect range
            post(() -> {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFacebookMediaView.getLayoutParams();
                // Worked example: 1000 px of usable width and a 1920x1080 video give expectHeight
                // 562.5 and aspect 1.78; with mMaxAspect 1.5, expectHeight becomes 1000 / 1.5 =
                // 666.67, so the height is 666. Both bounds are tested against the original
                // aspect, not the clamped one.
                float maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                float expectHeight = maxWidth * videoHeight / videoWidth;
                float aspect = maxWidth / expectHeight;
                if (mMaxAspect != UNDEFINE_ASPECT && aspect > mMaxAspect) {
                    expectHeight = maxWidth / mMaxAspect;
                }
                if (mMinAspect != UNDEFINE_ASPECT && aspect < mMinAspect) {
                    expectHeight = maxWidth / mMinAspect;
                }
                // A zero height, for example when the view has no width yet, becomes MATCH_PARENT
                // instead of 0.
                params.height = expectHeight == 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : (int) (expectHeight);
                TestLog.log("resize facebook MediaView控件宽高：" + params.width + ", " + params.height);
                mFacebookMediaView.setLayoutParams(params);
                mFacebookMediaView.setVisibility(VISIBLE);
            });
        }
    }

    public void resizeGoogleMediaView(int videoWidth, int videoHeight) {
        if (mGoogleMediaView != null) {
            // The work is posted so that getWidth reflects a completed layout; the sizing follows
            // the same clamp rules as resizeFacebookMediaView.
            post(() -> {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGoogleMediaView.getLayoutParams();
                float maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                float height = maxWidth * videoHeight / videoWidth;
                float aspect = maxWidth / height;
                if (mMaxAspect != UNDEFINE_ASPECT && aspect > mMaxAspect) {
                    height = maxWidth / mMaxAspect;
                }
                if (mMinAspect != UNDEFINE_ASPECT && aspect < mMinAspect) {
                    height = maxWidth / mMinAspect;
                }
                // The float height is truncated, so 666.67 becomes 666 px.
                params.height = (int) (height);
                TestLog.log("resize admob视频控件宽高：" + params.width + ", " + params.height);
                mGoogleMediaView.setLayoutParams(params);
                mGoogleMediaView.setVisibility(VISIBLE);
            });
        }
    }

    public void setIvBackground(ImageView ivBackground) {
        this.mIvBackground = ivBackground;
    }

    public void setIvBottom(ImageView ivBottom) {
        this.mIvBottom = ivBottom;
    }

    public void startPlayVideo(String videoPath) {
        // Clearing mIsStop lets a view that was stopped earlier play again; initMedia and
        // onCacheFailed both read this flag.
        mIsStop = false;
        if (!TextUtils.isEmpty(videoPath) && mTextureView != null) {
            this.mVideoUrl = videoPath;
            // If the file is not cached yet, nothing starts here, and onCached begins playback if
            // it later reports this same URL.
            if (DiskCacheUtil.hasCache(false, mVideoUrl)) {
                DiskCacheUtil.releaseUrlCacheListener();
                initMedia(mVideoUrl);
            } else {
                TestLog.log("广告视频-无播放：" + videoPath + " 缓存情况：" + DiskCacheUtil.hasCache(false, mVideoUrl));
            }
        } else {
            TestLog.log("广告视频-无播放：" + videoPath + " 视频控件：" + mTextureView);
            DiskCacheUtil.releaseUrlCacheListener();
        }
    }

    public void stop() {
        // mIsStop is set before the player is released, so a pending onCached post or a later
        // startPlayVideo-free callback cannot create a new player through initMedia.
        DiskCacheUtil.releaseUrlCacheListener();
        mIsStop = true;
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (mTextureView != null) {
            // The surface listener is removed so that later surface events no longer call play or
            // pause on this view.
            mTextureView.setSurfaceTextureListener(null);
            mTextureView.setVisibility(GONE);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }
}
