/*
 * Applies makeup filters to the live camera preview through a FilterRendererProxy, wrapped in a
 * FilterRendererComponent that is registered on the camera config. The proxy's dispatcher forwards
 * runSync to addPreviewTask and runAsync to removePreviewTask on that component. renderFilter
 * either clears the filter or turns a MakeupFilter into an id, a config path, a directory path and
 * an alpha for the proxy.
 */
package com.renvozo.makeupcamera.component;

import android.support.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.previewmanager.MTCameraPreviewManager;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcamera.component.renderer.FilterRendererComponent;
import com.renvozo.makeupcore.bean.MakeupFilter;
import com.renvozo.makeupeditor.core.PostDispatcher;
import com.renvozo.makeupeditor.core.renderer.impl.FilterRendererProxy;
import com.renvozo.makeupeditor.filter.FilterManager;
import com.renvozo.makeupeditor.util.MakeupPathUtil;

public class FilterComponent {

    private static final String TAG = "Debug_" + FilterComponent.class.getSimpleName();

    /**
     * The anonymous dispatcher reads filterComponent only when it is invoked, so it relies on the
     * constructor having assigned that field first.
     */
    private final FilterRendererProxy rendererProxy = new FilterRendererProxy(true, new PostDispatcher() {
        @Override
        public void runSync(Runnable runnable) {
            filterComponent.addPreviewTask(runnable);
        }

        @Override
        public void runAsync(Runnable runnable) {
            filterComponent.removePreviewTask(runnable);
        }
    });

    private final FilterRendererComponent filterComponent;

    public FilterComponent(MTCamera.CameraConfig config, FilterRendererProxy.RendererListener listener) {
        rendererProxy.setRendererListener(listener);
        rendererProxy.setRotationMode(FilterRendererProxy.RotationModeEnum.AUTO);
        filterComponent = new FilterRendererComponent(rendererProxy);
        config.addComponent(filterComponent);
    }

    public void clearFilter() {
        Debug.logWithTag(TAG, "clearFilter()...");
        rendererProxy.clearFilter();
    }

    public void setFilterAlpha(int alpha) {
        Debug.logWithTag(TAG, "adjustFilterAlpha()... alpha = [" + alpha + "]");
        rendererProxy.setFilterAlpha(alpha);
    }

    public void renderFilter(@Nullable MakeupFilter filter) {
        // A null filter and the original filter both clear rendering instead of applying anything.
        if (filter == null || FilterManager.isOriginal(filter)) {
            clearFilter();
        } else {
            String filterId = filter.getFilterId();
            try {
                // Filter ids must be decimal integers; an id such as "abc" throws here, is logged,
                // and falls back to clearFilter.
                int filterIdInteger = Integer.parseInt(filterId);
                String filterConfigPath = MakeupPathUtil.getFilterConfigPath(filterId);
                String filterDirPath = MakeupPathUtil.getFilterDirPath(filterId);
                int filterAlpha = getFilterAlpha(filter);
                // The second argument is fixed at 0.
                rendererProxy.applyFilter(filterIdInteger, 0, filterConfigPath, filterDirPath, filterAlpha);
                Debug.logWithTag(TAG, "renderFilter()...filterId=" + filterId +
                        ",filterAlpha=" + filterAlpha);
            } catch (NumberFormatException e) {
                Debug.logWithTag(TAG, "renderFilter()...error,cause illegal filterId=[" + filterId + "]");
                e.printStackTrace();
                clearFilter();
            }
        }
    }

    public int getFilterAlpha(MakeupFilter filter) {
        // A user-set alpha takes precedence over the filter's own alpha. The bean keeps it as an int
        // whose column default 0 stands for unset.
        return filter.getUserAlpha() > 0 ? filter.getUserAlpha() : filter.getAlpha();
    }

    public MTCameraPreviewManager.FrameProcessor getPreviewCallback() {
        return filterComponent.getPreviewProvider();
    }
}
