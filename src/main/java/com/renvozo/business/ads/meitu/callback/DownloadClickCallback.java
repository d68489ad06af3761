package com.renvozo.business.ads.meitu.callback;

import android.view.View;

/**
 * Takes the clicks on an ad that offers an app download (the download button handles them).
 */
public interface DownloadClickCallback {

    void clickCallback(View v);
}
