/*
 * Carries the settings for opening a web page: URL, title, three flags and an optional transData
 * string, all final. The constructor is private, so instances come only from Builder: construct it
 * with the URL and title, chain the setters, then call create(). Because the class is
 * Serializable, an instance can travel through Java serialization.
 */
package com.renvozo.mtwallet.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;

public class LaunchWebParams implements Serializable {

    public final String url;
    public final String title;

    public final boolean showMenu;
    public final boolean checkUrl;
    public final String transData;
    public final boolean enableTopBar;

    private LaunchWebParams(String url, String title, boolean showMenu, boolean checkUrl,
            String transData, boolean enableTopBar) {
        this.url = url;
        this.title = title;
        this.showMenu = showMenu;
        this.checkUrl = checkUrl;
        this.transData = transData;
        this.enableTopBar = enableTopBar;
    }

    public static class Builder {

        private String url;
        private String title;
        /**
         * Unset flags default to true and transData to null, so calling create() right after
         * construction gives those values.
         */
        private boolean showMenu = true;
        private boolean checkUrl = true;
        private String transData = null;
        private boolean enableTopBar = true;

        public Builder(@NonNull String url, @NonNull String title) {
            this.url = url;
            this.title = title;
        }

        /**
         * Each call returns a new instance built from the builder's current values, so one builder
         * can produce several.
         */
        public LaunchWebParams create() {
            return new LaunchWebParams(url, title, showMenu, checkUrl, transData, enableTopBar);
        }

        public Builder setCheckUrl(boolean checkUrl) {
            this.checkUrl = checkUrl;
            return this;
        }

        public Builder setShowMenu(boolean showMenu) {
            this.showMenu = showMenu;
            return this;
        }

        public Builder setTopBar(boolean hasTopBar) {
            this.enableTopBar = hasTopBar;
            return this;
        }

        public Builder setTransData(@Nullable String transData) {
            this.transData = transData;
            return this;
        }
    }
}
