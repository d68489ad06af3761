/*
 * Renders a media player's video through OpenGL ES 2.0. The inner renderer, on the GL thread,
 * creates an external texture through the shader, wraps it in a SurfaceTexture and hands a Surface
 * to the player via onSurfaceReady. Each frame the player delivers calls requestRender, and
 * onDrawFrame latches that frame and draws it with the texture transform and the view's current
 * size, rotation, flip and padding fields. The IRenderView setters run on the caller's thread:
 * they store values and call relayout, which resizes the view's layout params. setPlayer and
 * onSurfaceReady both lock on the view, so whichever runs second connects the player to the
 * surface.
 */
package com.renvozo.mtplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.ViewGroup;

import com.renvozo.mtplayer.IMediaPlayer;
import com.renvozo.mtplayer.gles.GLES20Shader;
import com.renvozo.mtplayer.utils.VideoLayoutHelper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MediaGLSurfaceView extends GLSurfaceView implements IRenderView
{
    private static final String TAG = MediaGLSurfaceView.class.getSimpleName();
    /**
     * Video size in pixels. relayout does nothing while either value is 0, and onDrawFrame passes
     * both to the shader on every frame.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mVideoSarNum = 0;
    private int mVideoSarDen = 0;
    /**
     * Surface the player renders into. onSurfaceReady replaces it and releases the old one, under
     * the view's monitor together with mPlayer.
     */
    private Surface mSurface;
    private int mLayoutMode = 1;
    private IMediaPlayer mPlayer;
    private VideoGLRenderer mRenderer;
    /**
     * Window size from setWindowSize. It stays -1 until set and is passed unchanged to the layout
     * helper.
     */
    private int mWindowWidth = -1;
    private int mWindowHeight = -1;
    private int mRotationDegree = 0;
    private boolean mHorizontallyFlip = false;
    private boolean mVerticallyFlip = false;
    private int mWidthPadding = 0;
    private int mHeightPadding = 0;

    public MediaGLSurfaceView(Context context)
    {
        super(context);
        init(null);
    }

    public MediaGLSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(null);
    }

    /**
     * Both constructors pass null, so the default GLES20Shader is used. The client version must be
     * set before setRenderer, and setRenderMode only works once a renderer exists.
     */
    private void init(GLES20Shader shader)
    {
        setEGLContextClientVersion(2);
        if (shader == null)
        {
            shader = new GLES20Shader();
        }
        mRenderer = new VideoGLRenderer(shader);
        setRenderer(mRenderer);
        // Frames are drawn only when onFrameAvailable calls requestRender, not continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Called on the GL thread from onSurfaceCreated. The swap and the player hand-off share one
     * lock with setPlayer. The old surface is released only after the player has been moved to the
     * new one.
     */
    private void onSurfaceReady(Surface surface)
    {
        Log.d(TAG, "----------glSurfaceReady");
        Surface oldSurface;
        synchronized (this)
        {
            oldSurface = mSurface;
            mSurface = surface;
            if (mPlayer != null)
            {
                mPlayer.setSurface(surface);
            }
        }
        if (oldSurface != null)
        {
            oldSurface.release();
        }
    }

    /**
     * Layout params are written only when the computed size differs, which avoids redundant layout
     * passes. When the view has no layout params yet, nothing is resized.
     */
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
        }
    }

    // IRenderView API
    @Override
    public boolean hasSurface()
    {
        return mSurface != null;
    }

    @Override
    public void releaseDisplay()
    {
        if (mPlayer != null)
        {
            mPlayer.setSurface(null);
        }
        mPlayer = null;
    }

    /**
     * Queues r on the GL thread and blocks the caller until r has finished. Calling it from the GL
     * thread itself would block forever, because the queued event could never run. An interrupt is
     * logged and the wait continues.
     */
    public void runOnGLSync(final Runnable r)
    {
        final Object sync = new Object();
        final boolean[] running = new boolean[1];

        Runnable run = new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (sync)
                {
                    r.run();
                    running[0] = false;
                    sync.notifyAll();
                }
            }
        };

        // Set before queueing, so the GL thread cannot clear the flag before it is set. If r
        // finishes before the caller locks sync, the loop sees false and skips waiting.
        running[0] = true;
        queueEvent(run);

        synchronized (sync)
        {
            while (running[0])
            {
                try
                {
                    sync.wait();
                }
                catch (InterruptedException e)
                {
                    Log.e(TAG, "waiting for synchronization failed!");
                }
            }
        }
    }

    @Override
    public void setLayoutMode(int mode)
    {
        mLayoutMode = mode;
        relayout();
    }

    public void setLutImage(Bitmap bitmap)
    {
        // Forwarded to the shader directly from the caller's thread.
        mRenderer.mShader.setLutBitmap(bitmap);
    }

    /**
     * If the GL thread has already made a surface, the player gets it here; otherwise
     * onSurfaceReady supplies it later.
     */
    @Override
    public void setPlayer(IMediaPlayer player)
    {
        synchronized (this)
        {
            mPlayer = player;
            if (mPlayer != null)
            {
                if (mSurface != null)
                {
                    mPlayer.setSurface(mSurface);
                }
                mPlayer.setScreenOnWhilePlaying(true, getHolder());
            }
        }
        invalidate();
        requestLayout();
    }
    @Override
    public void setVideoFlip(boolean horizontallyFlip, boolean verticallyFlip)
    {
        // relayout ignores the flip flags; onDrawFrame reads them, so the change appears on the
        // next drawn frame.
        mHorizontallyFlip = horizontallyFlip;
        mVerticallyFlip = verticallyFlip;

        relayout();
    }
    @Override
    public void setVideoPadding(int widthPadding, int heightPadding)
    {
        // Stored only; onDrawFrame applies the padding on the next frame.
        mWidthPadding = widthPadding;
        mHeightPadding = heightPadding;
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
    /**
     * Runs on the GLSurfaceView's render thread and owns the SurfaceTexture that the player's
     * frames arrive in.
     */
    class VideoGLRenderer implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer
    {
        /**
         * 4x4 texture transform, refilled from the SurfaceTexture on every frame.
         */
        private float[] mSTMatrix = new float[16];
        private int mTextureID;
        private GLES20Shader mShader;
        private SurfaceTexture mSurface;

        public VideoGLRenderer(GLES20Shader shader)
        {
            mShader = shader;
        }

        public void onDrawFrame(GL10 unused)
        {
            // Nothing is drawn until onSurfaceCreated has produced a texture, or after shader init
            // has failed.
            if (mSurface == null)
            {
                return;
            }
            synchronized (this)
            {
                // Latches the newest frame into the texture; this must run on the thread that
                // holds the GL context.
                mSurface.updateTexImage();
                mSurface.getTransformMatrix(mSTMatrix);
                mShader.setTransformMatrix(mSTMatrix);
            }

            mShader.setFrameSize(mVideoWidth, mVideoHeight);
            mShader.setRotation(mRotationDegree);
            mShader.setFlip(mHorizontallyFlip, mVerticallyFlip);
            mShader.setPadding(mWidthPadding, mHeightPadding);
            mShader.draw();
        }

        public void onFrameAvailable(SurfaceTexture surface)
        {
            // May be called on any thread; requestRender wakes the GL thread to draw.
            requestRender();
        }

        public void onSurfaceChanged(GL10 unused, int width, int height)
        {
            mShader.setWindowSize(width, height);
        }

        /**
         * Runs on every EGL context creation, including after the context has been lost, so a new
         * texture is always made. A negative id from shader init leaves mSurface null, and drawing
         * stays off. The old texture is released only after the new Surface has gone to the
         * player.
         */
        public void onSurfaceCreated(GL10 unused, EGLConfig config)
        {
            SurfaceTexture oldTexture = mSurface;
            mSurface = null;
            mTextureID = mShader.init(-1, getContext());
            if (mTextureID >= 0)
            {
                mSurface = new SurfaceTexture(mTextureID);
                mSurface.setOnFrameAvailableListener(this);
                onSurfaceReady(new Surface(mSurface));
            }
            if (oldTexture != null)
            {
                oldTexture.release();
            }
        }
    }
}
