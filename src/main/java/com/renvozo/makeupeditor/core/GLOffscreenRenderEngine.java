/*
 * Runs an offscreen GL pipeline over one loaded bitmap. The image is drawn into the first of two
 * FBOs, each ready MakeupRenderer then renders from one FBO into the other, and the final FBO goes
 * to the Renderer callback. Most work is posted through the ThreadDispatcher and runs under a
 * shared lock. Calls must come in order: start builds the draw program, loadImage allocates the
 * FBOs and image texture, masks and face data follow, then requestRender, and stop releases
 * everything.
 */
package com.renvozo.makeupeditor.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupopengl.gl.DoubleFbo;
import com.renvozo.makeupopengl.gl.Fbo;
import com.renvozo.makeupopengl.gl.FboFactory;
import com.renvozo.makeupopengl.gl.GLTexture;
import com.renvozo.makeupopengl.gl.TextureFactory;
import com.renvozo.makeupopengl.gl.TextureRenderer;
import com.renvozo.makeupopengl.util.GLHelper;
import com.renvozo.makeupopengl.util.Logger;
import com.renvozo.makeupeditor.core.render.Renderer;
import com.renvozo.makeupeditor.core.renderer.MakeupRenderer;

import java.util.ArrayList;
import java.util.List;

public class GLOffscreenRenderEngine {
    private MTFaceData faceData;
    /**
     * The order of this list is the order in which requestRender chains the renderers, each one
     * reading the previous one's output.
     */
    private List<MakeupRenderer> renderers = new ArrayList<>();
    private GLTexture hairMask;
    private GLTexture eraserMask;

    private ThreadDispatcher thread;
    private Renderer editorCallback;

    private DoubleFbo doubleFbo;
    private GLTexture bitmapTexture;
    private TextureRenderer program;
    /**
     * Guards every task run through postRunnable or runSynchronized, and a synchronous stop, so
     * none of them overlap.
     */
    private final Object lock = new Object();

    public GLOffscreenRenderEngine(@NonNull Renderer renderer, @NonNull ThreadDispatcher thread) {
        super();
        this.thread = thread;
        this.editorCallback = renderer;
    }

    /**
     * Frees both FBOs, the image texture and both masks. A later loadImage therefore drops any
     * hair or eraser mask set before it, so masks have to be set after the image loads.
     */
    private void releaseTextures() {
        if (this.doubleFbo != null) {
            this.doubleFbo.release();
            this.doubleFbo = null;
        }

        if (this.bitmapTexture != null) {
            this.bitmapTexture.release();
            this.bitmapTexture = null;
        }
        if (this.hairMask != null) {
            this.hairMask.release();
            this.hairMask = null;
        }
        if (this.eraserMask != null) {
            this.eraserMask.release();
            this.eraserMask = null;
        }

    }

    public interface RenderDoneListener {
        void onRenderFinished();
    }

    /**
     * Wraps the final FBO that is passed to the Renderer callback. As a non-static inner class,
     * each holder keeps a reference to this engine.
     */
    public class FboHolder {
        private Fbo fbo;

        FboHolder(Fbo fbo) {
            this.fbo = fbo;
        }

        public Fbo getFbo() {
            return fbo;
        }
    }

    /**
     * Logging is switched on the calling thread. The program is built and onStart is dispatched in
     * a posted task, which reaches only the renderers added before that task runs.
     */
    public void start() {
        Logger.setEnabled(AppConfig.isTesterBuild());

        postRunnable(new Runnable() {
            @Override
            public void run() {
                Debug.a("GLOffscreenRenderEngine", "start()...");

                program = new TextureRenderer();

                for (MakeupRenderer r : renderers) {
                    r.onStart();
                }
            }
        });
    }

    public void setEraserMask(final GLTexture textureRect) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (eraserMask != null) {
                    eraserMask.release();
                }

