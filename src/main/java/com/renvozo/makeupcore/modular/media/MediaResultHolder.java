package com.renvozo.makeupcore.modular.media;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.renvozo.makeupcore.bean.ModelAlbumBean;

/**
 * The picture on its way from the camera or the album into the editor: the bitmap (or the
 * encoded data), its file, rotation and crop, and where it came from. There is one for the
 * process; the camera fills it, the editor reads it, and {@link #reset()} empties it. The other
 * modules reach the same picture through MakeupDataCache, EditorSessionManager, ImageModel,
 * ImageSource and ModularSession.
 */
public class MediaResultHolder {

    private static final MediaResultHolder INSTANCE = new MediaResultHolder();

    private Bitmap bitmap;
    private byte[] data;
    private String path;
    private int rotation;
    private RectF cropRect;
    private boolean fromAlbum;
    private boolean cameraFrontOpen;
    private ModelAlbumBean modelBean;
    private String landmarkData;

    public static MediaResultHolder getInstance() {
        return INSTANCE;
    }

    /** Forgets the picture. */
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.bitmap = null;
            INSTANCE.data = null;
            INSTANCE.path = null;
            INSTANCE.rotation = 0;
            INSTANCE.cropRect = null;
            INSTANCE.fromAlbum = false;
            INSTANCE.cameraFrontOpen = false;
            INSTANCE.modelBean = null;
            INSTANCE.landmarkData = null;
        }
    }

    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public synchronized byte[] getData() {
        return data;
    }

    public synchronized void setData(byte[] data) {
        this.data = data;
    }

    public synchronized String getPath() {
        return path;
    }

    public synchronized void setPath(String path) {
        this.path = path;
    }

    public synchronized int getRotation() {
        return rotation;
    }

    public synchronized void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public synchronized RectF getCropRect() {
        return cropRect;
    }

    public synchronized void setCropRect(RectF cropRect) {
        this.cropRect = cropRect;
    }

    public synchronized boolean isFromAlbum() {
        return fromAlbum;
    }

    public synchronized void setFromAlbum(boolean fromAlbum) {
        this.fromAlbum = fromAlbum;
    }

    public synchronized boolean isCameraFrontOpen() {
        return cameraFrontOpen;
    }

    public synchronized void setCameraFrontOpen(boolean cameraFrontOpen) {
        this.cameraFrontOpen = cameraFrontOpen;
    }

    /** The model picture of the album that the picture is, if it is one. */
    public synchronized ModelAlbumBean getModelBean() {
        return modelBean;
    }

    public synchronized void setModelBean(ModelAlbumBean modelBean) {
        this.modelBean = modelBean;
    }

    /** The face landmarks found on the picture, as the detector writes them (or null). */
    public synchronized String getLandmarkData() {
        return landmarkData;
    }

    public synchronized void setLandmarkData(String landmarkData) {
        this.landmarkData = landmarkData;
    }
}
