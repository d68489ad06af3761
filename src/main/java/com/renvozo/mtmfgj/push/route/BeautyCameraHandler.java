/*
 * Routes to the assistant camera. The "from" query value picks between the path for "emma" and the
 * assistant home, and the route always reports itself handled with no future result.
 */
package com.renvozo.mtmfgj.push.route;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.makeupcore.modular.bridge.AssistantModuleBridge;
import com.renvozo.makeupcore.modular.util.ClassFilter;

import org.greenrobot.eventbus.EventBus;

public class BeautyCameraHandler extends SchemeProcessor {

    @Override
    public boolean process(Uri data, Activity attachActivity) {

        if (isFromOuterPush(attachActivity)) {
            EventBus.getDefault().post(new ClassFilter());
        }
        String from = data.getQueryParameter("from");
        if ("emma".equals(from))
            AssistantModuleBridge.startAssistantCameraFromEmma(attachActivity);
        else {
            // A missing or non-digit "from" becomes 0, while "12" becomes 12.
            int startFrom = TextUtils.isEmpty(from)
                    || !TextUtils.isDigitsOnly(from) ? 0 : Integer.valueOf(from);
            AssistantModuleBridge.startAssistantHome(attachActivity, "", startFrom);
        }

        return true;
    }

    @Override
    public boolean hasFutureResult() {

        return false;
    }

}
