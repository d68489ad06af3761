package com.renvozo.webview.mtscript;

/**
 * Settings for H5 pages: whether pages may save images and open other apps.
 */
public class WebH5Config {

    private boolean canSaveImage = true;
    private boolean canOpenApp = true;

    public boolean isCanSaveImage() {
        return canSaveImage;
    }

    public void setCanSaveImage(boolean canSaveImage) {
        this.canSaveImage = canSaveImage;
    }

    public boolean isCanOpenApp() {
        return canOpenApp;
    }

    public void setCanOpenApp(boolean canOpenApp) {
        this.canOpenApp = canOpenApp;
    }
}
