/*
 * Sets up the analytics client for the main process: it marks the built context as main-process
 * and, on initialization, first stores any missing device identifiers and then wires the
 * collectors, uploaders, trackers and cloud-control requesters into the context's observer center.
 * Its other methods pass switch changes to the shared context, and write the launch source through
 * a content provider on a background job. It also relays upload HTTP results to an optional
 * network monitor and bridges local session broadcasts and gid changes to listeners supplied by
 * the app.
 */
package com.renvozo.library.analytics;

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

import com.renvozo.library.analytics.consumer.EventUploader;
import com.renvozo.library.analytics.consumer.HttpAnalytics;
import com.renvozo.library.analytics.core.AppLifecycleMonitor;
import com.renvozo.library.analytics.core.provider.LaunchCollector;
import com.renvozo.library.analytics.core.provider.TaskConstants;
import com.renvozo.library.analytics.gid.GidTrigger;
import com.renvozo.library.analytics.migrate.AnalyticsMigrationDbHelper;
import com.renvozo.library.analytics.migrate.AnalyticsMigrationParamsHelper;
import com.renvozo.library.analytics.sdk.collection.AppsCreator;
import com.renvozo.library.analytics.sdk.collection.EventCleaner;
import com.renvozo.library.analytics.sdk.collection.WifiCollector;
import com.renvozo.library.analytics.sdk.content.Switcher;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.Gid;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.network.NetworkClient;
import com.renvozo.library.analytics.sdk.storage.Persistence;
import com.renvozo.library.analytics.sdk.storage.StorageManager;
import com.renvozo.library.analytics.sdk.utils.DeviceUtil;
import com.renvozo.library.analytics.sdk.utils.StringUtil;
import com.renvozo.library.analytics.setup.CloudControlRequester;
import com.renvozo.library.analytics.setup.EmergencyCloudControlRequester;

/**
 * Implementing HttpAnalytics lets the EventUploader created in onInitialized report each HTTP
 * result back through analyticsHttp.
 */
final class SetupMainClient extends AbsClient implements HttpAnalytics {
    private static final String TAG = "SetupMainClient";

    /**
     * Created on the first call to setupSessionListener with a non-null listener and kept
     * registered afterwards; later calls only swap its listener.
     */
    private SessionBroadcastReceiver mSessionBroadcastReceiver = null;
    private NetMonitorListener mNetMonitorListener;

    SetupMainClient(Teemo.Config config) {
        super(config);
    }

    @Override
    protected boolean isMainProcess() {
        return true;
    }

    @Override
    void onBuild(TeemoContext.Builder builder) {
        builder.setInMainProcess(true);
    }

    @Override
    void onBuildAfter(TeemoContext context) {
        // do nothing
    }

    @Override
    Gid.GidChangedCallback buildGidChangedCallback(@Nullable GidChangedListener gidChangedListener) {
        // With no listener there is nothing to notify, so no callback object is built and null is
        // returned.
        return gidChangedListener == null ? null : new GidChangedCallback(gidChangedListener);
    }

