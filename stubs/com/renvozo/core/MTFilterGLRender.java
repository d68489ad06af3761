package com.renvozo.core;

import com.renvozo.parse.FilterData;

/**
 * Stand-in for the native filter engine's GL renderer. Without the engine no filter is applied:
 * setFilterData accepts only data the engine parsed (a non-zero native instance), uniform changes
 * are kept but unused, and renderToTexture passes the source texture through.
 */
public class MTFilterGLRender {
    public enum FilterRenderType {
        MLabFilterRenderType_Effect,
        MLabFilterRenderType_Darker
    }

    private final FilterRenderType renderType;
    private FilterData filterData;

    public MTFilterGLRender(FilterRenderType renderType) {
        this.renderType = renderType;
    }

    public FilterRenderType getRenderType() {
        return renderType;
    }

    public boolean setFilterData(FilterData filterData) {
        this.filterData = filterData;
        return filterData != null && filterData.nativeInstance != 0L;
    }

    public void changeUniformValue(int filterType, String name, float value, int valueType) {
        // no engine to pass the value to
    }

    public int renderToTexture(int srcFbo, int srcTexture, int dstFbo, int dstTexture, int width, int height) {
        return srcTexture;
    }
}
