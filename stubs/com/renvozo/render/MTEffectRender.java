package com.renvozo.render;

/**
 * Stand-in for the native special effect renderer. Without the engine the effect path and the
 * enabled flag are kept and renderToTexture passes the source texture through.
 */
public class MTEffectRender {
    private boolean enabled;
    private String effectPath;

    public void init() {
        // nothing to load without the engine
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEffectPath(String effectPath) {
        this.effectPath = effectPath;
    }

    public int renderToTexture(int srcFbo, int srcTexture, int dstFbo, int dstTexture, int width, int height) {
        return srcTexture;
    }
}
