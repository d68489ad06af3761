/*
 * Holds the enabled flag and an optional PostDispatcher shared by renderers, and gives no-op
 * defaults for applyFilter, setFaceData and setOffset. postRenderTask and postMainTask forward to
 * the dispatcher's runSync and runAsync. isReady simply reports the enabled flag.
 */
package com.renvozo.makeupeditor.core.renderer.impl;

import android.support.annotation.Nullable;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.makeupeditor.core.PostDispatcher;
import com.renvozo.makeupeditor.core.renderer.MakeupRenderer;

/**
 * 渲染接口抽象实现
 *
 */
public abstract class BaseRenderer implements MakeupRenderer {

    private PostDispatcher callback;
    private boolean enabled;

    /**
     * With this constructor there is no dispatcher, so posted tasks are silently dropped.
     */
    public BaseRenderer(boolean enabled) {
        this.enabled = enabled;
    }

    public BaseRenderer(boolean enabled, PostDispatcher callback) {
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    public void applyFilter(int type, int techId, int intensity) {

    }

    @Override
    public void setFaceData(@Nullable MTFaceData faceData) {

    }


    public void postRenderTask(Runnable task) {
        // A null dispatcher drops the task without running it.
        if (callback != null) {
            callback.runSync(task);
        }
    }

    @Override
    public void setOffset(int techId, int type, int numerator) {

    }

    public void postMainTask(Runnable task) {
        if (callback != null) {
            callback.runAsync(task);
        }
    }

    @Override
    public boolean isReady() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
