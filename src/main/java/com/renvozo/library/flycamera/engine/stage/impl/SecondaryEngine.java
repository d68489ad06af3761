package com.renvozo.library.flycamera.engine.stage.impl;

import android.opengl.GLES20;

import com.renvozo.library.flycamera.Constants;
import com.renvozo.library.flycamera.FlyCameraCallbacks;
import com.renvozo.library.flycamera.GlDrawer;
import com.renvozo.library.flycamera.engine.input.InputReceiver;

/**
 * Second stage of the render engine: the texture modifier (the filters) draws the frame's texture
 * into the alternate texture of its double buffer. Without a modifier the frame is copied as is.
 */
public class SecondaryEngine extends InputReceiver {
    private volatile FlyCameraCallbacks.FrameListener textureModifier;
    private GlDrawer copyDrawer;
    private final int[] textureIds = new int[1];

    public void setTextureModifier(FlyCameraCallbacks.FrameListener modifier) {
        textureModifier = modifier;
    }

    @Override
    public void onInputFrame(FlyCameraCallbacks.FrameData frameData) {
        FlyCameraCallbacks.FrameListener modifier = textureModifier;
        if (modifier != null) {
            modifier.onFrame(frameData);
            return;
        }
        if (frameData.doubleBuffer == null) {
            return;
        }
        if (copyDrawer == null) {
            copyDrawer = new GlDrawer(1);
        }
        GLES20.glViewport(0, 0, frameData.doubleBuffer.getWidth(), frameData.doubleBuffer.getHeight());
        textureIds[0] = frameData.doubleBuffer.getTexture();
        copyDrawer.draw(Constants.VERTEX_COORDS, Constants.FULL_TEX_COORDS, textureIds, GLES20.GL_TEXTURE_2D,
                frameData.doubleBuffer.getFramebufferB(), Constants.IDENTITY_TRANSFORM, Constants.TEXTURE_COORDS);
    }
}
