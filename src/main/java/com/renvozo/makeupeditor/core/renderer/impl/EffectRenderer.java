/*
 * Applies a special effect through MTEffectRender. It is built disabled with a dispatcher, and
 * onStart creates and initializes the renderer. setEffectPath posts the path change through the
 * dispatcher's runSync, and it is ignored before onStart because the renderer does not exist yet.
 */
package com.renvozo.makeupeditor.core.renderer.impl;

import android.support.annotation.Nullable;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.makeupeditor.core.PostDispatcher;
import com.renvozo.render.MTEffectRender;

/**
 * 渲染接口特效实现
 *
 */
public class EffectRenderer extends BaseRenderer {

    private MTEffectRender renderer;

    protected EffectRenderer(PostDispatcher dispatcher) {
        // Starts disabled; setEnabled must turn it on, before or after onStart.
        super(false, dispatcher);
    }

    @Override
    public int renderFrame(int srcFbo, int dstFbo, int srcTexture, int dstTexture, int width, int height) {
        if (renderer != null) {
            srcTexture = renderer.renderToTexture(srcFbo, srcTexture, dstFbo,
                    dstTexture, width, height);
        }
        return srcTexture;
    }

    @Override
    public void onStart() {
        renderer = new MTEffectRender();
        renderer.init();
        renderer.setEnabled(isReady());
    }

    @Override
    public void setFaceData(@Nullable MTFaceData faceData) {

    }

    /**
     * 设置特效
     */
    public void setEffectPath(final String effectPath) {
        if (renderer != null) {
            // The path is applied inside a posted task rather than directly, and the task is lost
            // if no dispatcher was given.
            postRenderTask(new Runnable() {
                @Override
                public void run() {
                    renderer.setEffectPath(effectPath);
                }
            });
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void setEnabled(boolean enabled) {
        // The flag is kept in the base class, so a renderer created later in onStart starts with
        // it.
        super.setEnabled(enabled);
        if (renderer != null) {
            renderer.setEnabled(enabled);
        }
    }
}