    @Override
    public void onInitialized(TeemoContext context) {
        // Device identifiers are refreshed before the base-class initialization runs, so the
        // stored values are filled in before it starts.
        refreshDeviceInfo(context);
        super.onInitialized(context);
        final android.content.Context mContext = context.getContext();
        TeemoContext.ObserverCenter center = context.getObserverCenter();

        center.registerProcessObserver(new AnalyticsMigrationParamsHelper());
        // A single GidTrigger instance is registered as both a process observer and an
        // app-visibility observer, so both kinds of notification reach the same object.
        GidTrigger gidTrigger = new GidTrigger();
        center.registerProcessObserver(gidTrigger);
        center.registerAppVisibilityObserver(gidTrigger);
        center.registerAppVisibilityObserver(new AnalyticsMigrationDbHelper());
        center.registerProcessObserver(new EventCleaner());
        // Passing this client ties upload results to analyticsHttp and through it to the network
        // monitor listener.
        center.registerEventAddedObserver(new EventUploader(this));
        center.registerAppVisibilityObserver(new AppsCreator());
        // The monitor is registered in two roles: as an owner of event-added notifications and,
        // through its inner owner, as the source of app-visibility notifications.
        AppLifecycleMonitor lifecycleMonitor = new AppLifecycleMonitor(context.getContext());
        center.registerEventAddedOwner(lifecycleMonitor);
        center.registerAppVisibilityOwner(lifecycleMonitor.getAppVisibilityObserverOwner());
        center.registerEventAddedOwner(context.getEventTracker());
        center.registerEventAddedOwner(context.getPageTracker());
        // The Wi-Fi collector also observes switcher changes, in addition to process events.
        WifiCollector collector = new WifiCollector(mContext);
        center.registerProcessObserver(collector);
        center.registerSwitcherObserver(collector);
        // Both cloud-control requesters receive process and app-visibility notifications.
        CloudControlRequester requester = new CloudControlRequester();
        center.registerProcessObserver(requester);
        center.registerAppVisibilityObserver(requester);
        EmergencyCloudControlRequester emergencyRequester = new EmergencyCloudControlRequester();
        center.registerProcessObserver(emergencyRequester);
        center.registerAppVisibilityObserver(emergencyRequester);

        TeemoLog.i(TAG, "On initialized done!");
    }

    /**
     * Refresh device info(such as imei/iccid etc.) before on initialized.
     */
    private void refreshDeviceInfo(TeemoContext context) {
        StorageManager storageManager = context.getStorageManager();
        Context mContext = context.getContext();
        // In GDPR mode none of the identifiers are read or stored. Otherwise each key is written
        // only when its stored value is null or empty, so values already saved are never
        // overwritten.
        if (!context.isInGDPR()) {
            if (TextUtils.isEmpty(storageManager.get(Persistence.D_IMEI))) {
                storageManager.put(Persistence.D_IMEI, DeviceUtil.IdentifyUtil.getIMEI(mContext, ""));
            }
            if (TextUtils.isEmpty(storageManager.get(Persistence.D_ICC_ID))) {
                storageManager.put(Persistence.D_ICC_ID, DeviceUtil.IdentifyUtil.getICCID(mContext, ""));
            }
            if (TextUtils.isEmpty(storageManager.get(Persistence.D_ANDROID_ID))) {
                storageManager.put(Persistence.D_ANDROID_ID, DeviceUtil.IdentifyUtil.getAndroidId(mContext, ""));
            }
            if (TextUtils.isEmpty(storageManager.get(Persistence.D_MAC))) {
                storageManager.put(Persistence.D_MAC, DeviceUtil.NetworkUtil.getMacAddress(mContext, ""));
            }
        }
    }


