/*
 * Draws from an offscreen engine's FBO holder using a shared texture renderer.
 */
package com.renvozo.makeupeditor.core.render;

import com.renvozo.makeupeditor.core.GLOffscreenRenderEngine;
import com.renvozo.makeupopengl.gl.TextureRenderer;

public interface Renderer {
    void render(TextureRenderer renderer, GLOffscreenRenderEngine.FboHolder holder);
}
