/*
 * Builds and holds the analytics SDK's process-wide context. Builder.setup constructs it,
 * publishes it through a static holder (and through EventContentProvider when one exists), and
 * starts a background thread. On that thread an InitializerJob receives the context and a task;
 * the task runs the caller's initializer, connects the permission manager to its observer subject
 * and announces the process start. Config is filled only by startInitialization, from a test map
 * or from app resources. isInitialized needs config, storage and permission manager all ready. The
 * remaining members expose builder-supplied collaborators, endpoint URLs, storage paths and
 * permission switch state.
 */
package com.renvozo.library.analytics.sdk.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.R;
import com.renvozo.library.analytics.sdk.collection.CloudControlCenterImpl;
import com.renvozo.library.analytics.sdk.collection.EmergencyCloudControlImpl;
import com.renvozo.library.analytics.sdk.contract.CloudControlCenter;
import com.renvozo.library.analytics.sdk.contract.Collector;
import com.renvozo.library.analytics.sdk.contract.EmergencyCloudControl;
import com.renvozo.library.analytics.sdk.contract.EventTracker;
import com.renvozo.library.analytics.sdk.contract.Gid;
import com.renvozo.library.analytics.sdk.contract.PageLifecycle;
import com.renvozo.library.analytics.sdk.contract.PageTracker;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;
import com.renvozo.library.analytics.sdk.io.FileHelper;
import com.renvozo.library.analytics.sdk.job.Initializer;
import com.renvozo.library.analytics.sdk.job.InitializerJob;
import com.renvozo.library.analytics.sdk.lifecycle.ActivityLifecycleFactory;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.sdk.observer.EventAddedObserver;
import com.renvozo.library.analytics.sdk.observer.ObserverAtom;
import com.renvozo.library.analytics.sdk.observer.ObserverOwner;
import com.renvozo.library.analytics.sdk.observer.ObserverSubject;
import com.renvozo.library.analytics.sdk.observer.ProcessObserver;
import com.renvozo.library.analytics.sdk.observer.SubjectDelegate;
import com.renvozo.library.analytics.sdk.observer.param.ActivityParam;
import com.renvozo.library.analytics.sdk.storage.StorageManager;
import com.renvozo.library.gdprsdk.GDPRManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 整个统计 SDK 的 Application 应用上下文
 *
 */
public class TeemoContext implements Initializer {
    private static final String TAG = "TeemoContext";
    /**
     * The holder reference is written in setup and read by instance() from any thread; volatile
     * makes that write visible without locking.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile ITeemoContextHolder TEEMO_CTX_HOLDER;
    /**
     * Set in the constructor before any other field, because the GDPR check and
     * Config.startInitialization both read it.
     */
    private final Context mContext;
    private final Config mConfig;
    private final StorageManager mStorageManager;
    private final Gid.GidProvider mGidProvider;
    private final Gid.GidChangedCallback mGidChangedCallback;
    /**
     * This and the tracker and lifecycle fields below come straight from the Builder, so any whose
     * setter was never called stay null.
     */
    private final Collector<Activity, ActivityParam> mActivityParamCollector;
    private final PageLifecycle<ObserverAtom<ActivityParam>> mActivityTask;
    private final PageLifecycle<ObserverAtom<ActivityParam>> mActivityPageInscriber;
    private final EventTracker mEventTracker;
    private final PageTracker mPageTracker;
    private final CloudControlCenter mCloudControlCenter;
    private final EmergencyCloudControl mEmergencyCloudControl;
    //Permission
    private final PermissionSwitcherManager mPermissionSwitcherManager;
    //lifecycle
    private final boolean mInMainProcess;
    /**
     * Created from this in the constructor; getActivityLifecycleCallbacks returns the same object
     * on every call.
     */
    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;
    /**
     * Not final: getObserverCenter creates it on first use, under the instance lock.
     */
    private ObserverCenter mObserverCenter;
    //gdpr
    private final boolean mIsInGDPR;
    //content provider plugin
    private final HashMap<String, IContentProviderPlugin> mContentProviderPlugins;

    /**
     * Groups the four observer subjects so observers can register before or after initialization.
     * setup's background task reads mPermissionSubject and calls notifyProcessObserver directly.
     */
    public static class ObserverCenter {

        private final ObserverSubject<AppVisibilityObserver> mAppVisibilitySubject;
        private final ObserverSubject<EventAddedObserver> mEventAddedSubject;
        private final ObserverSubject<ProcessObserver> mProcessSubject;
        private final ObserverSubject<PermissionSwitcherManager.PermissionObserver> mPermissionSubject;

