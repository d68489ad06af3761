/*
 * Snapshots switch states and permission grants into two JSON objects and hands both, as strings,
 * to EventStoreManager.setDeviceStates. The same reporter is posted to the JobEngine scheduler by
 * onStart and runs synchronously on the caller's thread in onInfoChanged. Both JSON objects are
 * fields reused across runs, so each run overwrites the same keys; the synchronized blocks keep a
 * run from serializing an object while another run is still writing into it.
 */
package com.renvozo.library.analytics.sdk.collection;

import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.content.SwitcherConfig;
import com.renvozo.library.analytics.sdk.content.Switcher;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.utils.JsonUtil;
import com.renvozo.library.analytics.sdk.observer.InfoObserver;
import com.renvozo.library.analytics.sdk.module.ModuleListener;
import com.renvozo.library.analytics.sdk.observer.TimedValue;
import com.renvozo.library.analytics.sdk.permission.PermissionUtils;
import com.renvozo.library.analytics.sdk.job.JobEngine;

import org.json.JSONObject;

public class SwitchPermissionCollector implements SwitcherConfig.ConfigListener, ModuleListener, InfoObserver {
    /**
     * Each flag is stored as the string "1" for on or "0" for off.
     */
    private final JsonUtil.JsonIgnoreErrorWrapper switchValues = JsonUtil.with(new JSONObject());
    private final JsonUtil.JsonIgnoreErrorWrapper permissionValues = JsonUtil.with(new JSONObject());

    private Runnable statusReporter = new Runnable() {
        @Override
        public void run() {
            ContentDispatcher dispatcher = ContentDispatcher.getInstance();
            // Without a dispatcher there is no context or switch source, so nothing is written.
            if (dispatcher == null) {
                return;
            }

            synchronized (switchValues) {
                switchValues.put("s_app_list", dispatcher.isSwitchOn(Switcher.APP_LIST) ? "1" : "0");
                switchValues.put("s_gps", dispatcher.isSwitchOn(Switcher.LOCATION) ? "1" : "0");
                switchValues.put("s_wifi", dispatcher.isSwitchOn(Switcher.WIFI) ? "1" : "0");
                switchValues.put("s_network", dispatcher.isSwitchOn(Switcher.NETWORK) ? "1" : "0");
                switchValues.put("s_auto_location", dispatcher.isAutoLocationOn() ? "1" : "0");
            }
            synchronized (permissionValues) {
                // Each permission check has its own try, so a failure on one still lets the others
                // run; a key whose check throws keeps its value from the previous run, or stays
                // absent on the first run.
                try {
                    permissionValues.put("p_sdcard", PermissionUtils.hasPermission(dispatcher.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") ? "1" : "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    permissionValues.put("p_imei", PermissionUtils.hasPermission(dispatcher.getContext(), "android.permission.READ_PHONE_STATE") ? "1" : "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    permissionValues.put("p_wifi", PermissionUtils.hasPermission(dispatcher.getContext(), "android.permission.ACCESS_WIFI_STATE") ? "1" : "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    permissionValues.put("p_location", PermissionUtils.hasPermission(dispatcher.getContext(), "android.permission.ACCESS_FINE_LOCATION") ? "1" : "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Both locks are held while serializing so the two strings reflect the same moment;
            // they are always taken in this order, switchValues first, so two runs cannot each
            // hold one and wait on the other.
            synchronized (switchValues) {
                synchronized (permissionValues) {
                    EventStoreManager.setDeviceStates(switchValues.toString(), permissionValues.toString());
                }
            }
        }
    };

    @Override
    public void onStart() {
        JobEngine.scheduler().post(statusReporter);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onInfoChanged(TimedValue<String> info) {
        // Runs the reporter directly rather than posting it, so the store update finishes before
        // this method returns.
        statusReporter.run();
    }
}
