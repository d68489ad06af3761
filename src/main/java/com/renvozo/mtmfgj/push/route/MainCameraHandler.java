/*
 * Opens the assistant home with an empty first argument and a start value of 0, ignoring the URI,
 * and always reports the route handled.
 */
package com.renvozo.mtmfgj.push.route;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.makeupcore.modular.bridge.AssistantModuleBridge;

public class MainCameraHandler extends SchemeProcessor {
    private static final String logTag = "Debug_" + MainCameraHandler.class.getSimpleName();

    @Override
    public boolean process(Uri data, Activity attachActivity) {
        AssistantModuleBridge.startAssistantHome(attachActivity,"",0);
        return true;
    }
}
