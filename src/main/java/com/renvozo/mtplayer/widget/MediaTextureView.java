/*
 * Shows video in a TextureView by giving the player a Surface built on the view's SurfaceTexture,
 * and applies rotation, flip and padding as view and content transforms instead of through GL. The
 * listener callbacks record the SurfaceTexture, and bindToMediaPlayer either reattaches a texture
 * kept in the TextureHolder or wraps the current one in a new Surface. onSurfaceTextureDestroyed
 * returns the holder's ownership flag, which decides whether the platform frees the texture.
 * relayout sizes the view, then scales and rotates it so rotated video still fills the box.
 */
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.renvozo.mtplayer.IMediaPlayer;
import com.renvozo.mtplayer.utils.TextureHolder;
import com.renvozo.mtplayer.utils.VideoLayoutHelper;

public class MediaTextureView extends TextureView implements TextureView.SurfaceTextureListener, IRenderView
{
    private static final String TAG = MediaTextureView.class.getSimpleName();
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;
    /**
     * Holds the SurfaceTexture that bindToMediaPlayer can reattach; its ownership flag is the
     * return value of onSurfaceTextureDestroyed.
     */
    private TextureHolder mTextureHolder = new TextureHolder();
    private Surface mSurface;
    private int mLayoutMode = 1;
    private int mWindowWidth = -1;
    private int mWindowHeight = -1;
    private float mRatio = 1.0F;
    private IMediaPlayer mPlayer;
    private int mRotationDegree = 0;
    private boolean mHorizontallyFlip = false;
    private boolean mVerticallyFlip = false;
    private int mWidthPadding = 0;
    private int mHeightPadding = 0;
    /**
     * Reused for every padding transform passed to setTransform.
     */
    private Matrix mMatrix = new Matrix();
    private SurfaceTexture mSurfaceTexture;

    public MediaTextureView(Context context)
    {
        super(context);
        init();
    }

    public MediaTextureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /**
     * On API 16 and later, where setSurfaceTexture exists, a texture already kept in the holder is
     * put back into the view, and the method returns without building a new Surface. Otherwise the
     * current texture is stored in the holder. The previous Surface is released before a new one
     * is made, and a null texture detaches the player.
     */
    private void bindToMediaPlayer()
    {
        if (mPlayer != null)
        {
            if (Build.VERSION.SDK_INT >= 16)
            {
                mTextureHolder.setOwnSurfaceTexture(false);
                SurfaceTexture surfaceTexture = mTextureHolder.getSurfaceTexture();
                if (surfaceTexture != null)
                {
                    setSurfaceTexture(surfaceTexture);
                    return;
                }
                mTextureHolder.setSurfaceTexture(mSurfaceTexture);
            }
            if (mSurfaceTexture != null)
            {
                if (mSurface != null)
                {
                    mSurface.release();
                }
                mSurface = new Surface(mSurfaceTexture);
                mPlayer.setSurface(mSurface);
            }
            else
            {
                mPlayer.setSurface(null);
            }
        }
    }

    private void init()
    {
        setSurfaceTextureListener(this);
    }

    private void relayout()
    {
        if ((mVideoWidth > 0) && (mVideoHeight > 0))
        {
            int[] videoSize = VideoLayoutHelper.getVideoLayoutSize(getContext(), mLayoutMode, mWindowWidth, mWindowHeight, mVideoWidth, mVideoHeight, mVideoSarNum, mVideoSarDen, mRotationDegree);
            int dw = videoSize[0];
            int dh = videoSize[1];
            ViewGroup.LayoutParams lp = getLayoutParams();
            if ((lp != null) && ((dw != lp.width) || (dh != lp.height)))
            {
                lp.width = dw;
                lp.height = dh;
                setLayoutParams(lp);
            }
            // The layout aspect ratio, for example 1600/900 = 1.778, drives the scaling for
            // rotations of 90 and 270 degrees.
            setRotation(mRotationDegree, (float) dw / dh);
        }
    }

