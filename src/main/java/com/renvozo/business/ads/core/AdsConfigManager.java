package com.renvozo.business.ads.core;

import com.renvozo.business.ads.core.callback.MtbShareCallback;
import com.renvozo.business.ads.core.callback.kitlibcallback.ClearNativeCallback;
import com.renvozo.business.ads.core.callback.kitlibcallback.ClearWebViewCallback;
import com.renvozo.business.ads.core.dsp.adconfig.StartupDspConfigNode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ad framework's configuration as the host set it up: the startup ad position and page, the
 * startup DSP settings, the share hook, logo and startup switches; and the ad pages that are
 * open, so they can all be closed when the startup ends.
 */
public class AdsConfigManager {

    private static final AdsConfigManager INSTANCE = new AdsConfigManager();

    private String mStartupAdPositionId = "1";
    private String mStartupPageId = "startup_page_id";
    private StartupDspConfigNode mStartupDspConfigNode;
    private MtbShareCallback mShareCallback;
    private int mLogoType;
    private boolean mEnableHotStartup = true;
    private boolean mFirstInstallOrUpdateStartup;
    private boolean mPreloadFetchSuccess;
    private boolean mStartupDestroyed;

    private final List<WeakReference<ClearNativeCallback>> mNativePages = new ArrayList<>();
    private final List<WeakReference<ClearWebViewCallback>> mWebPages = new ArrayList<>();

    public static AdsConfigManager getInstance() {
        return INSTANCE;
    }

    public String getStartupAdPositionId() {
        return mStartupAdPositionId;
    }

    /**
     * The startup ad position; the same as {@link #getStartupAdPositionId()}.
     */
    public String getAdPositionId() {
        return mStartupAdPositionId;
    }

    public void setStartupAdPositionId(String adPositionId) {
        mStartupAdPositionId = adPositionId;
    }

    public String getStartupPageId() {
        return mStartupPageId;
    }

    public void setStartupPageId(String pageId) {
        mStartupPageId = pageId;
    }

    public StartupDspConfigNode getStartupDspConfigNode() {
        return mStartupDspConfigNode;
    }

    public void setStartupDspConfigNode(StartupDspConfigNode node) {
        mStartupDspConfigNode = node;
    }

    public MtbShareCallback getShareCallback() {
        return mShareCallback;
    }

    public void setShareCallback(MtbShareCallback shareCallback) {
        mShareCallback = shareCallback;
    }

    /**
     * @return 1 when ads show the host's logo, 0 otherwise
     */
    public int getLogoType() {
        return mLogoType;
    }

    public void setLogoType(int logoType) {
        mLogoType = logoType;
    }

    public boolean isEnableHotStartup() {
        return mEnableHotStartup;
    }

    public void setEnableHotStartup(boolean enable) {
        mEnableHotStartup = enable;
    }

    public boolean isFirstInstallOrUpdateStartup() {
        return mFirstInstallOrUpdateStartup;
    }

    public void setFirstInstallOrUpdateStartup(boolean first) {
        mFirstInstallOrUpdateStartup = first;
    }

    public boolean isPreloadFetchSuccess() {
        return mPreloadFetchSuccess;
    }

    public void setPreloadFetchSuccess(boolean success) {
        mPreloadFetchSuccess = success;
    }

    public boolean isStartupDestroyed() {
        return mStartupDestroyed;
    }

    /**
     * @param running true while a startup runs; false when it is over, which also closes every
     *                open ad page
     */
    public void setStartupState(boolean running) {
        mStartupDestroyed = !running;
        if (!running) {
            clearPages();
        }
    }

    public synchronized void register(ClearNativeCallback page) {
        if (page != null) {
            mNativePages.add(new WeakReference<>(page));
        }
    }

    public synchronized void register(ClearWebViewCallback page) {
        if (page != null) {
            mWebPages.add(new WeakReference<>(page));
        }
    }

    /**
     * Closes every registered ad page that is still there.
     */
    public void clearPages() {
        List<ClearNativeCallback> natives = new ArrayList<>();
        List<ClearWebViewCallback> webs = new ArrayList<>();
        synchronized (this) {
            for (Iterator<WeakReference<ClearNativeCallback>> it = mNativePages.iterator(); it.hasNext(); ) {
                ClearNativeCallback page = it.next().get();
                it.remove();
                if (page != null) {
                    natives.add(page);
                }
            }
            for (Iterator<WeakReference<ClearWebViewCallback>> it = mWebPages.iterator(); it.hasNext(); ) {
                ClearWebViewCallback page = it.next().get();
                it.remove();
                if (page != null) {
                    webs.add(page);
                }
            }
        }
        for (ClearNativeCallback page : natives) {
            page.clearNative();
        }
        for (ClearWebViewCallback page : webs) {
            page.clearWebView();
        }
    }
}
