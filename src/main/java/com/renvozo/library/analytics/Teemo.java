package com.renvozo.library.analytics;

import android.app.Application;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.analytics.client.ClientApi;
import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.content.PrivacyControl;
import com.renvozo.library.analytics.sdk.content.Switcher;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.entry.LocationEntity;
import com.renvozo.library.analytics.sdk.logging.Logger;
import com.renvozo.library.analytics.sdk.module.event.Event;
import com.renvozo.library.analytics.sdk.utils.ProcessUtils;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The facade object to issue the analytics instructions.
 */
public class Teemo {

    /**
     * Creates a new {@link TeemoBuilder} with an {@link Application} to
     * initialize analytics environment.
     *
     * @param application The application instance.
     * @return A builder to initialize analytics client
     */
    public static TeemoBuilder newBuilder(Application application) {
        return new TeemoBuilder(application);
    }

    /**
     * Creates a event with the given event ID, duration, type and values.
     *
     * @param eventType The type of the event.
     * @param subType   The sub type of the event.
     * @param eventId   The event ID.
     * @param timestamp The event timestamp.
     * @param durationTwice The duration.
     * @param params    The event values to log.
     */
    public static void logEvent(final int eventType, final int subType, final String eventId, long timestamp, final int durationTwice, Event.Param... params) {
        // The timestamp and duration are forwarded exactly as given.
        getClient().sendEvent(new DurationEvent(eventType, subType, eventId, timestamp, durationTwice, params));
    }

    /**
     * Creates an event with the given event ID, type and values.
     *
     * @param eventType The type of the event.
     * @param subType   The sub type of the event.
     * @param eventId   The event ID.
     * @param params    The event values to log.
     */
    public static void logEvent(int eventType, int subType, String eventId, Event.Param... params) {
        // Timestamp and duration are both 0.
        getClient().sendEvent(new DurationEvent(eventType, subType, eventId, 0, 0, params));
    }

    /**
     * 实验ab设置
     *
     * @param abTest abTest值
     */
    @Deprecated
    public static void setAbTest(String abTest) {
        getClient().setAbTest(abTest);
    }

    /**
     * Creates an ACTION event with the given event ID, duration time and values.
     *
     * @param eventId   The event ID.
     * @param durationTwice The duration.
     * @param params    The event values to log.
     */
    public static void logEventWithDuration(String eventId, long durationTwice, Event.Param... params) {
        getClient().sendEvent(new DurationEvent(eventId, durationTwice, 0, params));
    }

    /**
     * Creates an ACTION event with the given event ID and a single key-value pair.
     *
     * @param eventId    The event ID.
     * @param paramKey   The param key.
     * @param paramValue The param value.
     */
    public static void logEventParam(String eventId, String paramKey, String paramValue) {
        // Both key and value must be non-empty. Otherwise this throws before anything reaches the
        // client.
        if (TextUtils.isEmpty(paramKey) || TextUtils.isEmpty(paramValue)) {
            throw new InvalidParameterException("Call this method paramKey and paramValue can't with null!");
        }
        logEventWithDuration(eventId, 0, new Event.Param(paramKey, paramValue));
    }


    /**
     * Logs an extra event with the four params.
     */
    public static void logEventExtra(String eventId, String sourceExt, String clickUrl, String exposureUrl) {
        getClient().onLogEvent(eventId, sourceExt, clickUrl,exposureUrl);
    }

    /**
     * Creates an ACTION event with the given event ID and values.
     *
     * @param eventId The event ID.
     * @param params  The event values to log.
     */
    public static void logEvent(String eventId, Event.Param... params) {
        getClient().sendEvent(new DurationEvent(eventId, 0, 0, params));
    }

    /**
     * 记录页面事件
     * @param pageId 页面id
     */
    public static void logPageEvent(String pageId) {
        // A page event is a plain ACTION event with pageId as its ID and null params.
        logEvent(pageId, (Event.Param[]) null);
    }

    /**
     * Return if the analytics environment has been initialized.
     *
     * @return If the environment has been initialized.
     * @see #setup(TeemoBuilder)
     */
    public static boolean isInitialized() {

        // This checks the dispatcher singleton, not the client container that getClient() uses.
        return ContentDispatcher.getInstance() != null;
    }

    /**
     * 清除手机本地数据
     */
    public static void clearData() {
        getClient().clearData();
    }


