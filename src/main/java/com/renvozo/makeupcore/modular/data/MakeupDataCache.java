package com.renvozo.makeupcore.modular.data;

import android.graphics.Bitmap;

import com.renvozo.makeupcore.bean.ModelAlbumBean;
import com.renvozo.makeupcore.modular.media.MediaResultHolder;

/**
 * The album's way into {@link MediaResultHolder}: the picked picture for the editor.
 */
public class MakeupDataCache {

    private static final MakeupDataCache INSTANCE = new MakeupDataCache();

    public static MakeupDataCache getInstance() {
        return INSTANCE;
    }

    /** Forgets the picture. */
    public static void clear() {
        MediaResultHolder.reset();
    }

    public void setBitmap(Bitmap bitmap) {
        MediaResultHolder.getInstance().setBitmap(bitmap);
    }

    public void setBean(ModelAlbumBean bean) {
        MediaResultHolder.getInstance().setModelBean(bean);
        if (bean != null) {
            MediaResultHolder.getInstance().setPath(bean.getPath());
        }
    }

    public void setCameraFrontOpen(boolean frontOpen) {
        MediaResultHolder.getInstance().setCameraFrontOpen(frontOpen);
    }

    public void setPath(String path) {
        MediaResultHolder.getInstance().setPath(path);
    }
}
