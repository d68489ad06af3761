/*
 * Accepts any route and does nothing, always reporting it not handled by returning false.
 */
package com.renvozo.mtmfgj.push.route;

import android.app.Activity;
import android.net.Uri;

public class NoopHandler extends SchemeProcessor {
    @Override
    public boolean process(Uri data, Activity attachActivity) {
        return false;
    }
}