    /**
     * For 90 or 270 degrees the content is rotated inside a dw by dh box, so X is scaled by
     * 1/ratio and Y by ratio. With 1600x900, ratio 1.778: scaleX 0.5625 gives a width of 900 and
     * scaleY gives a height of 1600, and after a 90-degree turn the content fills 1600x900 again.
     * A negative scale mirrors the axis. Any other angle takes the unscaled branch.
     */
    private void setRotation(int degree, float aspectRatio)
    {
        if ((Math.abs(degree) == 90) || (Math.abs(degree) == 270))
        {
            if (mHorizontallyFlip)
            {
                setScaleX(-1.0F / aspectRatio);
            }
            else
            {
                setScaleX(1.0F / aspectRatio);
            }
            if (mVerticallyFlip)
            {
                setScaleY(-aspectRatio);
            }
            else
            {
                setScaleY(aspectRatio);
            }
        }
        else
        {
            if (mHorizontallyFlip)
            {
                setScaleX(-1.0F);
            }
            else
            {
                setScaleX(1.0F);
            }
            if (mVerticallyFlip)
            {
                setScaleY(-1.0F);
            }
            else
            {
                setScaleY(1.0F);
            }
        }

        // View.setRotation turns the view about its pivot, which is the centre by default.
        setRotation(degree);
    }

    // IRenderView API
    @Override
    public boolean hasSurface()
    {
        return mSurface != null;
    }

    /**
     * The holder is notified before and after the platform's own detach handling, which is where
     * the texture's destruction is reported.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        mTextureHolder.willDetachFromWindow();
        super.onDetachedFromWindow();
        mTextureHolder.didDetachFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int w, int h)
    {
        Log.d(TAG, "----------onSurfaceTextureAvailable " + surfaceTexture);
        mSurfaceTexture = surfaceTexture;
        bindToMediaPlayer();
    }
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
    {
        Log.d(TAG, "----------onSurfaceTextureDestroyed");
        // Keeps the reference instead of clearing it. Returning true lets TextureView release the
        // texture; returning false keeps it alive for reuse.
        mSurfaceTexture = surfaceTexture;
        return mTextureHolder.isOwnSurfaceTexture();
    }
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int w, int h)
    {
    }
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture)
    {
    }
    @Override
    public void releaseDisplay()
    {
        // The holder's texture is cleared first, so a later bind cannot reattach it. The Surface
        // is released only when a player is set.
        mTextureHolder.setSurfaceTexture(null);
        if (mPlayer != null)
        {
            mPlayer.setSurface(null);
            if (mSurface != null)
            {
                mSurface.release();
            }
            mSurface = null;
        }
        mPlayer = null;
    }
    @Override
    public void setLayoutMode(int mode)
    {
        mLayoutMode = mode;
        relayout();
    }
    @Override
    public void setPlayer(IMediaPlayer player)
    {
        // Passing the same player again does nothing. Without a texture yet,
        // onSurfaceTextureAvailable does the binding.
        if (mPlayer != player)
        {
            mPlayer = player;
            if ((mPlayer != null) && (mSurfaceTexture != null))
            {
                bindToMediaPlayer();
            }
            invalidate();
            requestLayout();
        }
    }
    @Override
    public void setVideoFlip(boolean horizontallyFlip, boolean verticallyFlip)
    {
        mHorizontallyFlip = horizontallyFlip;
        mVerticallyFlip = verticallyFlip;

        relayout();
    }
    @Override
    public void setVideoPadding(int widthPadding, int heightPadding)
    {
        mWidthPadding = widthPadding;
        mHeightPadding = heightPadding;
        // Skipped until the video size is known; setVideoSize does not reapply the padding, so
        // this must be called again afterwards.
        if ((mVideoWidth == 0) || (mVideoHeight == 0))
        {
            return;
        }
        // The scale is (padding+1)/size + 1, about the content's top-left origin. For example,
        // width 1280 with padding 63 gives 64/1280 + 1 = 1.05, a 5% horizontal stretch.
        mMatrix.setScale((float)(mWidthPadding + 1) / mVideoWidth + 1.0F, (float)(mHeightPadding + 1) / mVideoHeight + 1.0F);
        setTransform(mMatrix);
    }
    @Override
    public void setVideoRotation(int degree)
    {
        mRotationDegree = degree;

        relayout();
    }
    @Override
    public void setVideoSampleAspectRatio(int sarNum, int sarDen)
    {
        mVideoSarNum = sarNum;
        mVideoSarDen = sarDen;

        relayout();
    }
    @Override
    public void setVideoSize(int width, int height)
    {
        mVideoWidth = width;
        mVideoHeight = height;

        relayout();
    }
    @Override
    public void setWindowSize(int w, int h)
    {
        mWindowWidth = w;
        mWindowHeight = h;

        relayout();
    }
}
