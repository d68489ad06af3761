package com.renvozo.mtcpdownload.context;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context the download database works in: always the application's, so the database never
 * holds on to an activity.
 */
public class DownloadContextWrapper extends ContextWrapper {

    public DownloadContextWrapper(Context base) {
        super(base.getApplicationContext() != null ? base.getApplicationContext() : base);
    }

    @Override
    public Context getApplicationContext() {
        return getBaseContext();
    }
}
