/*
 * Base for the enabled and disabled clients. The constructor builds the ContentDispatcher from the
 * builder and an optional XML config file, then lets the subclass adjust the builder through
 * configure. It publishes itself in the shared static container so getInstance can find it, then
 * runs onInitialized, saves extra params, hooks activity callbacks and installs the crash handler.
 * The ClientApi methods forward to the dispatcher's observers, or to EventStoreManager with the
 * dispatcher's context. Until a constructor has stored the container, getInstance throws, unless
 * EventContentProvider already holds one.
 */
package com.renvozo.library.analytics;

import com.renvozo.library.analytics.Teemo.TeemoBuilder;
import android.content.ContentValues;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Xml;

import com.renvozo.library.analytics.client.ClientApi;
import com.renvozo.library.analytics.client.CrashHandler;
import com.renvozo.library.analytics.core.ActivityTracker;
import com.renvozo.library.analytics.core.EventCache;
import com.renvozo.library.analytics.core.SessionTracker;
import com.renvozo.library.analytics.gid.GidManager;
import com.renvozo.library.analytics.sdk.collection.EventCollector;
import com.renvozo.library.analytics.sdk.collection.PageCollector;
import com.renvozo.library.analytics.sdk.content.ContentDispatcher;
import com.renvozo.library.analytics.sdk.content.SdkConstants;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;
import com.renvozo.library.analytics.sdk.logging.Logger;
import com.renvozo.library.analytics.sdk.module.event.Event;
import com.renvozo.library.analytics.sdk.observer.EventObserver;
import com.renvozo.library.analytics.sdk.observer.PageObserver;
import com.renvozo.library.analytics.sdk.observer.SessionObserver;
import com.renvozo.library.analytics.sdk.utils.IoUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * The client which manages the lifecycle of analytics client and
 * hold the instance of {@link ContentDispatcher}.
 */
abstract class TeemoClientBase implements ClientApi, ContentDispatcher.Listener {
    /**
     * Volatile so a container published on one thread is seen by getInstance on others. It can
     * also be filled lazily from EventContentProvider.
     */
    private static volatile ClientContainer container;
    /**
     * Assigned once in the constructor; the forwarding methods read its context and observers.
     */
    final ContentDispatcher core;

