package com.renvozo.parse;

/**
 * Stand-in for the native filter engine's parsed filter (its Java side): the engine is not in this
 * build, so nothing is parsed and {@link #nativeInstance} stays 0; the alphas keep their values.
 */
public class FilterData {

    /** The engine's handle of the parsed filter; 0 when it was not parsed. */
    public long nativeInstance;

    private final String filterId;
    private final String configPath;
    private float filterAlpha = 1.0f;
    private float darkAlpha = 1.0f;
    private String darkStyle;

    public FilterData(String filterId, String configPath) {
        this.filterId = filterId;
        this.configPath = configPath;
    }

    public String getFilterId() {
        return filterId;
    }

    public String getConfigPath() {
        return configPath;
    }

    public float getFilterAlpha() {
        return filterAlpha;
    }

    public void setFilterAlpha(float filterAlpha) {
        this.filterAlpha = filterAlpha;
    }

    public float getDarkAlpha() {
        return darkAlpha;
    }

    public void setDarkAlpha(float darkAlpha) {
        this.darkAlpha = darkAlpha;
    }

    public String getDarkStyle() {
        return darkStyle;
    }

    /** The picture that the dark-corner effect uses. */
    public void setDarkStyle(String path) {
        this.darkStyle = path;
    }
}
