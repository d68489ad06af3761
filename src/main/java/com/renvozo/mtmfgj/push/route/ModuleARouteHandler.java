/*
 * Hands the whole URI to the try-makeup bridge's try-on path, telling it whether the route came
 * from an outer push. In that case a ClassFilter event is posted first. It always returns true and
 * reports that a future result is expected.
 */
package com.renvozo.mtmfgj.push.route;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.makeupcore.modular.util.ClassFilter;
import com.renvozo.makeupcore.modular.bridge.TryMakeupBridge;

import org.greenrobot.eventbus.EventBus;

public class ModuleARouteHandler extends SchemeProcessor {
    @Override
    public boolean process(Uri data, Activity attachActivity) {

        final boolean isFromOuterPush = isFromOuterPush(attachActivity);

        if (isFromOuterPush) {
            EventBus.getDefault().post(new ClassFilter());
        }
        TryMakeupBridge.processTryOn(isFromOuterPush, data, attachActivity);

        return true;
    }

    @Override
    public boolean hasFutureResult() {
        return true;
    }
}