    /**
     * Singleton constructor.
     *  @param builder The builder created by user.
     */
    TeemoClientBase(TeemoBuilder builder) {
        // Only one live client is allowed per application instance. A container left over with no
        // client in it, or with the client of an earlier application instance, gets replaced.
        if (container != null && container.getClient() != null
                && ((TeemoClientBase) container.getClient()).core.getContext() == builder.application.getApplicationContext()) {
            // Thrown only when the container already holds a client whose dispatcher uses this
            // same application context; in any other case a second construction goes ahead.
            throw new UnsupportedOperationException("Teemo should be initialized for once only.");
        }
        // Init logging utils.
        Logger.setLevels(builder.logConsoleLevel.level, builder.logFileLevel.level);
        // This is null when there is no directory, no file, or a parse failure, and the dispatcher
        // builder then receives null as its config map.
        Map<String, String> configMap = readConfig(builder);
        // Teemo.setup fills clientHolder before constructing a client, so it is not null when it
        // reaches this point.
        ContentDispatcher.Builder contentBuilder = new ContentDispatcher.Builder(builder.application, builder.clientHolder);
        contentBuilder.setConfigMap(configMap)
                .setEnabled(builder.enabled)
                .setListener(this)
                .setGid(GidManager.getInstance())
                .setProviderInfo(toProviderInfo(builder.providerInfo))
                .setSwitchCollector(new EventCollector())
                .setPageCollector(new PageCollector())
                .setEventCache(new EventCache(builder.logFileSize))
                .setSessionTracker(new SessionTracker())
                .setActivityTracker(new ActivityTracker())
                .setAutoStart(builder.autoStart)
                .setPrivacyFlags(builder.privacyFlags);

        // The subclass hook runs after every shared setting and before build, so it can override
        // any of them.
        configure(contentBuilder);

        // build must finish before the container is published, because the forwarding methods
        // dereference core.
        core = contentBuilder.build();
        // From here on, getInstance returns this object; core is already set.
        container = builder.clientHolder;
        container.setClient(this);
        // onInitialized and the later steps run with this client already reachable through
        // getInstance.
        onInitialized(core);
        // Save the extra params.
        if (builder.extraParams != null && isEnabled()) {
            // Only an enabled client saves them; the disabled client ignores the builder's extra
            // params.
            saveMap(builder.extraParams);
        }
        // Register to application's lifecycle manager.
        builder.application.registerActivityLifecycleCallbacks(core.getActivityCallbacks());
        // Set the session listener
        setSessionHandler(builder.sessionListener);
        //设置异常捕获工具
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    /**
     * The TeemoClients' singleton accessor, all the clients will call this
     * to get the available instance of {@link ClientApi}.
     *
     * @return The singleton instance.
     * @throws UnsupportedOperationException If Teemo has not been initialized.
     */
    final static ClientApi getInstance() {
        // Before any constructor has run in this process, the provider's contentHolder is adopted
        // as the container, cast to ClientContainer.
        if (container == null && EventContentProvider.instance != null) {
            container = (ClientContainer) EventContentProvider.instance.contentHolder;
        }
        // This also covers a container that exists but has no client set yet.
        if (container == null || container.getClient() == null) {
            throw new UnsupportedOperationException("Please, initialize Teemo by calling 'Teemo.setup(Application).start()' before this invocation!");
        }
        return container.getClient();
    }

    /**
     * Reads AnalyticsConfig.xml from the Teemo directory. Each start tag with at least one
     * attribute gives one entry: the first attribute's value is the key and the tag's text is the
     * value. For example, <item name="host">x</item> gives host mapped to x. A later duplicate key
     * overwrites an earlier one.
     */
    private static Map<String, String> readConfig(TeemoBuilder builder) {
        String cfgPath = SdkConstants.StorageUtils.getTeemoDirectory();
        if (cfgPath == null) {
            return null;
        }
        cfgPath = cfgPath + File.separator + "AnalyticsConfig.xml";
        File cfgFile = new File(cfgPath);
        if (!cfgFile.exists()) {
            return null;
        }
        // The file's presence alone turns on debug mode, even if parsing then fails.
        SdkConstants.debugMode = true;
        Map<String, String> ret = null;
        BufferedInputStream input = null;
        try {
            input = new BufferedInputStream(new FileInputStream(cfgFile));
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, "UTF-8");
            ret = new HashMap<>(16);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (parser.getAttributeCount() > 0) {
                            String key = parser.getAttributeValue(0);
                            // nextText moves the parser to the matching end tag, so the following
                            // next call continues after the element. A tag that holds child
                            // elements makes it throw.
                            String value = parser.nextText();
                            ret.put(key, value);
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards the entries read so far instead of returning a partial map.
            ret = null;
        } finally {
            IoUtil.close(input);
        }
        return ret;
    }

    /**
     * Method for children to configure the dispatcher.
     *
     * @param dispatcher The dispatcher builder to configure.
     */
    abstract void configure(ContentDispatcher.Builder dispatcher);


    /**
     * By default no session listener is given; only the enabled client wraps the ProviderInfo.
     */
    SessionObserver.Listener toProviderInfo(@Nullable ProviderInfo provider) {
        return null;
    }

    /**
     * Method for children to attach modules.
     *
     * @param data the data context created.
     */
    abstract void onInitialized(ContentDispatcher data);


    /**
     * If the current client is enabled.
     *
     * @return True for enabled client.
     */
    protected abstract boolean isEnabled();


    /**
     * Sends out an event.
     *
     * @param event The event to log.
     */
    @Override
    public void sendEvent(DurationEvent event) {
        final EventObserver dispatch = core.getEventDispatch();
        // When the dispatcher has no event observer, the event is dropped without notice.
        if (dispatch != null) {
            dispatch.onEvent(event);
        }
    }

    @Override
    public void setUid(String uid) {
        EventStoreManager.addGlobalParams(core.getContext(), "uid", uid);
    }

    @Override
    public void onEvent(String eventId, Event.Param... params) {
        final PageObserver pageSink = core.getPageSink();
        if (pageSink != null) {
            pageSink.onEvent(eventId, params);
        }
    }

    @Override
    public void onTimedEvent(String eventId, Event.Param... params) {
        final PageObserver pageSink = core.getPageSink();
        if (pageSink != null) {
            pageSink.onTimedEvent(eventId, params);
        }
    }

    @Override
    public String getTeemoId() {
        // The isEnabled result is passed along to the identity factory together with the
        // dispatcher.
        return core.getIdentityFactory().getIdentity(core, isEnabled()).getId();
    }

    @Override
    public void onDataInit(ContentDispatcher dataContext) {
        //NOOP
    }

    public void saveMap(HashMap<String, String> param) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            String k = entry.getKey();
            String v = entry.getValue();
            // A null value is stored as an empty string, and an entry with a null or empty key is
            // skipped. All remaining pairs go to EventStoreManager in one update.
            if (v == null) {
                v = "";
            }
            if (!TextUtils.isEmpty(k)) {
                values.put(k, v);
            }
        }
        EventStoreManager.updateAppGlobalParams(core.getContext(), values);
    }

    @Override
    public void onLogEvent(String eventId, String sourceExt, String clickUrl, String exposureUrl) {
        //NOOP
    }


    @Override
    public void setChannel(String channel) {
        EventStoreManager.addGlobalParams(core.getContext(), "channel", channel);
    }

    @Override
    @Deprecated
    public void setAbTest(String abTest) {
        EventStoreManager.addGlobalParams(core.getContext(), "ab", abTest);
    }

    @Override
    public void clearData() {
        CrashHandler.dispatchClear(core, null);
    }

    /**
     * By default the handler is ignored; the enabled client overrides this to register a receiver.
     */
    void setSessionHandler(SessionHandler handler) {
        //NOOP
    }
}
