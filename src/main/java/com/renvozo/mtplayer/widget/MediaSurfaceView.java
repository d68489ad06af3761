/*
 * Shows video by giving the player the SurfaceHolder of a plain SurfaceView, so the player draws
 * directly and this view only tracks the surface and its size. surfaceCreated stores the holder
 * and attaches it to any player, and surfaceDestroyed detaches it. setPlayer attaches a holder
 * that already exists, so either order connects the two. The size setters call relayout, which
 * sizes the view with rotation fixed at 0; flip, padding and rotation are only logged as
 * unsupported.
 */
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.renvozo.mtplayer.IMediaPlayer;
import com.renvozo.mtplayer.utils.VideoLayoutHelper;

public class MediaSurfaceView extends SurfaceView implements SurfaceHolder.Callback, IRenderView
{
    private static final String TAG = MediaSurfaceView.class.getSimpleName();
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;
    private int mLayoutMode = 1;
    private int mWindowWidth = -1;
    private int mWindowHeight = -1;
    private IMediaPlayer mPlayer;
    private SurfaceHolder mSurfaceHolder;

    public MediaSurfaceView(Context context)
    {
        super(context);
        init();
    }

    public MediaSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        getHolder().addCallback(this);
        // Deprecated on newer API levels, where the platform sets the type itself; kept for older
        // devices.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * setFixedSize makes the surface buffer match the video's pixel size, and the system scales
     * that buffer to the view's bounds. A holder created after the last call keeps its default
     * size until relayout runs again.
     */
    private void relayout()
    {
        if ((mVideoWidth > 0) && (mVideoHeight > 0))
        {
            int[] videoSize = VideoLayoutHelper.getVideoLayoutSize(getContext(), mLayoutMode, mWindowWidth, mWindowHeight, mVideoWidth, mVideoHeight, mVideoSarNum, mVideoSarDen, 0);
            int dw = videoSize[0];
            int dh = videoSize[1];
            ViewGroup.LayoutParams lp = getLayoutParams();
            if ((lp != null) && ((dw != lp.width) || (dh != lp.height)))
            {
                lp.width = dw;
                lp.height = dh;
                setLayoutParams(lp);
            }
            if (mSurfaceHolder != null)
            {
                mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
            }
        }
    }

    // IRenderView API
    @Override
    public boolean hasSurface()
    {
        // True from surfaceCreated until surfaceDestroyed.
        return mSurfaceHolder != null;
    }

    @Override
    public void releaseDisplay()
    {
        if (mPlayer != null)
        {
            mPlayer.setDisplay(null);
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
        // Without a holder, only the player reference is stored; surfaceCreated attaches it later.
        mPlayer = player;
        if (mPlayer != null)
        {
            if (mSurfaceHolder != null)
            {
                mPlayer.setDisplay(mSurfaceHolder);
            }
            mPlayer.setScreenOnWhilePlaying(true);
        }
        invalidate();
        requestLayout();
    }
    @Override
    public void setVideoFlip(boolean horizontallyFlip, boolean verticallyFlip)
    {
        Log.e("", "SurfaceView doesn\'t support flipping!\n");
    }
    @Override
    public void setVideoPadding(int widthPadding, int heightPadding)
    {
        Log.e("", "SurfaceView doesn\'t support video padding!\n");
    }
    @Override
    public void setVideoRotation(int degree)
    {
        Log.e("", "SurfaceView doesn\'t support rotation (" + degree + ")!\n");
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
    /**
     * Only logs; the buffer size is controlled by setFixedSize in relayout.
     */
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int w, int h)
    {
        Log.d(TAG, "---------surfaceChanged w=" + w + " h" + h);
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        Log.d(TAG, "---------surfaceCreated :  holder : " + surfaceHolder + "  --[obj]" + hashCode());
        mSurfaceHolder = surfaceHolder;
        if ((mPlayer != null) && (surfaceHolder != null))
        {
            mPlayer.setDisplay(surfaceHolder);
        }
    }
    /**
     * The player must stop drawing before the surface goes away, so it is detached before this
     * callback returns.
     */
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        Log.d(TAG, "----------surfaceDestroyed");
        mSurfaceHolder = null;
        if (mPlayer != null)
        {
            mPlayer.setDisplay(null);
        }
    }
}
