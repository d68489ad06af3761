package com.renvozo.mtmfgj.push;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.schemetransfer.SchemeEntity;
import com.renvozo.schemetransfer.SchemeHandler;
import com.renvozo.schemetransfer.SchemeRegistry;
import com.renvozo.schemetransfer.SchemeTransferActivity;

/**
 * The app's handler in SchemeRegistry, for every host PushProtocol knows. PushProtocol.process
 * finishes the activity it is given, so a link dispatched from another screen is handed to
 * SchemeTransferActivity, which keeps that screen.
 */
public class PushSchemeHandler implements SchemeHandler {

    public static void register() {
        PushSchemeHandler handler = new PushSchemeHandler();
        for (PushProtocol protocol : PushProtocol.values()) {
            SchemeRegistry.getInstance().getHandlers().put(protocol.getHost(), handler);
        }
    }

    @Override
    public boolean handle(boolean transform, Activity activity, SchemeEntity entity) {
        if (transform) {
            PushProtocol.process(activity, entity.mUri);
        } else {
            activity.startActivity(new Intent(activity, SchemeTransferActivity.class).setData(entity.mUri));
        }
        return true;
    }
}
