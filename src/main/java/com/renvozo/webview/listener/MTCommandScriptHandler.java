package com.renvozo.webview.listener;

import android.content.Intent;

/**
 * Gets the activity results that page commands started activities for.
 */
public interface MTCommandScriptHandler {

    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