    /**
     * Initializes the analytics SDK environment at startup, which will determine the
     * clients of the SDK(live or disabled, depends of current process)
     * and configure available feature modules.
     * <p>
     * Any further invocation will get a {@link UnsupportedOperationException}
     *
     * @param builder Builder to configure analytics settings.
     * @see #isInitialized()
     * @see TeemoClientBase
     */
    private static void setup(TeemoBuilder builder) {

        final long begin = System.currentTimeMillis();
        // The main process gets the enabled client. Every other process gets the disabled one.
        boolean master = ProcessUtils.isMainProcess(builder.application);

        // A default container is created only when the caller supplied none.
        if (builder.clientHolder == null) {
            builder.clientHolder = new ClientContainer.SimpleClientContainer();
        }

        // Both constructors already store the client in the container. A second setup throws
        // UnsupportedOperationException here, because the container already holds a client.
        TeemoClientBase client = master ? new EnabledTeemoClient(builder) : new DisabledTeemoClient(builder);
        builder.clientHolder.setClient(client);
        Logger.info("Teemo", "TimeElapsed(%s):%sms", "Teemo.setup",
                (System.currentTimeMillis() - begin));
    }

    /**
     * To get the client of Teemo framework.
     *
     * @return The Teemo client.
     */
    final static ClientApi getClient() {
        // Throws UnsupportedOperationException until setup has run, so every facade method here
        // fails before start().
        return TeemoClientBase.getInstance();
    }

    /**
     * 设置用户唯一标示
     *
     * @param uid 用户id
     */
    public static void setUid(String uid) {
        getClient().setUid(uid);
    }

    /**
     * 打热点
     *
     * @param pageId 页面id
     * @param params 参数
     */
    public static void logSessionEvent(String pageId, Event.Param... params) {
        // Despite its name, this goes to the page sink's onEvent.
        getClient().onEvent(pageId, params);
    }

    /**
     * 获取teemo id,注意不是gid
     *
     * @return String teemo id
     */
    @Nullable
    public static String getTeemoId() {
        return getClient().getTeemoId();
    }

    /**
     * 设置渠道
     *
     * @param channel 渠道
     */
    public static void setChannel(String channel) {
        getClient().setChannel(channel);
    }

    /**
     * 记录开始计时事件
     *
     * @param eventId 事件id
     * @param params 参数
     */
    public static void logTimedEvent(String eventId, Event.Param... params) {
        // This goes to the page sink's onTimedEvent and does nothing when there is no page sink.
        getClient().onTimedEvent(eventId, params);
    }

    /**
     * Version of this SDK, as sent in the device info of the events.
     */
    public static String getVersionName() {
        return "4.1.0";
    }

    public static int getVersionCode() {
        return 410;
    }

    /**
     * The gid the statistics server gave this device, or null while there is none.
     */
    @Nullable
    public static String getGid() {
        ContentDispatcher dispatcher = requireDispatcher();
        return dispatcher.getGidHelper().getGidInfo(dispatcher, false).getId();
    }

    /**
     * Status of the gid: 0 none yet, 1 ok, 2 ok but changed.
     */
    public static int getGidStatus() {
        ContentDispatcher dispatcher = requireDispatcher();
        return dispatcher.getGidHelper().getGidInfo(dispatcher, false).getStatus();
    }

    public static void switchOn(Switcher... switchers) {
        requireDispatcher().switchOn(switchers);
    }

    public static void switchOff(Switcher... switchers) {
        requireDispatcher().switchOff(switchers);
    }

    public static boolean isSwitchOn(Switcher switcher) {
        return requireDispatcher().isSwitchOn(switcher);
    }

    /**
     * The app is about to kill its process: ask for the stored events to go out now.
     */
    public static void onKillProcess() {
        requireDispatcher().getEventDispatch().onEventAdded(103);
    }

    @Deprecated
    public static void setAbCodes(String abCodes) {
        setAbTest(abCodes);
    }

    public static void setUserId(String userId) {
        setUid(userId);
    }

    /**
     * The location put into the device info of the events from now on.
     */
    public static void setLocation(double latitude, double longitude) {
        EventStoreManager.updateEventParams(requireDispatcher().getContext(), "location",
                LocationEntity.toString(longitude, latitude));
    }

    public static void trackEvent(String eventId) {
        logEvent(eventId);
    }

    public static void trackEvent(String eventId, Event.Param... params) {
        logEvent(eventId, params);
    }

