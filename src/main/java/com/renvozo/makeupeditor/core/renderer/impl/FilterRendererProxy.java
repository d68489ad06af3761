package com.renvozo.makeupeditor.core.renderer.impl;

import android.graphics.RectF;
import android.support.annotation.Nullable;

import com.renvozo.core.MTFilterType;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.makeupeditor.core.PostDispatcher;

/**
 * The camera's color filter renderer. It keeps the chosen filter (id, config and folder, alpha)
 * and the frame state the filter needs (texture, face, scale, zoom, rotation), and tells the
 * listener on the main task when a filter was loaded. The filter itself is drawn by the native
 * filter engine; without it frames pass through unchanged.
 */
public class FilterRendererProxy extends BaseRenderer {

    /** How the filter follows the device orientation. */
    public enum RotationModeEnum {
        AUTO,
        FIXED
    }

    /** Told when a filter was loaded: its id and config path. */
    public interface RendererListener {
        void onFilterLoaded(int filterId, String configPath);
    }

    private RendererListener rendererListener;
    private RotationModeEnum rotationMode = RotationModeEnum.AUTO;
    private MTFilterType.MTFilterScaleType scaleType;
    private int filterId;
    private String filterConfigPath;
    private String filterDirPath;
    private int filterAlpha = 100;
    private int textureId;
    private RectF faceRect;
    private MTFaceData faceData;
    private int zoomValue;
    private boolean started;

    public FilterRendererProxy(boolean enabled, PostDispatcher dispatcher) {
        super(enabled, dispatcher);
    }

    public void setRendererListener(RendererListener listener) {
        this.rendererListener = listener;
    }

    public void setRotationMode(RotationModeEnum rotationMode) {
        this.rotationMode = rotationMode;
    }

    public void setScaleType(MTFilterType.MTFilterScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void setFaceRect(RectF faceRect) {
        this.faceRect = faceRect;
    }

    @Override
    public void setFaceData(@Nullable MTFaceData faceData) {
        this.faceData = faceData;
    }

    public void setZoomValue(int zoomValue) {
        this.zoomValue = zoomValue;
    }

    /** A filter is shown while one is chosen (id above 0). */
    public boolean isEnabled() {
        return isReady() && filterId > 0;
    }

    /** The filter needs the camera's default frame once one is chosen. */
    public boolean needsDefaultFrame() {
        return isEnabled();
    }

    /**
     * Chooses a filter. The listener hears of it on the main task once the render thread took it.
     */
    public void applyFilter(final int filterId, int type, final String configPath, String dirPath, int alpha) {
        this.filterId = filterId;
        this.filterConfigPath = configPath;
        this.filterDirPath = dirPath;
        this.filterAlpha = alpha;
        postRenderTask(new Runnable() {
            @Override
            public void run() {
                postMainTask(new Runnable() {
                    @Override
                    public void run() {
                        if (rendererListener != null) {
                            rendererListener.onFilterLoaded(filterId, configPath);
                        }
                    }
                });
            }
        });
    }

    public void clearFilter() {
        filterId = 0;
        filterConfigPath = null;
        filterDirPath = null;
    }

    /** Strength of the filter, 0..100. */
    public void setFilterAlpha(int alpha) {
        this.filterAlpha = Math.max(0, Math.min(100, alpha));
    }

    @Override
    public int renderFrame(int srcTexture, int width, int height, int orientation, int left, int right) {
        return srcTexture;
    }

    @Override
    public void onStart() {
        started = true;
    }

    @Override
    public void onStop() {
        started = false;
    }
}