        public ObserverCenter() {
            // The trailing braces make an anonymous subclass of SubjectDelegate for each observer
            // type.
            mAppVisibilitySubject = new SubjectDelegate<AppVisibilityObserver>() {};
            mEventAddedSubject = new SubjectDelegate<EventAddedObserver>() {};
            mProcessSubject = new SubjectDelegate<ProcessObserver>() {};
            mPermissionSubject = new SubjectDelegate<PermissionSwitcherManager.PermissionObserver>() {};
        }

        /**
         * Builds the parameter only when at least one process observer is registered. The
         * parameter is the current pid as text, so pid 12345 is passed as "12345". setup's task
         * calls this once, after the permission subject is injected.
         */
        private void notifyProcessObserver() {
            if (mProcessSubject.getObserverCount() > 0) {
                final ObserverAtom<String> params = new ObserverAtom<>(String.valueOf(android.os.Process.myPid()));
                mProcessSubject.getObserverDelegate().onProcessStart(params);
            }
        }

        public void registerAppVisibilityObserver(AppVisibilityObserver ob) {
            mAppVisibilitySubject.addObserver(ob);
        }

        /**
         * Unlike registerAppVisibilityObserver, this gives the owner the subject itself, so the
         * owner can work with the subject directly rather than being added to it as an observer.
         */
        public void registerAppVisibilityOwner(ObserverOwner<AppVisibilityObserver> obOwner) {
            obOwner.inject(mAppVisibilitySubject);
        }

        public void registerEventAddedObserver(EventAddedObserver ob) {
            mEventAddedSubject.addObserver(ob);
        }

        public void registerEventAddedOwner(ObserverOwner<EventAddedObserver> ob) {
            ob.inject(mEventAddedSubject);
        }

        public void registerProcessObserver(ProcessObserver ob) {
            mProcessSubject.addObserver(ob);
        }

        public void registerSwitcherObserver(PermissionSwitcherManager.PermissionObserver ob) {
            mPermissionSubject.addObserver(ob);
        }
    }

    /**
     * Order matters here. mContext must be set before the GDPR lookup. mConfig must exist before
     * StorageManager receives this. The cloud control and permission managers come after
     * mStorageManager because they are built from it. Config values stay unset until
     * startInitialization runs.
     */
    private TeemoContext(Builder builder) {
        mContext = builder.context;
        mIsInGDPR = GDPRManager.isInGdpr(mContext);

        mInMainProcess = builder.inMainProcess;
        mConfig = new Config(builder.testConfig);
        // Written straight into Config. Config.startInitialization never touches this field, so
        // the builder's choice survives initialization.
        mConfig.mAllowAutoFetchLocation = builder.allowAutoFetchLocation;
        mStorageManager = new StorageManager(this);

        //获取builder的变量
        mGidProvider = builder.gidProvider;
        mGidChangedCallback = builder.gidChangedCallback;
        mActivityParamCollector = builder.activityParamCollector;
        mActivityTask = builder.activityTask;
        mActivityPageInscriber = builder.activityPageInscriber;
        mEventTracker = builder.eventTracker;
        mPageTracker = builder.pageTracker;

        mCloudControlCenter = new CloudControlCenterImpl(mStorageManager);
        mEmergencyCloudControl = new EmergencyCloudControlImpl(mStorageManager);

        // The builder's defaultNetworkSwitcher, true unless changed, goes to the permission
        // manager with the storage it uses.
        mPermissionSwitcherManager = new PermissionSwitcherManager(mStorageManager, builder.defaultNetworkSwitcher);

        // Built after the trackers and collectors are assigned, since the factory receives this.
        mActivityLifecycleCallbacks = ActivityLifecycleFactory.create(this);

        //callContentProviderPlugin
        mContentProviderPlugins = new HashMap<>();
    }

    /**
     * @return 统计 SDK 的应用上下文对象
     */
    public static TeemoContext instance() {
        // Lazy recovery path. When setup has not run in this process but EventContentProvider
        // already holds a holder, that holder is adopted. The result is null if neither exists, or
        // if the holder has no context yet.
        if (TEEMO_CTX_HOLDER == null && EventContentProvider.instance != null) {
            TEEMO_CTX_HOLDER = (ITeemoContextHolder) EventContentProvider.instance.contentHolder;
        }
        return TEEMO_CTX_HOLDER == null ? null : TEEMO_CTX_HOLDER.getTeemoContext();
    }

