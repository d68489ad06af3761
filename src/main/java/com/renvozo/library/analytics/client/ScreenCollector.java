package com.renvozo.library.analytics.client;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.module.Module;
import com.renvozo.library.analytics.sdk.module.ModuleListener;
import com.renvozo.library.analytics.sdk.utils.DeviceUtil;

/**
 * Puts the screen resolution into the device info of the events, at start and each time the app
 * comes back to the foreground (it changes with the orientation or a display change).
 */
public class ScreenCollector implements Module, ModuleListener {

    @Override
    public void onStart(ContentDispatcher dispatcher) {
        update(dispatcher);
    }

    @Override
    public void onStart() {
        update(ContentDispatcher.getInstance());
    }

    @Override
    public void onStop() {
    }

    private static void update(ContentDispatcher dispatcher) {
        if (dispatcher == null || dispatcher.isDeviceInfoRestricted()) {
            return;
        }
        EventStoreManager.updateEventParams(dispatcher.getContext(), "resolution",
                DeviceUtil.HardwareUtil.getResolution(dispatcher.getContext()));
    }
}
