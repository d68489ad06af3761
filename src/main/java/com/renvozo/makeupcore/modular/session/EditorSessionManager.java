package com.renvozo.makeupcore.modular.session;

import android.graphics.Bitmap;

import com.renvozo.makeupcore.modular.media.MediaResultHolder;

/**
 * The link router's way into {@link MediaResultHolder}: a picture opened from another app.
 */
public class EditorSessionManager {

    private static final EditorSessionManager INSTANCE = new EditorSessionManager();

    /** Starts a new session: the picture of an earlier one is forgotten. */
    public static void init() {
        MediaResultHolder.reset();
    }

    public static EditorSessionManager getInstance() {
        return INSTANCE;
    }

    public void setBitmap(Bitmap bitmap) {
        MediaResultHolder.getInstance().setBitmap(bitmap);
    }

    public void setPath(String path) {
        MediaResultHolder.getInstance().setPath(path);
    }

    public void setFromAlbum(boolean fromAlbum) {
        MediaResultHolder.getInstance().setFromAlbum(fromAlbum);
    }
}
