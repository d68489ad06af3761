/*
 * Holds process-wide ad settings in one instance, created through a holder class the first time
 * getInstance is called. It stores the config key that Meitu sends with its sync-load request, the
 * share links, two web page callbacks and the config section objects, each read through a plain
 * getter. As an action observer it reacts to a single action, the settings-fetch update, by
 * telling the shown-ad manager; other actions are only logged.
 */
package com.renvozo.business.ads.meitu;

import android.support.annotation.Keep;

import com.renvozo.business.ads.core.AdsConfigManager;
import com.renvozo.business.ads.core.callback.MtbShareCallback;
import com.renvozo.business.ads.core.shown.ShownAdManager;
import com.renvozo.business.ads.meitu.config.DspConfig;
import com.renvozo.business.ads.meitu.config.AdRequestConfig;
import com.renvozo.business.ads.meitu.config.ExtraConfig;
import com.renvozo.business.ads.meitu.config.SyncLoadConfig;
import com.renvozo.business.ads.meitu.config.items.AdConfig;
import com.renvozo.business.ads.meitu.config.items.BannerConfig;
import com.renvozo.business.ads.meitu.config.items.DspSettings;
import com.renvozo.business.ads.meitu.config.items.FeedConfig;
import com.renvozo.business.ads.meitu.config.items.InterstitialConfig;
import com.renvozo.business.ads.meitu.config.items.LoadConfig;
import com.renvozo.business.ads.meitu.config.items.RenderConfig;
import com.renvozo.business.ads.meitu.config.items.SettingsConfig;
import com.renvozo.business.ads.meitu.config.items.SplashConfig;
import com.renvozo.business.ads.meitu.config.items.StatsConfig;
import com.renvozo.business.ads.meitu.config.items.VideoConfig;
import com.renvozo.business.ads.meitu.callback.web.WebActivityCallback;
import com.renvozo.business.ads.utils.LogUtils;
import com.renvozo.business.ads.utils.observer.ActionObserver;

public class MtbAdSetting implements ActionObserver {

    private static final boolean debug = LogUtils.isEnabled;
    private String configKey;
    private String[] shareLinks;

    /**
     * The three sections from the config package hold the DSP render, request and sync-load
     * settings; the item sections below are read through getInstance, which yields this same
     * object.
     */
    private DspConfig dspRender;
    private AdRequestConfig adRequest;
    private SyncLoadConfig syncLoader;

    private SettingsConfig settingsConfig;
    private AdConfig adConfig;
    private DspSettings dspConfig;
    private StatsConfig statsConfig;
    private BannerConfig bannerConfig;
    private LoadConfig loadConfig;
    private SplashConfig splashConfig;
    private VideoConfig videoConfig;
    private RenderConfig renderConfig;
    private InterstitialConfig interstitialConfig;
    private FeedConfig feedConfig;

    private ExtraConfig extraConfig;

    /**
     * The ready, counter and enabled fields start at false or 0 and are only read here.
     */
    private boolean ready;

    private int retryCount = 0;
    private int timeoutMs = 0;
    private int maxRetry = 0;
    private int pollCount = 0;
    private boolean enabled;

    /**
     * Private so that the holder's instance is the only one.
     */
    private MtbAdSetting() {
    }

    public static MtbAdSetting getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    @Override
    public void onAction(String action, Object[] args) {
        if (debug) LogUtils.debug("MtbAdSetting", "MtbAdSetting notifyAll action:" + action);
        // Settings updates are the only action acted on; any other action string is ignored apart
        // from the debug log.
        if ("mtb.observer.fetch_settings_api_update_data_action".equals(action)) {
            ShownAdManager.getInstance().onSettingsUpdated();
            if (debug) LogUtils.error("MtbAdSetting", "[notifyAll][PreloadTest] setting update isPreloadFetchSuccess:" + AdsConfigManager.getInstance().isPreloadFetchSuccess());
        }
    }

    /**
     * Stores a copy one slot longer with "Share_Link" appended, so ["a", "b"] becomes ["a", "b",
     * "Share_Link"]; a null argument keeps the current links.
     */
    public void setShareLinks(final String[] shareLinks) {
        String[] temp = getInstance().shareLinks;
        if (shareLinks != null) {
            getInstance().shareLinks = new String[shareLinks.length + 1];
            System.arraycopy(shareLinks, 0, getInstance().shareLinks, 0, shareLinks.length);
            getInstance().shareLinks[shareLinks.length] = "Share_Link";
        } else {
            getInstance().shareLinks = temp;
        }
    }

    public String getConfigKey() {
        return configKey;
    }

    public String[] getShareLinks() {
        return shareLinks;
    }

    private WebActivityCallback webActivityCallback;
    private WebActivityCallback webActivityListener;

    /**
     * The host's hook that replaces the share callback's handling of the ad web page.
     */
    public WebActivityCallback getWebActivityCallback() {
        return webActivityCallback;
    }

    public void setWebActivityCallback(WebActivityCallback callback) {
        webActivityCallback = callback;
    }

    /**
     * A further listener of the ad web page, told in any case.
     */
    public WebActivityCallback getWebActivityListener() {
        return webActivityListener;
    }

    public void setWebActivityListener(WebActivityCallback listener) {
        webActivityListener = listener;
    }

    public MtbShareCallback getShareCallback() {
        return AdsConfigManager.getInstance().getShareCallback();
    }

    public DspConfig getDspRender() {
        return dspRender;
    }

    public AdRequestConfig getAdRequest() {
        return adRequest;
    }

    public SyncLoadConfig getSyncLoader() {
        return syncLoader;
    }

    @Keep
    public String[] getBusinessHosts() {
        return new String[]{
                "http://daily.adhost.example",
                "http://pre.adhost.example",
                "https://adhost.example"
        };
    }

    /**
     * The JVM loads this holder, and so builds the instance, only on the first getInstance call,
     * and class initialization makes that happen once across threads.
     */
    private static class SingletonHolder {
        private static final MtbAdSetting INSTANCE = new MtbAdSetting();
    }

    public SettingsConfig getSettingsConfig() {
        return getInstance().settingsConfig;
    }

    public AdConfig getAdConfig() {
        return getInstance().adConfig;
    }

    public DspSettings getDspConfig() {
        return getInstance().dspConfig;
    }

    public StatsConfig getStatsConfig() {
        return getInstance().statsConfig;
    }

    public BannerConfig getBannerConfig() {
        return getInstance().bannerConfig;
    }

    public LoadConfig getLoadConfig() {
        return getInstance().loadConfig;
    }

    public SplashConfig getSplashConfig() {
        return getInstance().splashConfig;
    }

    public VideoConfig getVideoConfig() {
        return getInstance().videoConfig;
    }

    public RenderConfig getRenderConfig() {
        return getInstance().renderConfig;
    }

    public InterstitialConfig getInterstitialConfig() {
        return getInstance().interstitialConfig;
    }

    public FeedConfig getFeedConfig() {
        return getInstance().feedConfig;
    }

    public ExtraConfig getExtraConfig() {
        return extraConfig;
    }

    public boolean isReady() {
        return ready;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public int getPollCount() {
        return pollCount;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
