package com.renvozo.business.ads.core.callback;

import android.app.Activity;
import android.content.Intent;

/**
 * The host app's share handling on the ad pages: told of the pages' lifecycle so it can hook in
 * its share SDK.
 */
public interface MtbShareCallback {

    void onCreate(Activity activity, Intent intent);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResultCallback(Activity activity, int requestCode, int resultCode, Intent data);

    void onDestroy(Activity activity);
}
