/*
 * Runs analytics in full. It marks the dispatcher as started and reports isEnabled as true. Once
 * the dispatcher's data is initialized, it stores device identifiers in the profile and registers
 * the migrators, collectors, uploader and listeners in the dispatcher's registry. Session signals
 * arrive two ways: a SessionStateListener built from the builder's ProviderInfo reports each
 * distinct session change, and a SessionReceiver registered with LocalBroadcastManager turns start
 * and end broadcasts into SessionHandler calls. Extra log events are written to a content provider
 * on the JobEngine scheduler, not on the caller's thread.
 */
package com.renvozo.library.analytics;

import com.renvozo.library.analytics.Teemo.TeemoBuilder;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.renvozo.library.analytics.client.AppStateCollector;
import com.renvozo.library.analytics.client.ScreenCollector;
import com.renvozo.library.analytics.consumer.EventRecordListener;
import com.renvozo.library.analytics.consumer.EventUploader;
import com.renvozo.library.analytics.core.AppLifecycleMonitor;
import com.renvozo.library.analytics.core.provider.ProviderContract;
import com.renvozo.library.analytics.core.provider.TaskConstants;
import com.renvozo.library.analytics.gid.GidProvider;
import com.renvozo.library.analytics.migrate.DbMigrator;
import com.renvozo.library.analytics.migrate.PrefsMigrator;
import com.renvozo.library.analytics.sdk.collection.AppListCollector;
import com.renvozo.library.analytics.sdk.collection.EventCleaner;
import com.renvozo.library.analytics.sdk.collection.SwitchPermissionCollector;
import com.renvozo.library.analytics.sdk.collection.WifiCollector;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.content.SwitcherConfig;
import com.renvozo.library.analytics.sdk.logging.Logger;
import com.renvozo.library.analytics.sdk.module.Module;
import com.renvozo.library.analytics.sdk.module.ModuleListener;
import com.renvozo.library.analytics.sdk.observer.SessionObserver;
import com.renvozo.library.analytics.sdk.storage.PreferenceStorage;
import com.renvozo.library.analytics.sdk.storage.StorageKeys;
import com.renvozo.library.analytics.sdk.record.EventRecord;
import com.renvozo.library.analytics.sdk.utils.ObjectUtils;
import com.renvozo.library.analytics.sdk.utils.DeviceUtil;

/**
 * The live client which does works for real.
 */

final class EnabledTeemoClient extends TeemoClientBase implements EventRecordListener {

    /**
     * onEventRecorded forwards to this; while it is null, recorded entries are not passed on.
     */
    private EventSink sink;

    /**
     * Created on the first setSessionHandler call that has a non-null handler. Later calls only
     * swap its callback, so the receiver is registered at most once.
     */
    private SessionReceiver sessionReceiver = null;

    EnabledTeemoClient(TeemoBuilder builder) {
        super(builder);
    }

    /**
     * Each identifier is looked up only when its stored value is empty, so a value already in the
     * profile is kept and not fetched again.
     */
    private void fillDeviceInfo(ContentDispatcher core) {
        PreferenceStorage profileStore = core.getProfile();
        Context context = core.getContext();
        // When the dispatcher reports collection as restricted, none of the four identifiers is
        // read or written.
        if (!core.isCollectionRestricted()) {
            String imei = profileStore.get(StorageKeys.IMEI);
            if (TextUtils.isEmpty(imei)) {
                profileStore.put(StorageKeys.IMEI, DeviceUtil.IdentifyUtil.getIMEI(context, ""));
            }
            String iccid = profileStore.get(StorageKeys.ICCID);
            if (TextUtils.isEmpty(iccid)) {
                profileStore.put(StorageKeys.ICCID, DeviceUtil.IdentifyUtil.getICCID(context, ""));
            }
            String androidId = profileStore.get(StorageKeys.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                profileStore.put(StorageKeys.ANDROID_ID, DeviceUtil.IdentifyUtil.getAndroidId(context, ""));
            }

            String macAddress = profileStore.get(StorageKeys.MAC_ADDRESS);
            if (TextUtils.isEmpty(macAddress)) {
                profileStore.put(StorageKeys.MAC_ADDRESS,DeviceUtil.NetworkUtil.getMacAddress(context, ""));

            }
        }
    }