    public static void trackEvent(int eventType, int eventSource, String eventId, Event.Param... params) {
        logEvent(eventType, eventSource, eventId, params);
    }

    public static void trackEvent(int eventType, int eventSource, String eventId, long duration, Event.Param... params) {
        logEvent(eventType, eventSource, eventId, 0, (int) duration, params);
    }

    /**
     * Starts a page; {@link #trackPageStop} with the same name stores it with its duration.
     */
    public static void trackPageStart(String pageName, Event.Param... params) {
        logSessionEvent(pageName, params);
    }

    public static void trackPageStop(String pageName, Event.Param... params) {
        logTimedEvent(pageName, params);
    }

    private static ContentDispatcher requireDispatcher() {
        // getClient() throws before setup, the same way for every facade method.
        getClient();
        return ContentDispatcher.getInstance();
    }

    /**
     * Settings of an {@link AbsClient}: the application, the holder of the client and its
     * context, log levels, the default of the NETWORK switch, the listeners, and how page names
     * are taken (0x1 interface, 0x10 annotation, 0x100 class name).
     */
    static final class Config {
        Application mApplication;
        ITeemoHolder mTeemoHolder;
        LogLevel mLogConsoleLevel = LogLevel.DEFAULT_CONSOLE;
        LogLevel mLogFileLevel = LogLevel.DEFAULT_FILE;
        boolean mDefaultNetworkSwitcher = true;
        GidChangedListener mGidChangedListener;
        int mActivityPageRecordTag = 0x11;
        boolean mAllowAutoFetchLocation = true;
        SessionListener mSessionListener;
    }

    /**
     * A builder to create an initialization of {@link Teemo}, such as StartedFlag.
     */
    public static class TeemoBuilder {
        ProviderInfo providerInfo;
        LogLevel logConsoleLevel = LogLevel.DEFAULT_CONSOLE;
        LogLevel logFileLevel = LogLevel.DEFAULT_FILE;
        boolean enabled = true;
        /**
         * This size is handed unchanged to EventCache.
         */
        int logFileSize = 273;
        ClientContainer clientHolder = null;
        boolean autoStart = true;
        SessionHandler sessionListener = null;
        HashMap<String, String> extraParams = null;
        /**
         * One flag per PrivacyControl value, all false until allowAllPrivacy() or another setter
         * changes them.
         */
        boolean[] privacyFlags = new boolean[PrivacyControl.values().length];
        final Application application;

        TeemoBuilder(Application application) {
            this.application = application;
        }

        /**
         * Allow all privacy data to be collected.
         *
         * @return The builder.
         */
        public TeemoBuilder allowAllPrivacy() {
            Arrays.fill(privacyFlags, true);
            return this;
        }

        /**
         * Sets size of single log file.
         *
         * @param maxSize Max file size.
         * @return this
         */
        public TeemoBuilder setLogFileSize(int maxSize) {
            this.logFileSize = maxSize;
            return this;
        }

        /**
         * 设置自定义的client holder
         */
        public TeemoBuilder setClientHolder(ClientContainer holder) {
            this.clientHolder = holder;
            return this;
        }

        /**
         * Sets the logging level of console
         *
         * @param console The level.
         * @return this
         */
        public TeemoBuilder setLogConsoleLevel(LogLevel console) {
            this.logConsoleLevel = console;
            return this;
        }

        /**
         * Has no effect.
         *
         * @param started Started or not.
         * @return this
         */
        public TeemoBuilder setStartedFlag(boolean started) {
            // The value is ignored, because each client sets the started flag for its own process.
            return this;
        }

        /**
         * @param fileLevel The level
         * @return this
         */
        public TeemoBuilder setLogFileLevel(LogLevel fileLevel) {
            this.logFileLevel = fileLevel;
            return this;
        }

        /**
         * Sets the flag of enabled or disabled.
         *
         * @param enabled If enabled.
         * @return The builder.
         */
        public TeemoBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
        
        
		/**
		 * Start initialize analytics with configured parameters.
		 */

		public void start() {
			if (application == null) {
				throw new InvalidParameterException("mApplication isn't null.");
			}
			if (logConsoleLevel == null || logFileLevel == null) {
				throw new InvalidParameterException("LogConsoleLevel and LogFileLevel isn't null.");
			}
			// Setup runs synchronously on the calling thread, including the config file read.
			Teemo.setup(this);

        }
    }
}
