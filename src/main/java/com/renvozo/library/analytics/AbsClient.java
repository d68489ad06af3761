/*
 * Base of the analytics client. Its constructor, allowed once per holder, builds a TeemoContext
 * from the Config, letting subclasses change the builder through onBuild and read the result in
 * onBuildAfter. It then registers the context's lifecycle callbacks and a default uncaught
 * exception handler. A static volatile holder shared by every instance lets getAgent reach the
 * running client, falling back to the holder kept by EventContentProvider. The setters store
 * global parameters through EventStoreManager, the track calls forward to the context's trackers,
 * and presetAutoEventParams hands parameters to a content provider on a background job.
 */
package com.renvozo.library.analytics;

import android.content.ContentResolver;
import com.renvozo.library.analytics.sdk.module.event.Event;
import android.content.ContentValues;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Xml;

import com.renvozo.library.analytics.core.ActivityPageCollector;
import com.renvozo.library.analytics.core.ActivityPageInscriber;
import com.renvozo.library.analytics.core.ActivityTask;
import com.renvozo.library.analytics.core.provider.TaskConstants;
import com.renvozo.library.analytics.gid.GidHelper;
import com.renvozo.library.analytics.sdk.collection.EventCollector;
import com.renvozo.library.analytics.sdk.collection.PageCollector;
import com.renvozo.library.analytics.sdk.content.Constants;
import com.renvozo.library.analytics.sdk.content.Switcher;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.EventTracker;
import com.renvozo.library.analytics.sdk.contract.Gid;
import com.renvozo.library.analytics.sdk.contract.MainProcess;
import com.renvozo.library.analytics.sdk.contract.PageTracker;
import com.renvozo.library.analytics.sdk.db.EventContentProvider;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.entry.LocationEntity;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;
import com.renvozo.library.analytics.sdk.utils.IoUtil;
import com.renvozo.library.analytics.setup.SetupClient;
import com.renvozo.library.analytics.setup.UncaughtExceptionHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * The abstract Teemo client instance.
 */
abstract class AbsClient implements TeemoContext.TeemoContextInitializer, SetupClient {
    /**
     * Assigned once, after onBuild returns, so it is still null while a subclass's onBuild runs.
     */
    final TeemoContext mTeemoContext;

