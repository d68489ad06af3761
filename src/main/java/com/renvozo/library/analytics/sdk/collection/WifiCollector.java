package com.renvozo.library.analytics.sdk.collection;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.PermissionSwitcherManager;
import com.renvozo.library.analytics.sdk.content.SwitcherConfig;
import com.renvozo.library.analytics.sdk.module.Module;
import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.content.PrivacyControl;
import com.renvozo.library.analytics.sdk.content.Switcher;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.logging.Logger;
import com.renvozo.library.analytics.sdk.model.EventInfo;
import com.renvozo.library.analytics.sdk.model.WifiEntity;
import com.renvozo.library.analytics.sdk.observer.ChangeListener;
import com.renvozo.library.analytics.sdk.observer.ObserverEvent;
import com.renvozo.library.analytics.sdk.permission.PermissionUtils;
import com.renvozo.library.analytics.sdk.job.JobEngine;

/**
 * A collector for Wi-Fi events.
 */
public class WifiCollector implements SwitcherConfig.ConfigListener, ChangeListener, Module,
        PermissionSwitcherManager.PermissionObserver {
    private Context context;
    private boolean registered = false;
    private WifiEntity lastEntity;

    public WifiCollector(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    private void registerIfEnabled() {
        ContentDispatcher dispatcher = ContentDispatcher.getInstance();
        if (!dispatcher.isCollectionRestricted() && this.isWifiSwitchOn()) {
            this.registerReceiver();
        }
    }

    /**
     * Receives the system network state change broadcast registered below.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleWifiInfo(context.getApplicationContext());
        }
    };

    /**
     * Every gate must pass before anything is recorded: BSSID privacy, the Wi-Fi state permission,
     * a completed supplicant handshake, a non-empty BSSID other than the all-zero one, and a
     * non-empty SSID.
     */
    private void handleWifiInfo(Context context) {
        ContentDispatcher dispatcher = ContentDispatcher.getInstance();
        if (dispatcher != null && dispatcher.isPrivacyAllowed(PrivacyControl.C_BSSID)) {
            if (PermissionUtils.hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                WifiInfo wifiInfo = getWifiInfo(context);
                if (wifiInfo != null && wifiInfo.getSupplicantState() != null) {
                    if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                        String bssid = wifiInfo.getBSSID();
                        if (!TextUtils.isEmpty(bssid) && !bssid.equalsIgnoreCase("00:00:00:00:00:00")) {
                            String name = wifiInfo.getSSID();
                            if (!TextUtils.isEmpty(name)) {
                                // The comparison is against the last saved entity held in memory.
                                // Reconnecting to the same BSSID records nothing, while
                                // alternating between two access points records each switch.
                                if (this.lastEntity == null || !TextUtils.equals(this.lastEntity.bssid, bssid)) {
                                    WifiEntity entity = new WifiEntity();
                                    entity.time = System.currentTimeMillis();
                                    entity.bssid = bssid;
                                    entity.name = name;
                                    this.lastEntity = entity;
                                    this.saveWifiEntity(context, entity);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void saveWifiEntity(@NonNull final Context context, @NonNull final WifiEntity entity) {
        // The store's BSSID is updated synchronously, before the insert runs on the scheduler
        // thread.
        EventStoreManager.setBssid(entity.bssid);
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                EventInfo eventInfo = (new EventInfo.Builder())
                        .setTime(entity.time)
                        .setEventType(3)
                        .setEventSource(1)
                        .setEventId("wifi_info")
                        .putParam("wifi_name", entity.name)
                        .putParam("bssid", entity.bssid)
                        .build();
                EventStoreManager.insertEvent(context, eventInfo);
            }
        });
    }

    /**
     * Get the {@link android.net.wifi.WifiInfo Wi-Fi connection info}.
     * <p>
     * Require <uses-permission android:name="android.permission.ACCESS_WIFI_STATE" />
     *
     * @return Wi-Fi connection info
     */
    @SuppressLint("MissingPermission")
    @Nullable
    private static WifiInfo getWifiInfo(Context context) {
        // Returns null when system info is not allowed or Wi-Fi is not enabled. An exception from
        // getConnectionInfo is swallowed and also gives null.
        WifiInfo info = null;
        if (context != null && context.getApplicationContext() != null) {
            ContentDispatcher dispatcher = ContentDispatcher.getInstance();
            if (dispatcher == null) {
                return null;
            }

            if (!dispatcher.isSystemInfoAllowed()) {
                return null;
            }

            Object obj = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (obj != null && obj instanceof WifiManager) {
                WifiManager wifiManager = (WifiManager) obj;
                if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                    try {
                        info = wifiManager.getConnectionInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return info;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private boolean isWifiSwitchOn() {
        return ContentDispatcher.getInstance().isSwitchOn(Switcher.WIFI);
    }

    /**
     * Synchronized together with the flag, so repeated config changes register the receiver at
     * most once. If registration throws, the flag stays false and the next onChange tries again.
     */
    private synchronized void registerReceiver() {
        if (!this.registered) {
            IntentFilter filter = new IntentFilter("android.net.wifi.STATE_CHANGE");

            try {
                this.context.registerReceiver(this.receiver, filter);
                this.registered = true;
            } catch (Exception e) {
                Logger.error("WifiCollector", "unable to register network-state-changed receiver");
                e.printStackTrace();
            }

            Logger.debug("WifiCollector", "Start get wifi info.");
        }
    }

    @Override
    public void onChange(ObserverEvent<String> contentEvent) {
        this.registerIfEnabled();
    }

    /**
     * A changed WIFI switch may start the collection.
     */
    @Override
    public void onSwitcherChanged(Switcher... changedSwitcher) {
        this.registerIfEnabled();
    }
}