    /**
     * Publishes the new context before any initialization has run. The holder is stored
     * statically, given the context, and shared with EventContentProvider when that instance
     * exists. The background job starts only after that.
     */
    private static TeemoContext setup(Builder builder) {
        final TeemoContext ctx = new TeemoContext(builder);
        TEEMO_CTX_HOLDER = builder.ctxHolder;
        TEEMO_CTX_HOLDER.setTeemoContext(ctx);
        if (EventContentProvider.instance != null) {
            EventContentProvider.instance.contentHolder = TEEMO_CTX_HOLDER;
        }

        // Runs inside the InitializerJob on the worker thread. It runs the caller's initializer
        // first, then connects the permission manager to the shared permission subject, then
        // announces the process start. Process observers are therefore notified only after the
        // permission wiring is done.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (builder.initializer != null) {
                    builder.initializer.onInitialized(ctx);
                }
                final ObserverCenter center = ctx.getObserverCenter();
                ctx.mPermissionSwitcherManager.inject(center.mPermissionSubject);
                center.notifyProcessObserver();
            }
        };
        // setup returns without waiting for this thread, so callers may get a context whose
        // isInitialized is still false.
        new Thread(new InitializerJob(ctx, task), "MtAnalytics-init").start();
        return ctx;
    }

    @MainThread
    public void register(String encodedKey, IContentProviderPlugin plugin) {
        // Plain HashMap with no locking, so register and lookup are meant to stay on the main
        // thread. Registering a key again replaces the earlier plugin.
        mContentProviderPlugins.put(encodedKey, plugin);
    }

    @MainThread
    public Bundle callContentProviderPlugin(TeemoContext context, @NonNull String key, @Nullable String args, @Nullable Bundle state) {
        // Returns null when no plugin is registered under key. Otherwise the plugin's own result
        // is returned, with all arguments passed through unchanged.
        IContentProviderPlugin plugin = mContentProviderPlugins.get(key);
        if (plugin == null) {
            return null;
        }

        return plugin.call(context, key, args, state);
    }

    /**
     * teemo_mode is set only by Config.startInitialization, so this and isTestEnvironment return
     * false before initialization or when no test map was given.
     */
    public boolean isImmediateDebugMode() {
        return "immediate_debug".equals(mConfig.teemo_mode);
    }

    public boolean isTestEnvironment() {
        return "internal_test".equals(mConfig.teemo_mode);
    }

    /**
     * 获取全局的 Context。
     *
     * @return Context
     */
    public Context getContext() {
        return mContext;
    }

    public String getAbSdkAesKey() {
        return mConfig.mAbSdkAesKey;
    }

    public byte getAbSdkAesVersion() {
        return mConfig.mAbSdkAesVersion;
    }

    public String getAbSdkUrl() {
        return mConfig.mUrlAbSdk;
    }

    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        return mActivityLifecycleCallbacks;
    }

    public PageLifecycle<ObserverAtom<ActivityParam>> getActivityPageInscriber() {
        return mActivityPageInscriber;
    }

    public Collector<Activity, ActivityParam> getActivityParamCollector() {
        return mActivityParamCollector;
    }

    public PageLifecycle<ObserverAtom<ActivityParam>> getActivityTask() {
        return mActivityTask;
    }

    /**
     * 获取 AppKey
     *
     * @return AppKey
     */
    public String getAppKey() {
        return mConfig.mAppKey;
    }

    /**
     * 获取 AppPwd
     *
     * @return AppPwd
     */
    public String getAppPassword() {
        return mConfig.mAppPassword;
    }

    /**
     * @return the path to SDCard backup for TeemoContext variables
     */
    @Nullable
    public FileHelper getBackupStoragePath() {
        // Null when no common SD-card directory is available. The file name is the app key plus
        // ".mo", so the app key should be loaded first by startInitialization.
        final String sdCommon = Constants.Lazy.SD_CARD_COMMON_DIR;
        return sdCommon == null ? null : new FileHelper(new File(sdCommon), mConfig.mAppKey + ".mo");
    }

    public CloudControlCenter getCloudControlCenter() {
        return mCloudControlCenter;
    }

    public String getCloudControlUrl() {
        // Returns an empty string for a missing or empty template. Otherwise the app key fills the
        // %s in the template; for example, template "x?k=%s" with key "A1" gives "x?k=A1".
        return mConfig.mUrlCloudControl == null || mConfig.mUrlCloudControl.length() == 0 ? "" : String.format(mConfig.mUrlCloudControl, getAppKey());
    }

    public EmergencyCloudControl getEmergencyCloudControl() {
        return mEmergencyCloudControl;
    }

    public String getEmergencyCloudControlUrl() {
        // Same rule as getCloudControlUrl, applied to the emergency control template.
        return mConfig.mUrlEmergencyCloudControl == null || mConfig.mUrlEmergencyCloudControl.length() == 0 ? "" : String.format(mConfig.mUrlEmergencyCloudControl, getAppKey());
    }

    public short getEncryptVersion() {
        return mConfig.mEncryptVersion;
    }

    public EventTracker getEventTracker() {
        return mEventTracker;
    }

    @Nullable
    public Gid.GidChangedCallback getGidChangedCallback() {
        return mGidChangedCallback;
    }

    public Gid.GidProvider getGidProvider() {
        return mGidProvider;
    }

    public String getGidRefreshUrl() {
        return mConfig.mUrlGidRefresh;
    }

    @Nullable
    public FileHelper getLogFilePath() {
        final String sdCommon = Constants.Lazy.SD_CARD_COMMON_DIR;
        // Same directory rule as the backup path, but the file is the app key plus ".log".
        return sdCommon == null ? null : new FileHelper(new File(sdCommon), mConfig.mAppKey + ".log");
    }

    /**
     * 观察者
     */
    @WorkerThread
    public synchronized ObserverCenter getObserverCenter() {
        // Synchronized, so concurrent first calls still create exactly one ObserverCenter, and
        // every caller shares it.
        if (mObserverCenter == null) {
            mObserverCenter = new ObserverCenter();
        }
        return mObserverCenter;
    }

    public PageTracker getPageTracker() {
        return mPageTracker;
    }

    @NonNull
    public FileHelper getPrivatizedStoragePath() {
        // Context.getDir creates the private directory if needed, so this path never depends on
        // external storage.
        final File dbDir = mContext.getDir(Constants.CONTEXT_DIR, Context.MODE_PRIVATE);
        return new FileHelper(dbDir, "TeemoPrefs.mo");
    }

    public String getRsaKey() {
        return mConfig.mRsaKey;
    }

    /**
     * 获取数据库版本
     *
     * @return Schema Version
     */
    public byte getSchemaVersion() {
        // Fixed database schema version of this build. It is not read from Config.
        return 4;
    }

    /**
     * @return the path to SharePrefs of TeemoContext
     */
    @Nullable
    public FileHelper getSharedStoragePath() {
        final String sdCommon = Constants.Lazy.SD_CARD_COMMON_DIR;
        // Unlike the backup and log files, this name does not include the app key.
        return sdCommon == null ? null : new FileHelper(new File(sdCommon), "SharePrefs.mo");
    }

    @NonNull
    public StorageManager getStorageManager() {
        return mStorageManager;
    }

    public String getUploadDataUrl() {
        return mConfig.mUrlUpload;
    }

    public boolean isAutoFetchLocationEnabled() {
        return mConfig.mAllowAutoFetchLocation;
    }

    public boolean isInGDPR() {
        return mIsInGDPR;
    }

    @Override
    public boolean isInitialized() {
        // Readiness needs all three parts. Config counts as ready only once its key, password, RSA
        // key and encrypt version are loaded.
        return mConfig.isInitialized()
                && mStorageManager.isInitialized()
                && mPermissionSwitcherManager.isInitialized();
    }

    public boolean isMainProcess() {
        return mInMainProcess;
    }

    /**
     * 对应某种权限模式是否开启
     *
     * @param switcher 权限模式
     * @return true-开启，false-关闭
     */
    public boolean isSwitchOn(Switcher switcher) {
        // Switchers that are not cloud-control-only are answered by the persisted permission
        // state. Of the cloud-control-only ones, APP_LIST and LOCATION are answered by emergency
        // cloud control, and any other returns false.
        if (!switcher.isCloudControlOnly()) {
            return mPermissionSwitcherManager.isSwitchOn(switcher);
        }

        if (switcher == Switcher.APP_LIST) {
            return getEmergencyCloudControl().isAppListOn();
        }

        if (switcher == Switcher.LOCATION) {
            return getEmergencyCloudControl().isLocaltionOn();
        }

        return false;
    }

    public boolean isTeemoProcess() {
        // Fixed to false here.
        return false;
    }

    @Override
    public void startInitialization() {
        // Config is initialized first, then storage, then permissions. Config's values, such as
        // the app key used for file names, are in place before the other two start.
        mConfig.startInitialization();
        mStorageManager.startInitialization();
        mPermissionSwitcherManager.startInitialization();
    }

    /**
     * 关闭权限模式
     *
     * @param immediately 是否马上持久化
     * @param switchers   需要更改的权限类型
     */
    public void switchOff(boolean immediately, Switcher... switchers) {
        // Delegates to the permission manager. immediately decides whether the new state is
        // persisted right away.
        mPermissionSwitcherManager.switchOff(immediately, switchers);
    }

    /**
     * 开启权限模式
     *
     * @param immediately 是否马上持久化
     * @param switchers   需要更改的权限类型
     */
    public void switchOn(boolean immediately, Switcher... switchers) {
        mPermissionSwitcherManager.switchOn(immediately, switchers);
    }

    public interface IContentProviderPlugin {
        Bundle call(TeemoContext context, @NonNull String key, @Nullable String args, @Nullable Bundle state);
    }

    /**
     * An inner (non-static) class, so it can read the outer mContext for resources. Every field
     * except the test map stays at its default until startInitialization.
     */
    private class Config implements Initializer {
        private final Map<String, String> mTestConfig;

        private String mAppKey;
        private String mAppPassword;
        private String mAbSdkAesKey;
        private String mUrlAbSdk;
        private String mUrlCloudControl;
        private String mUrlEmergencyCloudControl;
        private String mUrlGidRefresh;
        private byte mAbSdkAesVersion;
        private short mEncryptVersion;
        private String mRsaKey;
        private String mUrlUpload;

        /**
         * Stays null when no test map is supplied or the map lacks the key; the startup log then
         * omits the mode.
         */
        private String teemo_mode = null;
        /**
         * Default only; the TeemoContext constructor always overwrites it with the builder's
         * setting.
         */
        private boolean mAllowAutoFetchLocation = true;

        Config(Map<String, String> testConfig) {
            mTestConfig = testConfig;
        }

        @Override
        public boolean isInitialized() {
            // Requires non-empty key, password and RSA key and a positive encrypt version. A zero
            // version from a missing or zero resource keeps the config uninitialized.
            return !TextUtils.isEmpty(mAppKey)
                    && !TextUtils.isEmpty(mAppPassword)
                    && !TextUtils.isEmpty(mRsaKey)
                    && mEncryptVersion > 0;
        }

        @Override
        public void startInitialization() {
            teemo_mode = mTestConfig == null ? null : mTestConfig.get("teemo_mode");
            // Only "internal_test" reads everything from the map. Any other mode, including
            // "immediate_debug", takes the resource branch.
            if ("internal_test".equals(teemo_mode)) {
                mAppKey = mTestConfig.get("teemo_app_key");
                mAppPassword = mTestConfig.get("teemo_app_password");
                mRsaKey = mTestConfig.get("teemo_rsa_key");
                // Short.parseShort throws NumberFormatException when the version entry is absent
                // or not a number, and that exception leaves this method.
                mEncryptVersion = Short.parseShort(mTestConfig.get("teemo_et_version"));
                mUrlGidRefresh = mTestConfig.get("teemo_url_gid_refresh");
                mUrlUpload = mTestConfig.get("teemo_url_upload");
                mUrlCloudControl = mTestConfig.get("teemo_url_cloud_control");
                mUrlEmergencyCloudControl = mTestConfig.get("teemo_url_emergency_cloud_control");
                mUrlAbSdk = mTestConfig.get("teemo_url_ab");
                mAbSdkAesKey = mTestConfig.get("teemo_ab_aes_key");
                final String aesVer = mTestConfig.get("teemo_ab_aes_version");
                // The AB AES version is parsed only when the entry is non-empty; otherwise it
                // keeps its default of 0.
                if (aesVer != null && aesVer.length() > 0) {
                    mAbSdkAesVersion = Byte.parseByte(aesVer);
                }
            } else {
                // Keys and encrypt version come from the app's resources. The endpoint URLs are
                // fixed, and the two control URLs keep a %s for the app key.
                final Resources resources = mContext.getResources();
                mAppKey = resources.getString(R.string.teemo_app_key);
                mAppPassword = resources.getString(R.string.teemo_app_password);
                mRsaKey = resources.getString(R.string.teemo_rsa_key);
                mEncryptVersion = (short) resources.getInteger(R.integer.teemo_et_version);
                mUrlGidRefresh = "https://gid.stats.example/refresh_gid";
                mUrlUpload = "https://upload.stats.example/plain";
                mUrlCloudControl = "https://upload.stats.example/control?app_key=%s";
                mUrlEmergencyCloudControl = "https://upload.stats.example/urgent_control?app_key=%s";
                mUrlAbSdk = "https://ab.stats.example/ab_allot";
                // The AB key and version are optional. If either resource lookup throws, the
                // exception is ignored and the field not yet assigned keeps its default, null or
                // 0.
                try {
                    mAbSdkAesKey = resources.getString(R.string.teemo_ab_aes_key);
                    mAbSdkAesVersion = (byte) resources.getInteger(R.integer.teemo_ab_aes_version);
                } catch (Exception e) {
                    //nothing
                }
            }
            // Logs the app key, adding the mode only when one is set.
            TeemoLog.i(TAG, "Start with AppKey: %s%s", mAppKey, teemo_mode == null ? "" : " in mode " + teemo_mode);
        }
    }

    public interface TeemoContextInitializer {
        void onInitialized(TeemoContext ctx);
    }

    /**
     * The context and holder are fixed at construction. Other settings are optional: objects
     * default to null, inMainProcess to false, and the network switcher and location flags to
     * true.
     */
    public static class Builder {
        final Context context;
        final ITeemoContextHolder ctxHolder;
        Collector<Activity, ActivityParam> activityParamCollector;
        PageLifecycle<ObserverAtom<ActivityParam>> activityTask;
        PageLifecycle<ObserverAtom<ActivityParam>> activityPageInscriber;
        EventTracker eventTracker;
        PageTracker pageTracker;
        TeemoContextInitializer initializer;
        Gid.GidProvider gidProvider;
        @Nullable
        Gid.GidChangedCallback gidChangedCallback;
        boolean inMainProcess;
        Map<String, String> testConfig;
        boolean defaultNetworkSwitcher = true;
        boolean allowAutoFetchLocation = true;

        public Builder(Context context, @NonNull ITeemoContextHolder ctxHolder) {
            this.context = context;
            this.ctxHolder = ctxHolder;
        }

            public Builder setActivityParamCollector(Collector<Activity, ActivityParam>
            activityParamCollector) {
            this.activityParamCollector = activityParamCollector;
            return this;
        }

        public Builder setActivityTask(PageLifecycle<ObserverAtom<ActivityParam>>
        activityTask) {
            this.activityTask = activityTask;
            return this;
        }

        public Builder setActivityPageInscriber(PageLifecycle<ObserverAtom<ActivityParam>>
        activityPageInscriber) {
            this.activityPageInscriber = activityPageInscriber;
            return this;
        }

        public Builder setEventTracker(EventTracker eventTracker) {
            this.eventTracker = eventTracker;
            return this;
        }

        public Builder setPageTracker(PageTracker pageTracker) {
            this.pageTracker = pageTracker;
            return this;
        }

        public Builder setInitializer(TeemoContextInitializer initializer) {
            this.initializer = initializer;
            return this;
        }

        public Builder setGidProvider(Gid.GidProvider gidProvider) {
            this.gidProvider = gidProvider;
            return this;
        }

        public Builder setGidChangedCallback(@Nullable Gid.GidChangedCallback gidChangedCallback) {
            this.gidChangedCallback = gidChangedCallback;
            return this;
        }

        public Builder setInMainProcess(boolean inMainProcess) {
            this.inMainProcess = inMainProcess;
            return this;
        }

        public Builder setTestConfig(Map<String, String> testConfig) {
            this.testConfig = testConfig;
            return this;
        }

        public Builder setDefaultNetworkSwitcher(boolean defaultNetworkSwitcher) {
            this.defaultNetworkSwitcher = defaultNetworkSwitcher;
            return this;
        }

        public Builder setEnableAutoFetchLocation(boolean allowAutoFetchLocation) {
            this.allowAutoFetchLocation = allowAutoFetchLocation;
            return this;
        }

        /**
         * Each call builds a new context and makes the holder point at it, replacing any earlier
         * one.
         */
        public TeemoContext setup() {

            return TeemoContext.setup(this);
        }
    }
}