    /**
     * Client includes session tracker functionality.
     */
    @Override
    SessionObserver.Listener toProviderInfo(@Nullable ProviderInfo provider) {
        // Without a ProviderInfo from the builder, null is returned and no session listener is
        // handed to the dispatcher. Otherwise the provider is wrapped so that only real changes
        // reach it.
        return provider == null ? null : new SessionStateListener(provider);
    }

    @Override
    public void onEventRecorded(long id, @NonNull EventRecord.Entry entry) {
        if (sink != null) {
            // The entry's byte data becomes a String in the platform default charset; a null
            // payload stays null.
            sink.record(entry.getType(), entry.getData() == null ? null : new String(entry.getData()), id, entry.getTime(), entry.isFlag());
        }
    }

    @Override
    void setSessionHandler(SessionHandler handler) {
        // There are three cases. With no receiver yet and a non-null handler, a new receiver is
        // registered for both actions. When a receiver already exists, it takes the new handler,
        // even null, which mutes it without unregistering it. With no receiver and a null handler,
        // nothing happens.
        if (sessionReceiver == null && handler != null) {
            sessionReceiver = new SessionReceiver(handler);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.renvozo.library.analytics.ACTION_SESSION_START");
            filter.addAction("com.renvozo.library.analytics.ACTION_SESSION_END");
            // Local broadcasts reach only receivers registered in this process, so the start and
            // end actions must be sent through LocalBroadcastManager.
            LocalBroadcastManager.getInstance(core.getContext()).registerReceiver(sessionReceiver, filter);
        } else if (sessionReceiver != null) {
            sessionReceiver.sessionCallback = handler;
        }
    }

    @Override
    void configure(ContentDispatcher.Builder dispatcher) {
        // Started is set to true here, where the disabled client passes false.
        dispatcher.setStartedFlag(true);
    }

    @Override
    void onInitialized(ContentDispatcher data) {
        //NOOP
    }

    @Override
    public void onLogEvent(String eventId, String sourceExt, String clickUrl, String exposureUrl) {
        // ProviderContract.Payloads.create packs the four values into one string, which is then
        // stored as the start source.
        setStartSource(ProviderContract.Payloads.create(eventId, sourceExt, clickUrl, exposureUrl));
    }

