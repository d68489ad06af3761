package com.renvozo.library.analytics.sdk.content;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.analytics.core.ActivityTracker;
import com.renvozo.library.analytics.core.AppLifecycleMonitor;
import com.renvozo.library.analytics.core.EventCache;
import com.renvozo.library.analytics.core.SessionTracker;
import com.renvozo.library.analytics.gid.GidManager;
import com.renvozo.library.analytics.sdk.R;
import com.renvozo.library.analytics.sdk.collection.EventCollector;
import com.renvozo.library.analytics.sdk.collection.EventConfigProvider;
import com.renvozo.library.analytics.sdk.collection.PageCollector;
import com.renvozo.library.analytics.sdk.config.UploadConfig;
import com.renvozo.library.analytics.sdk.contract.EventConfig;
import com.renvozo.library.analytics.sdk.db.DeviceInfoCollector;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;
import com.renvozo.library.analytics.sdk.identity.Identity;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.logging.Logger;
import com.renvozo.library.analytics.sdk.module.Module;
import com.renvozo.library.analytics.sdk.module.ModuleListener;
import com.renvozo.library.analytics.sdk.module.event.Event;
import com.renvozo.library.analytics.sdk.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.sdk.observer.ChangeListener;
import com.renvozo.library.analytics.sdk.observer.EventAddedObserver;
import com.renvozo.library.analytics.sdk.observer.EventObserver;
import com.renvozo.library.analytics.sdk.observer.EventSavedObserver;
import com.renvozo.library.analytics.sdk.observer.LifecycleObserver;
import com.renvozo.library.analytics.sdk.observer.ObserverEvent;
import com.renvozo.library.analytics.sdk.observer.ObserverHolder;
import com.renvozo.library.analytics.sdk.observer.ObserverSet;
import com.renvozo.library.analytics.sdk.observer.PageObserver;
import com.renvozo.library.analytics.sdk.observer.SessionObserver;
import com.renvozo.library.analytics.sdk.observer.StateObserver;
import com.renvozo.library.analytics.sdk.observer.SubjectDelegate;
import com.renvozo.library.analytics.sdk.storage.PreferenceStorage;
import com.renvozo.library.analytics.sdk.storage.StorageKey;
import com.renvozo.library.analytics.sdk.storage.StorageKeys;
import com.renvozo.library.analytics.sdk.trigger.FlushListener;
import com.renvozo.library.gdprsdk.GDPRManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The data context of the live analytics client: its settings (app key, keys, URLs, modes), its
 * storage, the switches and privacy flags, and the registry that ties the collectors, the event
 * store and the uploader together. One exists per process; the event provider keeps its holder,
 * so {@link #getInstance()} finds it from either side.
 */
public class ContentDispatcher {
    private static final String TAG = "ContentDispatcher";
    private static volatile ContentHolder sHolder;

    private final Context mContext;
    private final Map<String, String> mConfigMap;
    private final boolean mEnabled;
    private final boolean mStarted;
    private final boolean mAutoStart;
    private final boolean[] mPrivacyFlags;
    private final Listener mListener;
    private final GidManager mGidManager;
    @Nullable
    private final SessionObserver.Listener mSessionListener;
    private final EventCollector mEventTracker;
    private final PageCollector mPageTracker;
    private final EventCache mEventCache;
    private final SessionTracker mSessionTracker;
    private final ActivityTracker mActivityTracker;
    private final PreferenceStorage mStorage;
    private final EventConfigProvider mEventConfig;
    private final UploadConfig mUploadConfig;
    private final Registry mRegistry = new Registry();
    private final Map<String, ActionHandler> mHandlers = new HashMap<>();
    private final IdentityFactory mIdentityFactory = new IdentityFactory();

    private final String mMode;
    private final String mAppKey;
    private final String mRsaKey;
    private final String mAbAesKey;
    private final short mAbAesVersion;
    private final String mUploadUrl;
    private final String mAbUrl;
    private final String mGidUrl;

    private final EventObserver mEventDispatch = new EventObserver() {
        @Override
        public void onEvent(Event event) {
            if (mEnabled && mEventTracker != null) {
                mEventTracker.track(event);
            }
        }

        @Override
        public void onEventAdded(int trigger) {
            mRegistry.mFlushSubject.getObserverDelegate().onTrigger(trigger);
        }
    };

    /**
     * A session event opens a page under the event id; the timed event closes it, giving the
     * stored page_end its duration.
     */
    private final PageObserver mPageSink = new PageObserver() {
        @Override
        public void onEvent(String eventId, Event.Param... params) {
            if (mEnabled && mPageTracker != null) {
                mPageTracker.trackPageStart(eventId, params);
            }
        }

        @Override
        public void onTimedEvent(String eventId, Event.Param... params) {
            if (mEnabled && mPageTracker != null) {
                mPageTracker.trackPageStop(eventId, params);
            }
        }
    };

    private ContentDispatcher(Builder builder) {
        mContext = builder.application.getApplicationContext();
        mConfigMap = builder.configMap;
        mEnabled = builder.enabled;
        mStarted = builder.startedFlag;
        mAutoStart = builder.autoStart;
        mPrivacyFlags = builder.privacyFlags == null ? new boolean[PrivacyControl.values().length] : builder.privacyFlags;
        mListener = builder.listener;
        mGidManager = builder.gid;
        mSessionListener = builder.sessionListener;
        mEventTracker = builder.eventTracker;
        mPageTracker = builder.pageTracker;
        mEventCache = builder.eventCache;
        mSessionTracker = builder.sessionTracker;
        mActivityTracker = builder.activityTracker;
        mStorage = new PreferenceStorage(mContext, "TeemoPrefs");
        mEventConfig = new EventConfigProvider(mStorage);
        mUploadConfig = new UploadConfig(mEventConfig);

        mMode = mConfigMap == null ? null : mConfigMap.get("teemo_mode");
        if ("internal_test".equals(mMode)) {
            mAppKey = mConfigMap.get("teemo_app_key");
            mRsaKey = mConfigMap.get("teemo_rsa_key");
            mUploadUrl = mConfigMap.get("teemo_url_upload");
            mAbUrl = mConfigMap.get("teemo_url_ab");
            mGidUrl = mConfigMap.get("teemo_url_gid_refresh");
            mAbAesKey = mConfigMap.get("teemo_ab_aes_key");
            String aesVer = mConfigMap.get("teemo_ab_aes_version");
            mAbAesVersion = TextUtils.isEmpty(aesVer) ? 0 : Short.parseShort(aesVer);
        } else {
            Resources resources = mContext.getResources();
            mAppKey = resources.getString(R.string.teemo_app_key);
            mRsaKey = resources.getString(R.string.teemo_rsa_key);
            mAbAesKey = resources.getString(R.string.teemo_ab_aes_key);
            mAbAesVersion = (short) resources.getInteger(R.integer.teemo_ab_aes_version);
            mUploadUrl = "https://upload.stats.example/plain";
            mAbUrl = "https://ab.stats.example/ab_allot";
            mGidUrl = "https://gid.stats.example/refresh_gid";
        }
    }

    /**
     * @return the dispatcher of this process, or null before the client is set up.
     */
    @Nullable
    public static ContentDispatcher getInstance() {
        ContentHolder holder = sHolder;
        if (holder == null && EventContentProvider.instance != null) {
            holder = EventContentProvider.instance.contentHolder;
        }
        return holder == null ? null : holder.getDataContext();
    }

    /**
     * Publishes the dispatcher, tells the client listener so that it registers its modules, then
     * starts the registered parts on the SDK's worker thread.
     */
    private static ContentDispatcher setup(Builder builder) {
        final ContentDispatcher dispatcher = new ContentDispatcher(builder);
        sHolder = builder.holder;
        sHolder.setDataContext(dispatcher);
        if (EventContentProvider.instance != null) {
            EventContentProvider.instance.contentHolder = sHolder;
        }
        dispatcher.mRegistry.wire(dispatcher);
        if (dispatcher.mListener != null) {
            dispatcher.mListener.onDataInit(dispatcher);
        }
        if (dispatcher.mStarted && dispatcher.mAutoStart) {
            JobEngine.scheduler().post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.mRegistry.start(dispatcher);
                }
            });
        }
        Logger.info(TAG, "Setup with AppKey: %s%s", dispatcher.mAppKey, dispatcher.mMode == null ? "" : " in mode " + dispatcher.mMode);
        return dispatcher;
    }

    public Context getContext() {
        return mContext;
    }

    public PreferenceStorage getStorage() {
        return mStorage;
    }

    /**
     * The device profile (identifiers) lives in the same storage.
     */
    public PreferenceStorage getProfile() {
        return mStorage;
    }

    public Registry getRegistry() {
        return mRegistry;
    }

    public Application.ActivityLifecycleCallbacks getActivityCallbacks() {
        return mRegistry.mActivitySubject.getObserverDelegate();
    }

    public EventObserver getEventDispatch() {
        return mEventDispatch;
    }

    public PageObserver getPageSink() {
        return mPageSink;
    }

    public IdentityFactory getIdentityFactory() {
        return mIdentityFactory;
    }

    public GidManager getGidHelper() {
        return mGidManager;
    }

    @Nullable
    public SessionObserver.Listener getSessionListener() {
        return mSessionListener;
    }

    public EventCache getEventCache() {
        return mEventCache;
    }

    public EventConfig getEventConfig() {
        return mEventConfig;
    }

    public UploadConfig getUploadConfig() {
        return mUploadConfig;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getPublicKey() {
        return mRsaKey;
    }

    /**
     * The AES key of the A/B test answers.
     */
    public String getAesKey() {
        return mAbAesKey;
    }

    public short getAppKeyVersion() {
        return mAbAesVersion;
    }

    public String getAbTestingUrl() {
        return mAbUrl;
    }

    public String getUploadUrl() {
        return mUploadUrl;
    }

    public String getGidUrl() {
        return mGidUrl;
    }

    public String getChannel() {
        // The channel last given to the SDK, as kept with the device info.
        return DeviceInfoCollector.getChannel("");
    }

    /**
     * Product number and protocol version written into each upload header.
     */
    public short getProductId() {
        return 1;
    }

    public byte getProtocolType() {
        return 1;
    }

    public boolean isTestEnvironment() {
        return "internal_test".equals(mMode);
    }

    public boolean isTestMode() {
        return isTestEnvironment();
    }

    public boolean isImmediateDebugMode() {
        return "immediate_debug".equals(mMode);
    }

    public boolean isDebug() {
        return mMode != null;
    }

    public boolean isVerboseLogEnabled() {
        return isDebug();
    }

    /**
     * A disabled client, or one of another process, neither records nor uploads.
     */
    public boolean isStopped() {
        return !mEnabled || !mStarted;
    }

    public boolean isRequestForbidden() {
        return isStopped() || !isSwitchOn(Switcher.NETWORK);
    }

    public boolean canWriteStorage() {
        return mStarted;
    }

    /**
     * Collection of device data is restricted where the GDPR applies.
     */
    public boolean isCollectionRestricted() {
        return GDPRManager.isInGdpr(mContext);
    }

    public boolean isDeviceInfoRestricted() {
        return isCollectionRestricted();
    }

    public boolean isSystemInfoAllowed() {
        return !isCollectionRestricted();
    }

    public boolean isAutoLocationOn() {
        return isSwitchOn(Switcher.LOCATION);
    }

    /**
     * True only when the app allowed that private datum.
     */
    public boolean isPrivacyAllowed(PrivacyControl control) {
        return mPrivacyFlags[control.ordinal()];
    }

    public boolean needsGidMigration() {
        return TextUtils.isEmpty(mStorage.get(StorageKeys.GID));
    }

    /**
     * NETWORK is on unless turned off; the other switches are off until turned on.
     */
    public boolean isSwitchOn(Switcher switcher) {
        return mStorage.getBoolean(switchKey(switcher), switcher == Switcher.NETWORK);
    }

    public void switchOn(Switcher... switchers) {
        setSwitches(true, switchers);
    }

    public void switchOff(Switcher... switchers) {
        setSwitches(false, switchers);
    }

    private void setSwitches(boolean on, Switcher... switchers) {
        if (switchers == null) {
            return;
        }
        for (Switcher switcher : switchers) {
            if (switcher != null) {
                mStorage.put(switchKey(switcher), on);
            }
        }
        mRegistry.mChangeSubject.getObserverDelegate().onChange(new ObserverEvent<>("switcher"));
    }

    private static String switchKey(Switcher switcher) {
        return "switch_" + switcher.getName();
    }

    public void registerHandler(@NonNull String action, @NonNull ActionHandler handler) {
        synchronized (mHandlers) {
            mHandlers.put(action, handler);
        }
    }

    /**
     * Answers a provider call with the handler registered for the method; null when none is.
     */
    @Nullable
    public Bundle dispatchCall(ContentDispatcher dispatcher, @NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        ActionHandler handler;
        synchronized (mHandlers) {
            handler = mHandlers.get(method);
        }
        return handler == null ? null : handler.handle(dispatcher, method, arg, extras);
    }

    /**
     * Told once the dispatcher exists, to register the client's modules.
     */
    public interface Listener {
        void onDataInit(ContentDispatcher dataContext);
    }

    /**
     * Answers one provider call action.
     */
    public interface ActionHandler {
        Bundle handle(ContentDispatcher dispatcher, @NonNull String action, @Nullable String dispatcherToken, @Nullable Bundle bundle);
    }

    /**
     * Gives the identity of this install (the Teemo id, kept in storage once made).
     */
    public static final class IdentityFactory {
        private static final StorageKey<String> TEEMO_ID = new StorageKey<>("teemo_id", String.class, null);

        public Identity getIdentity(ContentDispatcher dispatcher, boolean enabled) {
            String id = dispatcher.mStorage.get(TEEMO_ID);
            if (TextUtils.isEmpty(id) && enabled) {
                id = UUID.randomUUID().toString().replace("-", "");
                dispatcher.mStorage.put(TEEMO_ID, id);
            }
            final String value = id == null ? "" : id;
            return new Identity() {
                @NonNull
                @Override
                public String getId() {
                    return value;
                }
            };
        }
    }

    /**
     * Ties the parts of the client together: modules, the listeners of the app's foreground and
     * background, the listeners told when the process starts, and the listeners told when events
     * were stored (the uploader).
     */
    public static final class Registry {
        private final List<Module> mModules = new ArrayList<>();
        final SubjectDelegate<EventAddedObserver> mFlushSubject = new SubjectDelegate<EventAddedObserver>() {
        };
        final SubjectDelegate<LifecycleObserver> mLifecycleSubject = new SubjectDelegate<LifecycleObserver>() {
        };
        final SubjectDelegate<ChangeListener> mChangeSubject = new SubjectDelegate<ChangeListener>() {
        };
        final SubjectDelegate<Application.ActivityLifecycleCallbacks> mActivitySubject = new SubjectDelegate<Application.ActivityLifecycleCallbacks>() {
        };
        private final SubjectDelegate<AppVisibilityObserver> mVisibilitySubject = new SubjectDelegate<AppVisibilityObserver>() {
        };

        private Registry() {
        }

        public void add(Module module) {
            synchronized (mModules) {
                mModules.add(module);
            }
        }

        public void add(ModuleListener listener) {
            mLifecycleSubject.addObserver(listener);
        }

        public void add(StateObserver observer) {
            mLifecycleSubject.addObserver(observer);
        }

        public void add(ChangeListener listener) {
            mChangeSubject.addObserver(listener);
        }

        public void add(FlushListener listener) {
            mFlushSubject.addObserver(listener);
        }

        public void add(SwitcherConfig.ConfigListener listener) {
            if (listener instanceof ChangeListener) {
                mChangeSubject.addObserver((ChangeListener) listener);
            }
        }

        public void add(Application.ActivityLifecycleCallbacks callbacks) {
            mActivitySubject.addObserver(callbacks);
        }

        /**
         * The monitor tells when the app comes to the foreground or leaves it, and asks for
         * uploads at those moments.
         */
        public void setListener(AppLifecycleMonitor monitor) {
            monitor.inject(mFlushSubject);
            monitor.getAppVisibilityObserverOwner().inject(mVisibilitySubject);
        }

        /**
         * Stored events ask the uploader to look at the queue.
         */
        public void setListener(EventObserver observer) {
            ContentDispatcher dispatcher = getInstance();
            if (dispatcher != null && dispatcher.mEventTracker != null) {
                dispatcher.mEventTracker.setObservers(new ObserverSet<EventSavedObserver>() {
                    @Override
                    public int size() {
                        return mFlushSubject.getObserverCount();
                    }

                    @Override
                    public EventSavedObserver getObserver() {
                        return new EventSavedObserver() {
                            @Override
                            public void onEventSaved(int trigger) {
                                mFlushSubject.getObserverDelegate().onTrigger(trigger);
                            }
                        };
                    }
                });
            }
        }

        /**
         * Stored page events ask the uploader to look at the queue.
         */
        public void setListener(final PageObserver observer) {
            ContentDispatcher dispatcher = getInstance();
            if (dispatcher != null && dispatcher.mPageTracker != null) {
                dispatcher.mPageTracker.setObserverHolder(new ObserverHolder<EventObserver>() {
                    @Override
                    public int getObserverCount() {
                        return mFlushSubject.getObserverCount();
                    }

                    @Override
                    public EventObserver getNotifier() {
                        return dispatcher.mEventDispatch;
                    }
                });
            }
        }

        /**
         * The trackers of the builder join the registry before the client adds its own parts.
         */
        void wire(final ContentDispatcher dispatcher) {
            mVisibilitySubject.addObserver(new AppVisibilityObserver() {
                @Override
                public void onAppVisible() {
                    mLifecycleSubject.getObserverDelegate().onStart();
                }

                @Override
                public void onAppInvisible() {
                    mLifecycleSubject.getObserverDelegate().onStop();
                }
            });
            if (dispatcher.mActivityTracker != null) {
                mActivitySubject.addObserver(dispatcher.mActivityTracker);
            }
            if (dispatcher.mSessionTracker != null) {
                mLifecycleSubject.addObserver(dispatcher.mSessionTracker);
            }
        }

        /**
         * Starts the modules, then tells the process-start listeners.
         */
        void start(ContentDispatcher dispatcher) {
            List<Module> modules;
            synchronized (mModules) {
                modules = new ArrayList<>(mModules);
            }
            for (Module module : modules) {
                try {
                    module.onStart(dispatcher);
                } catch (Exception e) {
                    Logger.error(TAG, "Module start failed: " + e);
                }
            }
            mChangeSubject.getObserverDelegate().onChange(new ObserverEvent<>(String.valueOf(android.os.Process.myPid())));
        }
    }

    /**
     * Collects the settings of the dispatcher; {@link #build()} publishes it.
     */
    public static class Builder {
        final Application application;
        final ContentHolder holder;
        Map<String, String> configMap;
        boolean enabled = true;
        boolean startedFlag = false;
        boolean autoStart = true;
        boolean[] privacyFlags;
        Listener listener;
        GidManager gid;
        SessionObserver.Listener sessionListener;
        EventCollector eventTracker;
        PageCollector pageTracker;
        EventCache eventCache;
        SessionTracker sessionTracker;
        ActivityTracker activityTracker;

        public Builder(Application application, @NonNull ContentHolder holder) {
            this.application = application;
            this.holder = holder;
        }

        public Builder setConfigMap(Map<String, String> configMap) {
            this.configMap = configMap;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setStartedFlag(boolean started) {
            this.startedFlag = started;
            return this;
        }

        public Builder setAutoStart(boolean autoStart) {
            this.autoStart = autoStart;
            return this;
        }

        public Builder setPrivacyFlags(boolean[] privacyFlags) {
            this.privacyFlags = privacyFlags;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setGid(GidManager gid) {
            this.gid = gid;
            return this;
        }

        public Builder setProviderInfo(SessionObserver.Listener listener) {
            this.sessionListener = listener;
            return this;
        }

        /**
         * The collector of the plain (switch-checked) events.
         */
        public Builder setSwitchCollector(EventCollector collector) {
            this.eventTracker = collector;
            return this;
        }

        public Builder setPageCollector(PageCollector collector) {
            this.pageTracker = collector;
            return this;
        }

        public Builder setEventCache(EventCache eventCache) {
            this.eventCache = eventCache;
            return this;
        }

        public Builder setSessionTracker(SessionTracker sessionTracker) {
            this.sessionTracker = sessionTracker;
            return this;
        }

        public Builder setActivityTracker(ActivityTracker activityTracker) {
            this.activityTracker = activityTracker;
            return this;
        }

        public ContentDispatcher build() {
            return ContentDispatcher.setup(this);
        }
    }
}
