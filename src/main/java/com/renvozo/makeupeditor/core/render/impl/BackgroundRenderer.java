/*
 * Draws the offscreen FBO texture to the default framebuffer as a scaled, offset quad over a
 * cleared background. The transform and color fields are volatile, so values set from another
 * thread are seen by the next render. render clears the screen, rebuilds the quad for the current
 * viewport and draws the FBO texture into it.
 */
package com.renvozo.makeupeditor.core.render.impl;

import android.opengl.GLES20;
import android.support.annotation.FloatRange;

import com.renvozo.makeupeditor.core.GLOffscreenRenderEngine;
import com.renvozo.makeupeditor.core.render.Renderer;
import com.renvozo.makeupopengl.gl.Fbo;
import com.renvozo.makeupopengl.gl.GLRect;
import com.renvozo.makeupopengl.gl.TextureRenderer;
import com.renvozo.makeupopengl.util.GLHelper;

import java.nio.FloatBuffer;

public class BackgroundRenderer implements Renderer {
    private static final String TAG = BackgroundRenderer.class.getSimpleName();

    private static final float[] VERTICES = new float[]{
            -1, 1,
            -1, -1,
            1, 1,
            1, -1,
    };

    /**
     * Paired by index with VERTICES in strip order, so the top-left vertex samples texture
     * coordinate (0,0).
     */
    private static final float[] TEX_COORDS = new float[]{
            0, 0,
            0, 1,
            1, 0,
            1, 1,
    };

    private FloatBuffer vertexBuffer = GLHelper.createFloatBuffer(VERTICES);
    private FloatBuffer texCoordBuffer = GLHelper.createFloatBuffer(TEX_COORDS);
    /**
     * Stored as alpha, red, green, blue; render reorders the values for glClearColor.
     */
    private volatile float[] clearColor = new float[4];

    private volatile float scale = 1;
    private volatile float offsetX = 0;
    private volatile float offsetY = 0;

    private GLRect viewport;

    /**
     * The quad's size is the texture's share of the viewport in clip space, times scale. The
     * offset is in pixels from the viewport's bottom-left corner. Example: a 1080x1920 viewport, a
     * 540x960 texture, scale 1 and zero offset give width = 540/1080*2 = 1 and height = 1. That
     * yields left=-1, bottom=-1, right=0, top=0, which fills the lower-left quarter.
     */
    private void updateVertices(int viewWidth, int viewHeight, int textureWidth, int textureHeight) {
        float width = textureWidth * 1f / viewWidth * 2 * scale;
        float height = textureHeight * 1f / viewHeight * 2 * scale;

        float centerX = offsetX / viewWidth * 2;
        float centerY = offsetY / viewHeight * 2;

        float left = centerX - 1;
        float bottom = centerY - 1;
        float right = left + width;
        float top = bottom + height;

        // The buffer is refilled with the full-screen quad, and then each coordinate is
        // overwritten by index.
        vertexBuffer.position(0);
        vertexBuffer.put(VERTICES);
        vertexBuffer.put(0, left);
        vertexBuffer.put(1, top);
        vertexBuffer.put(2, left);
        vertexBuffer.put(3, bottom);
        vertexBuffer.put(4, right);
        vertexBuffer.put(5, top);
        vertexBuffer.put(6, right);
        vertexBuffer.put(7, bottom);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setOffset(float dx, float dy) {
        offsetX = dx;
        offsetY = dy;
    }

    public void setClearColor(@FloatRange(from = 0f, to = 1f) float alpha,
                              @FloatRange(from = 0f, to = 1f) float r,
                              @FloatRange(from = 0f, to = 1f) float g,
                              @FloatRange(from = 0f, to = 1f) float b
    ) {
        clearColor[0] = alpha;
        clearColor[1] = r;
        clearColor[2] = g;
        clearColor[3] = b;
    }

    public void setViewport(GLRect viewport) {
        this.viewport = viewport;
    }

    @Override
    public void render(TextureRenderer renderer, GLOffscreenRenderEngine.FboHolder fboHolder) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Indexes 1 to 3 hold red, green and blue and index 0 holds alpha, matching
        // setClearColor's argument order.
        GLES20.glClearColor(clearColor[1], clearColor[2], clearColor[3], clearColor[0]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        Fbo sourceFbo = fboHolder.getFbo();
        int textureWidth = sourceFbo.getWidth();
        int textureHeight = sourceFbo.getHeight();
        // 有显示范围才走的逻辑
        if (viewport != null) {

            // Without a viewport, neither glViewport nor the quad is updated. Scale and offset
            // then have no effect, and the last quad built (initially full screen) is drawn.
            int displayWidth = viewport.getWidth();
            int displayHeight = viewport.getHeight();

            GLES20.glViewport(
                    viewport.getX(),
                    viewport.getY(),
                    displayWidth,
                    displayHeight
            );

            updateVertices(displayWidth, displayHeight, textureWidth, textureHeight);
        }

        renderer.draw(
                sourceFbo.getTexture().getId(), null,
                vertexBuffer, 2,
                texCoordBuffer, 2
        );
    }
}
