package com.renvozo.operate;

/** Posted on the EventBus when an operation dialog asks to download and load a theme. */
public class ThemeLoadEvent {

    private final String themeId;
    private final String url;

    public ThemeLoadEvent(String themeId, String url) {
        this.themeId = themeId;
        this.url = url;
    }

    public String getThemeId() {
        return themeId;
    }

    public String getUrl() {
        return url;
    }
}