                eraserMask = textureRect;
            }
        });
    }

    public interface LoadCallback {
        void onImageLoaded(boolean success);
    }

    /**
     * A null or recycled bitmap reports false without touching current state. Otherwise the old GL
     * objects are replaced by two FBOs sized to the bitmap and a texture of it. The engine keeps
     * the bitmap and recycles it in stop.
     */
    public void loadImage(final Bitmap bitmap, final LoadCallback callback) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bitmap == null || bitmap.isRecycled()) {
                        Debug.e("GLOffscreenRenderEngine", "loadImage()... bitmap invalidate");
                        if (callback != null) {
                            callback.onImageLoaded(false);
                        }
                        return;
                    }

                    GLOffscreenRenderEngine.this.bitmap = bitmap;
                    releaseTextures();

                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();

                    Fbo fbo1 = FboFactory.createFbo(width, height);
                    Fbo fbo2 = FboFactory.createFbo(width, height);
                    doubleFbo = new DoubleFbo(fbo1, fbo2);

                    bitmapTexture = TextureFactory.createTextureFromBitmap(bitmap);
                } catch (Throwable t) {
                    if (callback != null) {
                        callback.onImageLoaded(false);
                    }
                    throw t;
                }
                if (callback != null) {
                    callback.onImageLoaded(true);
                }
            }
        });
    }

    public void setFaceData(final MTFaceData faceData) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                GLOffscreenRenderEngine.this.faceData = faceData;
            }
        });
    }

    /**
     * Without start and a successful loadImage this only logs and returns. The listener is still
     * called from finally on every path, including early returns and exceptions.
     */
    public void requestRender(@Nullable final RenderDoneListener listener) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    if (program == null || doubleFbo == null || bitmapTexture == null) {
                        Debug.e("GLOffscreenRenderEngine", "requestRender()... mProgram == null || mDoubleFbo == null || mBitmapTexture == null");
                        return;
                    }

                    Fbo inputFbo = doubleFbo.getFirstFbo();
                    Fbo outputFbo = doubleFbo.getSecondFbo();

                    int width = inputFbo.getWidth();
                    int height = inputFbo.getHeight();

                    GLES20.glViewport(0, 0, width, height);
                    if (!inputFbo.bind()) {
                        Debug.e("GLOffscreenRenderEngine", "requestRender()... inputFbo.bindToCurrentGL() failed.");
                        return;
                    }

                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                    // Copies the source image into the first FBO, so the first renderer reads the
                    // untouched photo.
                    program.draw(bitmapTexture.getId());

                    // Renderers whose isReady() is false are skipped and leave the chain
                    // unchanged. Each ready one receives the face data and whichever masks are set
                    // before it renders.
                    for (MakeupRenderer r : renderers) {
                        if (!r.isReady()) {
                            continue;
                        }
                        r.setFaceData(faceData);
                        GLHelper.checkGlError("[" + r + "].dispatchFaceData");
                        if (hairMask != null) {
                            r.applyFilter(hairMask.getId(), hairMask.getWidth(), hairMask.getHeight());
                            GLHelper.checkGlError("[" + r + "].dispatchHairMaskTexture");
                        }
                        if (eraserMask != null) {
                            r.setOffset(eraserMask.getId(), eraserMask.getWidth(), eraserMask.getHeight());
                            GLHelper.checkGlError("[" + r + "].dispatchEraserMaskTexture");
                        }
                        // select() swaps the FBO holding the result into first place, so each
                        // renderer reads the previous one's output.
                        inputFbo = doubleFbo.getFirstFbo();
                        outputFbo = doubleFbo.getSecondFbo();
                        // renderFrame gets both FBO ids, both texture ids and the size, and
                        // returns the index of the FBO it wrote to, which select() then uses.
                        int fboIndex = r.renderFrame(inputFbo.getFboId(), outputFbo.getFboId(), inputFbo.getTexture().getId(), outputFbo.getTexture().getId(), width, height);
                        GLHelper.checkGlError("[" + r + "].render");
                        doubleFbo.select(fboIndex);
                    }

                    if (editorCallback != null) {
                        // The callback receives the draw program and the FBO holding the final
                        // result.
                        editorCallback.render(program, new FboHolder(doubleFbo.getCurrentFbo()));
                        GLHelper.checkGlError("[" + editorCallback + "].display");
                    }
                } finally {
                    if (listener != null) {
                        listener.onRenderFinished();
                    }
                }
            }
        });
    }

    /**
     * Not posted and not locked, so it runs on the caller's thread. A renderer equal to one
     * already added is ignored.
     */
    public void addRenderer(MakeupRenderer renderer) {
        if (!renderers.contains(renderer)) {
            renderers.add(renderer);
        }
    }

    /**
     * The previous hair mask is released before it is replaced, so passing null just releases it.
     */
    public void setHairMask(final GLTexture textureRect) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (hairMask != null) {
                    hairMask.release();
                }

                hairMask = textureRect;
            }
        });
    }

    /**
     * Unlike postRunnable this goes through runAsync, but the task still holds the same lock.
     */
    public void runSynchronized(final Runnable runnable) {
        thread.runAsync(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Builds the texture inside a posted task and hands it to setEraserMask, which posts a further
     * task to swap it in. A null or recycled bitmap only logs.
     */
    public void setEraserMaskBitmap(final Bitmap eraserMask) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (eraserMask != null && !eraserMask.isRecycled()) {
                    GLTexture texture = TextureFactory.createTextureFromBitmap(eraserMask);
                    setEraserMask(texture);
                } else {
                    Debug.e("GLOffscreenRenderEngine", "setEraserMask()... eraserMask invalidate");
                }
            }
        });
    }

    /**
     * Decodes the file and installs the result as the hair mask. A path that fails to decode
     * leaves the current mask in place.
     */
    public void loadImageFile(final String path) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    GLTexture texture = TextureFactory.createTextureFromBitmap(bitmap);
                    setHairMask(texture);
                }
            }
        });
    }

    /**
     * Renderers get onStop first, and glFinish waits for queued GL commands. Then the program,
     * FBOs, textures and masks are released and the loaded bitmap is recycled. With async false
     * the work runs on the calling thread under the lock, so that thread needs the GL context
     * current.
     */
    public void stop(boolean async) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Debug.a("GLOffscreenRenderEngine", "stop()...");

                for (MakeupRenderer r : renderers) {
                    r.onStop();
                }

                GLES20.glFinish();
                if (program != null) {
                    program.release();
                    program = null;
                }
                releaseTextures();

                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        };

        if (async) {
            postRunnable(r);
        } else {
            synchronized (lock) {
                r.run();
            }
        }
    }

    /**
     * Every posted task goes through runSync and holds the lock, so it is serialised with
     * runSynchronized tasks and with a synchronous stop.
     */
    public void postRunnable(final Runnable runnable) {
        thread.runSync(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Set by loadImage and cleared by stop. getBitmap reads it without taking the lock.
     */
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }
}
