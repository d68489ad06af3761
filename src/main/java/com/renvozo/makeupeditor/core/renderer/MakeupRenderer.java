/*
 * Renderer contract on top of RenderLifecycle. It covers a readiness check, per-frame rendering,
 * filter selection, nullable face data and a scroll offset.
 */
package com.renvozo.makeupeditor.core.renderer;

import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.makeupeditor.core.RenderLifecycle;

public interface MakeupRenderer extends RenderLifecycle {
    boolean isReady();

    /**
     * renderFrame is annotated WorkerThread, so callers must invoke it off the main thread.
     */
    @WorkerThread
    int renderFrame(int frameBuffer,
                    int textureWidth,
                    int textureHeight,
                    int viewportWidth,
                    int viewportHeight,
                    int faceData);

    void applyFilter(int effectId, int path, int mode);

    void setFaceData(@Nullable MTFaceData faceData);

    void setOffset(int scrollEvent, int deltaX, int deltaY);
}