    private void setStartSource(final String source) {
        // The provider insert is posted to the job scheduler rather than run on the caller's
        // thread.
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                Context context = TeemoContext.instance().getContext();
                String authority = TaskConstants.getProviderUri(context, "setStartSource");

                // The key is the current process id followed by ":0"; for pid 1234 the query
                // parameter becomes key=1234:0.
                String key = android.os.Process.myPid() + ":0";
                Uri uri = Uri.parse(authority).buildUpon().appendQueryParameter("key", key).build();
                ContentValues values = new ContentValues();
                values.put("startSource", source);
                ContentResolver contentResolver = TeemoContext.instance().getContext().getContentResolver();
                Uri insert = null;
                // An exception from the provider is caught and printed, leaving insert null, so a
                // throw and a null result both end in the same error log.
                try {
                    insert = contentResolver.insert(uri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (insert == null) {
                    TeemoLog.e(TAG, "setStartSource failed:" + source);
                }
            }
        });
    }

    @Override
    public void switchOn(boolean save, Switcher... switchers) {
        // The save flag is passed through unchanged together with the switchers.
        mTeemoContext.switchOn(save, switchers);
    }

    @Override
    public void switchOff(boolean save, Switcher... switchers) {
        mTeemoContext.switchOff(save, switchers);
    }

    @Override
    public void setStartSource(Uri uri) {
        // The launch URI is reduced to a source string, which then takes the same background
        // provider path as the four-parameter overload.
        String source = LaunchCollector.SourceUtil.parseFromIntentData(uri);
        setStartSource(source);
    }

    @Override
    public void setStartSource(String source, String medium, String campaign, String keyword) {
        String sourceFinal = LaunchCollector.SourceUtil.parseWithParameters(source, medium, campaign, keyword);
        setStartSource(sourceFinal);
    }

    @Override
    public void analyticsHttp(long timeCost, @NonNull NetworkClient.HttpResponse httpResponse) {
        // Without a registered monitor the result is dropped. A null body is passed on as null;
        // otherwise the bytes are decoded with the platform default charset.
        if (mNetMonitorListener != null) {
            mNetMonitorListener.onHttpFinish(httpResponse.getHttpCode(),
                    httpResponse.getBody() == null ? null : new String(httpResponse.getBody()),
                    timeCost, httpResponse.isConnected(), httpResponse.getErrorCode());
        }
    }

    void setNetMonitorListener(NetMonitorListener networkMonitorListener) {
        this.mNetMonitorListener = networkMonitorListener;
    }

    @Override
    void setupSessionListener(SessionListener sessionListener) {
        // The first non-null listener registers one receiver for both session actions with the
        // local broadcast manager. A null listener before any registration does nothing. Once
        // registered, the listener is replaced in place, and setting it to null silences callbacks
        // without unregistering the receiver.
        if (mSessionBroadcastReceiver == null && sessionListener != null) {
            mSessionBroadcastReceiver = new SessionBroadcastReceiver(sessionListener);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.renvozo.library.analytics.ACTION_SESSION_START");
            intentFilter.addAction("com.renvozo.library.analytics.ACTION_SESSION_END");
            LocalBroadcastManager.getInstance(mTeemoContext.getContext()).registerReceiver(mSessionBroadcastReceiver,
                    intentFilter);
        } else if (mSessionBroadcastReceiver != null) {
            mSessionBroadcastReceiver.sessionListener = sessionListener;
        }
    }

    private static class SessionBroadcastReceiver extends BroadcastReceiver {
        private SessionListener sessionListener;

        private SessionBroadcastReceiver(SessionListener sessionListener) {
            this.sessionListener = sessionListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String sessionId = intent.getStringExtra("EXTRA_SESSION_ID");
            // The field is read once into a local, so the null check and the call use the same
            // listener even if setupSessionListener replaces it meanwhile.
            SessionListener listener = sessionListener;
            // Broadcasts without a non-empty session id, or with any other action, are ignored.
            if (listener != null && !TextUtils.isEmpty(sessionId)) {
                if ("com.renvozo.library.analytics.ACTION_SESSION_START".equals(action)) {
                    listener.onSessionStarted(sessionId);
                } else if ("com.renvozo.library.analytics.ACTION_SESSION_END".equals(action)) {
                    listener.onSessionEnded(sessionId);
                }
            }
        }
    }

    /**
     * Wraps the app's listener and forwards only real changes in the gid or its status.
     */
    private static class GidChangedCallback implements Gid.GidChangedCallback {
        @NonNull
        private final GidChangedListener mGidChangedListener;
        private String mGid;
        private int mStatus;

        GidChangedCallback(@NonNull GidChangedListener listener) {
            mGidChangedListener = listener;
        }

        @Override
        public void onGidChanged(Gid.GidModel model) {
            final String gid = model == null ? null : model.getId();
            // A null model is treated as a null gid with status 0. Since the fields start at null
            // and 0, a first null model is not forwarded. A first model with id "a" and status 1
            // is forwarded, the same pair repeated is suppressed, and a later status of 2 with the
            // same id is forwarded again.
            final int status = model == null ? 0 : model.getStatus();
            if (!StringUtil.equal(mGid, gid) || mStatus != status) {
                mGid = gid;
                mStatus = status;
                mGidChangedListener.onGidChanged(gid, status);
            }
        }
    }
}