    /**
     * Throws if the shared holder already has an agent, so a second construction in the process
     * fails before changing anything.
     */
    AbsClient(Teemo.Config config) {
        if (TEEMO_HOLDER != null && TEEMO_HOLDER.getTeemoAgent() != null) {
            throw new UnsupportedOperationException("Teemo should be initialized for once only.");
        }
        // The config's holder becomes the shared holder and points at this instance before the
        // context is built.
        TEEMO_HOLDER = config.mTeemoHolder;
        TEEMO_HOLDER.setTeemoAgent(this);

        // 设置 Log
        TeemoLog.setLevel(config.mLogConsoleLevel.mLevel, config.mLogFileLevel.mLevel);

        // Read before the builder is made so the parsed map can be handed to it; null when no file
        // exists or parsing fails.
        Map<String, String> testConfig = tryLoadTestConfig(config);

        TeemoContext.Builder builder = new TeemoContext.Builder(config.mApplication, config.mTeemoHolder)
                .setTestConfig(testConfig)
                .setDefaultNetworkSwitcher(config.mDefaultNetworkSwitcher)
                .setInitializer(this)
                .setGidProvider(GidHelper.getGidProvider())
                .setGidChangedCallback(buildGidChangedCallback(config.mGidChangedListener))
                .setEventTracker(new EventCollector())
                .setPageTracker(new PageCollector())
                .setActivityParamCollector(new ActivityPageCollector(config.mActivityPageRecordTag))
                .setActivityTask(new ActivityTask())
                .setActivityPageInscriber(new ActivityPageInscriber())
                .setEnableAutoFetchLocation(config.mAllowAutoFetchLocation);

        // 二次定制
        onBuild(builder);

        // setup runs only after onBuild so subclass changes to the builder take effect;
        // onBuildAfter then gets the finished context.
        mTeemoContext = builder.setup();
        onBuildAfter(mTeemoContext);

        // 注册回调
        config.mApplication.registerActivityLifecycleCallbacks(mTeemoContext.getActivityLifecycleCallbacks());
        // A no-op in this class; subclasses may override it to use the listener.
        setupSessionListener(config.mSessionListener);

        // 设置系统 UncaughtExceptionHandler
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler());
    }

    private static final String EXCEPTION_MSG
            = "Please, initialize Teemo by calling 'Teemo.setup(Application).start()' before this invocation!";

    /**
     * Shared by every instance and read from any thread, hence volatile.
     */
    private static volatile ITeemoHolder TEEMO_HOLDER;

    /**
     * If the holder is still null and EventContentProvider has an instance, its content holder is
     * cast and reused; if there is still no agent, it throws with EXCEPTION_MSG.
     */
    static final SetupClient getAgent() {
        if (TEEMO_HOLDER == null && EventContentProvider.instance != null) {
            // 状态恢复
            TEEMO_HOLDER = (ITeemoHolder) EventContentProvider.instance.contentHolder;
        }

        if (TEEMO_HOLDER == null || TEEMO_HOLDER.getTeemoAgent() == null) {
            throw new UnsupportedOperationException(EXCEPTION_MSG);
        }

        return TEEMO_HOLDER.getTeemoAgent();
    }

    /**
     * Looks for AnalyticsConfig.xml under the SD card directory and returns null when the
     * directory or file is missing.
     */
    private static Map<String, String> tryLoadTestConfig(Teemo.Config config) {
        Map<String, String> testConfig;
        testConfig = null;
        String sdCardDir = Constants.Lazy.SD_CARD_DIR;
        if (sdCardDir != null) {
            String path = sdCardDir + File.separator + "AnalyticsConfig.xml";
            File file = new File(path);
            if (file.exists()) {
                // Set as soon as the file exists, before parsing, so debug mode stays on even if
                // the parse fails.
                Constants.IN_DEBUG = true;
                BufferedInputStream bis = null;
                try {
                    bis = new BufferedInputStream(new FileInputStream(file));
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(bis, "UTF-8");
                    testConfig = new HashMap<>(16);
                    int eventType = parser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                // Tags without attributes are skipped, and the key is the value of
                                // the first attribute whatever its name; for example <item
                                // name="a">b</item> adds a→b. nextText throws on an element that
                                // holds child tags, which voids the whole map.
                                if (parser.getAttributeCount() > 0) {
                                    testConfig.put(parser.getAttributeValue(0), parser.nextText());
                                }
                                break;
                            case XmlPullParser.TEXT:
                            case XmlPullParser.END_TAG:
                            default:
                        }
                        eventType = parser.next();
                    }
                } catch (Exception e) {
                    // a config that fails to parse is not used at all
                    testConfig = null;
                    e.printStackTrace();
                } finally {
                    // Closes the stream whether parsing succeeded or threw.
                    IoUtil.close(bis);
                }
            }
        }
        return testConfig;
    }

    @Override
    public void onInitialized(TeemoContext context) {

    }

    @Override
    public void onKillProcess() {
        // Pushes pending crash data for this context with a null second argument.
        UncaughtExceptionHandler.pushCrash(mTeemoContext, null);
    }

    @MainProcess
    Gid.GidChangedCallback buildGidChangedCallback(@Nullable GidChangedListener listener) {
        return null;
    }

    abstract void onBuild(TeemoContext.Builder builder);

    abstract void onBuildAfter(TeemoContext teemoContext);

    void setupSessionListener(SessionListener listener) {
    }

    @Override
    public String getGid() {
        // Asks the provider on every call, passing isMainProcess, so the result reflects the
        // provider's current state.
        return mTeemoContext.getGidProvider().get(mTeemoContext, isMainProcess()).getId();
    }

    @Override
    public int getGidStatus() {
        return mTeemoContext.getGidProvider().get(mTeemoContext, isMainProcess()).getStatus();
    }

    protected abstract boolean isMainProcess();

    @Override
    @MainProcess
    public void switchOn(boolean immediate, Switcher... switchers) {
    }

    @Override
    @MainProcess
    public void switchOff(boolean immediate, Switcher... switchers) {
    }

    @Override
    public boolean isSwitchOn(Switcher switcher) {
        return mTeemoContext.isSwitchOn(switcher);
    }

    @Override
    public void setUserId(String userId) {
        // Stored as a global parameter under the key uid; the other setters below use their own
        // keys in the same way.
        EventStoreManager.addGlobalParams(mTeemoContext.getContext(), "uid", userId);
    }

    @MainProcess
    @Override
    public void setStartSource(String source, String medium, String term, final String content) {
    }

    @Override
    public void setStartSource(Uri uri) {

    }

    @Override
    public void setChannel(String channel) {
        EventStoreManager.addGlobalParams(mTeemoContext.getContext(), "channel", channel);
    }

    @Override
    public void setLocation(double lat, double lng) {
        // Latitude and longitude are first turned into one string by LocationEntity.
        String locationStr = LocationEntity.toString(lat, lng);
        EventStoreManager.addGlobalParams(mTeemoContext.getContext(), "location", locationStr);

    }

    @Deprecated
    @Override
    public void setAbCodes(String abCodes) {
        // 使用全局属性设置功能
        EventStoreManager.addGlobalParams(mTeemoContext.getContext(), "ab", abCodes);
    }

    @Override
    public void setAdvertising(String advertising) {
        // Besides the global parameter, the value is also handed to GidHelper.
        EventStoreManager.addGlobalParams(mTeemoContext.getContext(), "ads", advertising);
        GidHelper.setAdvertisingId(advertising);
    }

    @Override
    public void trackEvent(Event event) {
        // A null tracker makes the call a silent no-op; both page methods below follow the same
        // rule.
        EventTracker eventTracker = mTeemoContext.getEventTracker();
        if (eventTracker != null) {
            eventTracker.track(event);
        }
    }

    @Override
    public void trackPageStart(final String pageId, final EventParam.Param... params) {
        PageTracker pageTracker = mTeemoContext.getPageTracker();
        if (pageTracker != null) {
            pageTracker.trackPageStart(pageId, params);
        }
    }

    @Override
    public void trackPageStop(String mPageId, EventParam.Param... params) {
        PageTracker pageTracker = mTeemoContext.getPageTracker();
        if (pageTracker != null) {
            pageTracker.trackPageStop(mPageId, params);
        }
    }

    @Override
    public void presetAutoEventParams(final String autoEvent, final EventParam.Param... params) {
        // Returns at once for null or empty params or for any event other than app_start and
        // app_end.
        if (params == null || params.length == 0) {
            return;
        }
        if (!"app_start".equals(autoEvent) && !"app_end".equals(autoEvent)) {
            return;
        }
        // Posted to the JobEngine scheduler, so the insert happens after this method has returned.
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {

                String uriString = TaskConstants.getProviderUri(TeemoContext.instance().getContext(), "setAutoEventParams");
                // The key is the current process id followed by ":0", for example 1234:0, and the
                // event name goes in a second query parameter.
                Uri parsedUri = Uri.parse(uriString).buildUpon()
                        .appendQueryParameter("key", android.os.Process.myPid() + ":" + 0)
                        .appendQueryParameter("event", autoEvent).build();

                ContentValues values = new ContentValues();
                // Null params and params whose name or value is empty are left out; if all are
                // left out, the insert still runs with empty values.
                for (EventParam.Param param : params) {
                    if (param != null) {
                        if (!TextUtils.isEmpty(param.name) && !TextUtils.isEmpty(param.value)) {
                            values.put(param.name, param.value);
                        }
                    }
                }
                ContentResolver reslover = TeemoContext.instance().getContext().getContentResolver();
                Uri uri = null;
                // An exception from the insert is printed, and both that case and a null result
                // end in the failure log below.
                try {
                    uri = reslover.insert(parsedUri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (uri == null) {
                    TeemoLog.e("AbsClient", "presetAutoEventParams failed:" + autoEvent);
                }
            }
        });
    }
}
