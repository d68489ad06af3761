package com.renvozo.business.ads.meitu.callback.web;

import android.app.Activity;
import android.content.Intent;

/**
 * The host app's hook into the ad web page's results and end.
 */
public interface WebActivityCallback {

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onDestroy(Activity activity);
}
