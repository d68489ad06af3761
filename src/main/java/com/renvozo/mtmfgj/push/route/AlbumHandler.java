/*
 * Handles an album route: it builds a launch intent for the home screen and a single-top album
 * intent from an empty AlbumExtra. It then starts the album either on top of a fresh home screen
 * or alone, and always reports the route as handled.
 */
package com.renvozo.mtmfgj.push.route;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.makeupcore.modular.util.ClassFilter;
import com.renvozo.makeupcore.modular.bridge.AlbumModuleBridge;
import com.renvozo.makeupcore.modular.extra.AlbumExtra;
import com.renvozo.mtmfgj.home.MakeupMainActivity;

import org.greenrobot.eventbus.EventBus;

public class AlbumHandler extends SchemeProcessor {
    private static final String logTag = "Debug_" + AlbumHandler.class.getSimpleName();


    @Override
    public boolean process(Uri data, Activity attachActivity) {

        Intent homeIntent = MakeupMainActivity.createLaunchIntent(attachActivity, null);
        Intent albumIntent = AlbumModuleBridge.getSingleTopStartIntent(attachActivity, new AlbumExtra());
        if (isFromOuterPush(attachActivity)) {
            EventBus.getDefault().post(new ClassFilter());
            // startActivities places the home screen below the album, so back from the album leads
            // to home.
            attachActivity.startActivities(new Intent[]{homeIntent, albumIntent});
        } else {
            attachActivity.startActivity(albumIntent);
        }

        return true;
    }
}