    private void setStartSource(final String source) {
        // The provider insert runs later on the JobEngine scheduler, so this call returns before
        // the write, and a failure shows only in the log.
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                // ContentDispatcher.getInstance is read when the task runs, not when it is posted.
                String authority = TaskConstants.getProviderUri(ContentDispatcher.getInstance().getContext(), "setStartSource");
                String pid = String.valueOf(android.os.Process.myPid());
                // The key value is this process id followed by ":0", for example "4321:0" for pid
                // 4321.
                Uri startSourceUri = Uri.parse(authority).buildUpon().appendQueryParameter("key", pid + ":0").build();
                ContentValues contentValues = new ContentValues();
                contentValues.put("startSource", source);
                ContentResolver contentResolver = ContentDispatcher.getInstance().getContext().getContentResolver();
                Uri retUri = null;
                // A thrown exception leaves retUri null, so a provider error and a null result
                // from insert both end in the same warning.
                try {
                    retUri = contentResolver.insert(startSourceUri, contentValues);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (retUri == null) {
                    Logger.warn("EnabledTeemoClient", "setStartSource failed:" + source);
                }

            }
        });

    }




    @Override
    public void onDataInit(ContentDispatcher dataContext) {
        // Device info is stored before the base hook runs and before any module is added, so the
        // profile already holds it when the registrations below take place.
        fillDeviceInfo(dataContext);
        super.onDataInit(dataContext);
        Context context = dataContext.getContext();
        ContentDispatcher.Registry registry = dataContext.getRegistry();
        registry.add(new DbMigrator());
        GidProvider gidProvider = new GidProvider();
        // GidProvider, WifiCollector, AppStateCollector and ScreenCollector are each added twice,
        // once as a module and once as a listener. SwitchPermissionCollector is added as a config
        // listener and a module listener. The casts pick the add overload, so one instance fills
        // both roles.
        registry.add((Module) gidProvider);
        registry.add((ModuleListener) gidProvider);
        registry.add(new PrefsMigrator());
        registry.add(new EventCleaner());
        // The uploader is given this client, the EventRecordListener whose onEventRecorded
        // forwards entries to the sink.
        EventUploader eventUploader = new EventUploader(this);
        registry.add(eventUploader);
        registry.add(new AppListCollector());
        AppLifecycleMonitor appLifecycleMonitor = new AppLifecycleMonitor(dataContext.getContext());
        // setListener is called three times in a row, with the lifecycle monitor, the event
        // dispatch and the page sink. The monitor's own listener is added as a separate entry.
        registry.setListener(appLifecycleMonitor);
        registry.add(appLifecycleMonitor.getListener());
        registry.setListener(dataContext.getEventDispatch());
        registry.setListener(dataContext.getPageSink());
        WifiCollector wifiCollector = new WifiCollector(context);
        registry.add((Module) wifiCollector);
        registry.add((SwitcherConfig.ConfigListener) wifiCollector);
        AppStateCollector appStateCollector = new AppStateCollector();
        registry.add((Module) appStateCollector);
        registry.add((ModuleListener) appStateCollector);
        ScreenCollector screenCollector = new ScreenCollector();
        registry.add((Module) screenCollector);
        registry.add((ModuleListener) screenCollector);
        SwitchPermissionCollector switchPermissionCollector = new SwitchPermissionCollector();
        registry.add((SwitcherConfig.ConfigListener) switchPermissionCollector);
        registry.add((ModuleListener) switchPermissionCollector);
        Logger.info("EnabledTeemoClient", "On initialized done!");


    }


    @Override
    protected boolean isEnabled() {
        // The base constructor checks this to decide whether the builder's extra params are saved,
        // and getTeemoId passes it to the identity factory.
        return true;
    }


    /**
     * Processes the session start and stop signals.
     */
    private static class SessionReceiver extends BroadcastReceiver {

        /**
         * Left non-final so setSessionHandler can replace it after registration; while it is null,
         * onReceive ignores every broadcast.
         */
        private SessionHandler sessionCallback;

        private SessionReceiver(SessionHandler sessionCallback) {
            this.sessionCallback = sessionCallback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String sessionId = intent.getStringExtra("EXTRA_SESSION_ID");
            // A broadcast with a missing or empty session id is dropped, and so is one that
            // arrives while no callback is set. Actions other than start and end are ignored.
            if (!TextUtils.isEmpty(sessionId) && sessionCallback != null) {
                if ("com.renvozo.library.analytics.ACTION_SESSION_START".equals(action)) {
                    sessionCallback.onSessionStart(sessionId);
                } else if ("com.renvozo.library.analytics.ACTION_SESSION_END".equals(action)) {
                    sessionCallback.onSessionEnd(sessionId);
                }
            }
        }
    }

    /**
     * Passes a state to the owner only when its id or its value differs from the last one passed
     * on, so repeats are dropped.
     */
    private static class SessionStateListener implements SessionObserver.Listener {

        private String lastSessionId;
        private int lastState;

        @NonNull
        private final ProviderInfo owner;

        SessionStateListener(@NonNull ProviderInfo owner) {
            this.owner = owner;
        }

        @Override
        public void onStateChanged(SessionObserver.State state) {
            // A null state counts as id null with value 0. The first null state after
            // construction, which matches the initial null and 0, is therefore not reported. A
            // null state after, say, ("s1", 1) is reported once as (null, 0).
            String sessionId = state == null ? null : state.getId();
            int sessionState = state == null ? 0 : state.getValue();
            if (!ObjectUtils.equals(lastSessionId, sessionId) || lastState != sessionState) {
                lastSessionId = sessionId;
                lastState = sessionState;
                owner.onSessionChanged(sessionId, sessionState);
            }
        }
    }
}
