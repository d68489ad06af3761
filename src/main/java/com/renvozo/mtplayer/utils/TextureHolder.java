package com.renvozo.mtplayer.utils;

import android.graphics.SurfaceTexture;

/**
 * Keeps a TextureView's SurfaceTexture while the view is detached, so the player's surface
 * survives. While the holder does not own the texture, the view must not release it; a texture
 * replaced or dropped while owned is released here.
 */
public class TextureHolder {

    private SurfaceTexture surfaceTexture;
    private boolean ownSurfaceTexture = true;
    private boolean detaching;

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void setSurfaceTexture(SurfaceTexture texture) {
        if (surfaceTexture != null && surfaceTexture != texture && ownSurfaceTexture) {
            surfaceTexture.release();
        }
        surfaceTexture = texture;
    }

    public boolean isOwnSurfaceTexture() {
        return ownSurfaceTexture;
    }

    public void setOwnSurfaceTexture(boolean own) {
        ownSurfaceTexture = own;
    }

    /**
     * Before the view detaches: the texture is kept for the next attach, so the view must not
     * release it.
     */
    public void willDetachFromWindow() {
        detaching = true;
        if (surfaceTexture != null) {
            ownSurfaceTexture = false;
        }
    }

    /**
     * After the view detached: from now on the holder owns the kept texture.
     */
    public void didDetachFromWindow() {
        detaching = false;
        ownSurfaceTexture = true;
    }

    public boolean isDetaching() {
        return detaching;
    }
}
