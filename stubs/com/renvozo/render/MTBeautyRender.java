package com.renvozo.render;

/**
 * Stand-in for the native beauty (smoothing and whitening) renderer. Without the engine the
 * settings are kept and renderToTexture passes the source texture through.
 */
public class MTBeautyRender {
    public enum BeautyType {
        Beauty_ScaleBeautyLevel,
        Beauty_MeiYanBeautyLevel
    }

    private BeautyType beautyType = BeautyType.Beauty_ScaleBeautyLevel;
    private boolean enabled;
    private float smoothAlpha;
    private float whitenAlpha;

    public void setBeautyType(BeautyType beautyType) {
        this.beautyType = beautyType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSmoothAlpha(float smoothAlpha) {
        this.smoothAlpha = smoothAlpha;
    }

    public void setWhitenAlpha(float whitenAlpha) {
        this.whitenAlpha = whitenAlpha;
    }

    public int renderToTexture(int srcFbo, int srcTexture, int dstFbo, int dstTexture, int width, int height) {
        return srcTexture;
    }
}
