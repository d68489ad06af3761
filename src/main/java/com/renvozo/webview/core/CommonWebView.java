/*
 * Extends the SDK WebView with app-wide static configuration, a fixed settings and user-agent
 * setup, and loading of a redirect page that can wait for a script module to be unpacked. Every
 * constructor runs init, which applies settings, installs a download listener and the paired
 * CommonWebViewClient and CommonWebChromeClient, each linked back to this view; the client setters
 * reject any other client type. loadRedirectUrl stores the target page and either loads it at once
 * or hands scriptUrl to ModularUtils, whose onUncompressStatus callback loads the page on the UI
 * thread. Static setters hold configuration shared by all instances, and destroy releases script,
 * accessibility and executor state before the base teardown.
 */
package com.renvozo.webview.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.renvozo.library.util.net.NetUtils;
import com.renvozo.webcore.MTWebSdk;
import com.renvozo.webview.R;
import com.renvozo.webview.download.DownloadApkListener;
import com.renvozo.webview.download.DownloadHelper;
import com.renvozo.webview.listener.CommonWebViewListener;
import com.renvozo.webview.listener.MTCommandScriptHandler;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.listener.WebPageLogEventListener;
import com.renvozo.webview.listener.WebPageTimeEventListener;
import com.renvozo.webview.mtscript.ImageSaveHelper;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.renvozo.webview.mtscript.MTJavascriptCommands;
import com.renvozo.webview.mtscript.MTSchemeHandler;
import com.renvozo.webview.mtscript.MTScriptHandler;
import com.renvozo.webview.mtscript.WebH5Config;
import com.renvozo.webview.mtscript.builtin.BuiltinScriptHandler;
import com.renvozo.webview.utils.FileProviderUtils;
import com.renvozo.webview.utils.ModularUtils;
import com.renvozo.webview.utils.WebViewUtils;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonWebView extends WebView implements ModularUtils.OnUncompressStatusListener {

    private static final String TAG = "CommonWebView";

    /**
     * Settings shared by every instance of this class, written through the static setters below
     * and read through the static getters.
     */
    private static boolean isForTest = false;
    private static boolean isForDeveloper = false;
    private static boolean writeLog;
    private static int softId;
    private static ArrayList<String> extraHostWhiteList;
    private static WebH5Config webH5Config;

    private DownloadApkListener downloadApkListener;

    /**
     * A negative value means no per-view id was set, so getCurrentSoftId falls back to the static
     * softId.
     */
    private int currentSoftId = -1;
    /**
     * The page that reloadIfNeeded loads; set by loadRedirectUrl and loaded again after a module
     * finishes unpacking.
     */
    private String redirectUrl;
    private String extraData;
    private Map<String, String> extraJsInitParams;
    private boolean paused;

    private CommonWebViewClient webViewClient;
    private CommonWebChromeClient chromeClient;
    /**
     * Runs scripts whose result must be passed back to a callback; released in destroy before the
     * base view is destroyed.
     */
    JavascriptExecutor jsExecutor = new JavascriptExecutor();

    private CommonWebViewListener commonWebViewListener;
    private MTCommandScriptListener mtCommandScriptListener;
    private MTCommandScriptHandler commandScriptHandler;
    private WebPageTimeEventListener webPageTimeEventListener;
    private WebPageLogEventListener webPageLogEventListener;

    /**
     * Read by the download listener: when false, URLs that WebViewUtils judges to be APK files are
     * dropped with a warning.
     */
    private boolean canDownloadApk = true;
    /**
     * Off by default, so addSavePicMenuItem adds nothing to the long-press menu until
     * setIsCanSaveImageOnLongPress(true) is called.
     */
    private boolean canSaveImageOnLongPress = false;

    /**
     * Every constructor ends in init, so settings, the download listener and both clients are in
     * place before the caller can load anything.
     */
    public CommonWebView(Context context) {
        super(context);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Adds a save item only when saving is enabled and the pressed target is an image or an image
     * inside a link; the hit result is captured when the menu is built and read again when the
     * item is tapped.
     */
    private void addSavePicMenuItem(ContextMenu menu) {
        if (!canSaveImageOnLongPress) {
            return;
        }
        final HitTestResult hitTestResult = getHitTestResult();
        if (hitTestResult == null) {
            return;
        }
        int type = hitTestResult.getType();
        if (type == HitTestResult.IMAGE_TYPE || type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    try {
                        final String url = hitTestResult.getExtra();
                        if (!TextUtils.isEmpty(url)) {
                            // An inline data URL carries the image itself: splitting on "base64,"
                            // yields the header and the payload, e.g.
                            // data:image/png;base64,<payload> gives two parts and the second is
                            // saved; any other part count is ignored.
                            if (url.startsWith("data:image")) {
                                String[] pairs = url.split("base64,");
                                if (pairs.length == 2) {
                                    ImageSaveHelper.saveToClientWithToast(pairs[1]);
                                }
                            } else {
                                // Other URLs go to the download helper; building a URL first makes
                                // a malformed string throw, and the catch below swallows it.
                                DownloadHelper.saveImage(new URL(url).toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The tap is reported as consumed even when nothing was saved.
                    return true;
                }
            };

            String title = getContext().getString(R.string.meitu_webview_pic_save_pop);
            // The item reuses the view's own id as its item id.
            menu.add(0, getId(), 0, title).setOnMenuItemClickListener(handler);
        }
    }

    /**
     * Loads the stored redirect page only when one is set and the hosting activity is still alive;
     * when clearCache is true, which onUncompressStatus passes as deleteOldVersion, the cache is
     * cleared before loading.
     */
    private void reloadIfNeeded(boolean clearCache) {
        if (TextUtils.isEmpty(redirectUrl) || !isActivityAlive()) {
            return;
        }
        if (clearCache) {
            clearCache(false);
        }
        loadUrl(redirectUrl);
    }

    /**
     * Registers the built-in script handler and then initialises the web SDK; a failure is logged
     * and swallowed, so the caller gets no signal, and a failure while registering also skips the
     * SDK init.
     */
    public static void initEnvironment(Context context) {
        WebViewUtils.logInfo(TAG, "initEnvironment");
        try {
            initMtScripts();
            MTWebSdk.init(context);
        } catch (Exception e) {
            WebViewUtils.logError(TAG, "initEnvironment failure");
            e.printStackTrace();
        }
    }

    public static ArrayList<String> getExtraHostWhiteList() {
        return extraHostWhiteList;
    }

    public static boolean getIsForDeveloper() {
        return isForDeveloper;
    }

    public static boolean getIsForTest() {
        return isForTest;
    }

    public static int getSoftId() {
        return softId;
    }

    /**
     * Creates a default config on first read when none has been set, including after
     * setWebH5Config(null), so this never returns null.
     */
    public static WebH5Config getWebH5Config() {
        if (webH5Config == null) {
            webH5Config = new WebH5Config();
        }
        return webH5Config;
    }

    protected static void initMtScripts() {
        MTScriptHandler.register(new BuiltinScriptHandler());
    }

    public static boolean isWriteLog() {
        return writeLog;
    }

    /**
     * Settings run inside a try, so a failure there still lets the listeners and clients be
     * installed; an exception in setUserAgent skips applySettings entirely.
     */
    private void init() {
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        try {
            WebSettings settings = getSettings();
            setUserAgent(settings);
            applySettings(settings);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupDownloadListener();
        setupWebViewClient();
        setupChromeClient();
        // getWebCoreDes reports SYSTEM or the X5 description, depending on whether an X5 extension
        // is attached.
        Log.e(TAG, "current web core: " + getWebCoreDes());
    }

    /**
     * Blocked APK URLs stop here; otherwise the app listener gets first say, and the built-in
     * downloader runs when there is no listener or it returns false, e.g. a listener returning
     * true for a file keeps DownloadHelper from also fetching it.
     */
    private void setupDownloadListener() {
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                if (!canDownloadApk && WebViewUtils.isApkUrl(url)) {
                    WebViewUtils.logWarn(TAG, "current can not download apk file!");
                    return;
                }
                if (commonWebViewListener == null || !commonWebViewListener
                        .onDownloadFile(url, userAgent, contentDisposition, mimetype, contentLength)) {
                    DownloadHelper.download(url, downloadApkListener);
                }
            }
        });
    }

    /**
     * Goes through the overridden setWebViewClient, which type-checks the client and links it back
     * to this view before handing it to the base class.
     */
    private void setupWebViewClient() {
        webViewClient = new CommonWebViewClient();
        webViewClient.setCommonWebView(this);
        this.setWebViewClient(webViewClient);
    }

    private void setupChromeClient() {
        chromeClient = new CommonWebChromeClient();
        chromeClient.setCommonWebView(this);
        this.setWebChromeClient(chromeClient);
    }

    public static void setAppProviderAuthority(String fileProviderAuthority) {
        FileProviderUtils.setAppProviderAuthority(fileProviderAuthority);
    }

    /**
     * Stores the caller's list object itself, so later changes the caller makes to it show through
     * getExtraHostWhiteList.
     */
    public static void setExtraHostWhiteList(ArrayList<String> extraHostWhiteList) {
        CommonWebView.extraHostWhiteList = extraHostWhiteList;
    }

    public static void setIsForDeveloper(boolean isForDeveloper) {
        CommonWebView.isForDeveloper = isForDeveloper;
    }

    public static void setIsForTest(boolean isForTest) {
        CommonWebView.isForTest = isForTest;
    }

    public static void setSoftId(int softId) {
        CommonWebView.softId = softId;
    }

    public static void setWebH5Config(WebH5Config webH5Config) {
        CommonWebView.webH5Config = webH5Config;
    }

    public static void setWriteLog(boolean writeLog) {
        CommonWebView.writeLog = writeLog;
    }

    /**
     * The chrome client is created in init and can only be replaced by another
     * CommonWebChromeClient, so after construction every result reaches it with its codes logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (chromeClient != null) {
            WebViewUtils.logInfo(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
            chromeClient.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Runs only while the hosting activity is alive; isActivityAlive is false for any context that
     * is not an Activity, which also guards the cast below. The work is posted with runOnUiThread,
     * so the listener calls and the page load happen on the UI thread whatever thread reports the
     * status.
     */
    @Override
    public void onUncompressStatus(final int status, final boolean deleteOldVersion) {
        if (!isActivityAlive()) {
            return;
        }

        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case ModularUtils.MODULAR_UNCOMPRESS_ZIPPING:
                        // now status: uncompressing
                        WebViewUtils.logInfo(TAG, "MODULAR_UNCOMPRESS_ZIPPING");
                        if (mtCommandScriptListener != null) {
                            mtCommandScriptListener.onWebViewLoading(getContext(), true);
                        }
                        break;
                    case ModularUtils.MODULAR_UNCOMPRESS_SUCCESS:
                        // uncompress success
                        WebViewUtils.logDebug(TAG, "MODULAR_UNCOMPRESS_SUCCESS");
                        // deleteOldVersion decides whether the cache is cleared before the
                        // redirect page loads; the loading indicator is hidden after the load has
                        // been started.
                        reloadIfNeeded(deleteOldVersion);
                        if (mtCommandScriptListener != null) {
                            mtCommandScriptListener.onWebViewLoading(getContext(), false);
                        }
                        break;
                    // Failure only hides the loading indicator; the redirect page is not loaded.
                    case ModularUtils.MODULAR_UNCOMPRESS_FAILED:
                        // uncompress fail
                        WebViewUtils.logError(TAG, "MODULAR_UNCOMPRESS_FAILED");
                        if (mtCommandScriptListener != null) {
                            mtCommandScriptListener.onWebViewLoading(getContext(), false);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Overridable. The JavaScript switch is wrapped on its own so a failure there does not stop
     * the other settings, while an exception from any later setting ends this method and is caught
     * in init.
     */
    protected void applySettings(WebSettings settings) {
        try {
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {

        }
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);

        // 打开Geolocation权限
        settings.setGeolocationEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setDisplayZoomControls(false);
        settings.setTextZoom(100);

        settings.setAppCacheEnabled(true);
        // The cache mode is chosen once, at construction: if the network is down at that moment,
        // cached content is preferred for the view's whole life, and otherwise the mode is left
        // unchanged.
        if (!NetUtils.isNetworkAvailable(getContext())) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // Applied only when the system core is active and the platform is API 21 or later;
        // isSystemCore is checked at construction time.
        if (Build.VERSION.SDK_INT >= 21 && isSystemCore()) {
            settings.setMixedContentMode(2);
        }

        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        // File URLs may still be loaded (setAllowFileAccess above), but from API 16 scripts in
        // them may not read other file URLs or content from other origins.
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
    }

    /**
     * Loads the page directly with no module, extra data or init params, overwriting any such
     * values from an earlier call.
     */
    public void loadRedirectUrl(String initPageUrl) {
        loadRedirectUrl(initPageUrl, null, null, null);
    }

    /**
     * Scripts that need a result go through jsExecutor; the others are sent as a javascript: URL
     * through loadUrl, which logs and swallows errors.
     */
    public void executeJavascript(String script, JavascriptCallback callback) {
        WebViewUtils.logInfo(TAG, "executeJavascript: " + script);
        if (callback != null) {
            jsExecutor.execute(this, script, callback);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    /**
     * @param initPageUrl 重定向后的页面Url
     * @param scriptUrl   动态拉取的injectJs url，为空时直接加载 initPageUrl
     * @param injectJs    与 scriptUrl 一起传入的injectJs
     * @param extraData   额外数据，可通过 getExtraData() 获取
     */
    public void loadRedirectUrl(String initPageUrl, String scriptUrl, String injectJs,
            String extraData) {
        loadRedirectUrl(initPageUrl, scriptUrl, injectJs, extraData, null);
    }

    /**
     * All three fields are overwritten on every call, even when initPageUrl is empty, so an empty
     * URL clears the redirect target and loads nothing. With a scriptUrl the page loads later,
     * from onUncompressStatus once ModularUtils reports success; without one it loads now. E.g.
     * (page, null, null, null) loads page at once, while (page, moduleUrl, js, data) waits for the
     * module to unpack.
     */
    public void loadRedirectUrl(String initPageUrl, String scriptUrl, String injectJs,
            String extraData, Map<String, String> initParams) {
        redirectUrl = initPageUrl;
        this.extraData = extraData;
        this.extraJsInitParams = initParams;
        if (!TextUtils.isEmpty(redirectUrl)) {
            if (!TextUtils.isEmpty(scriptUrl)) {
                ModularUtils.loadModular(scriptUrl, injectJs, this);
            } else {
                reloadIfNeeded(false);
            }
        }
    }

    public void loadRedirectUrl(String initPageUrl, Map<String, String> initParams) {
        loadRedirectUrl(initPageUrl, null, null, null, initParams);
    }

    /**
     * Appends a space and the app's suffix, built for the current language, to the core's default
     * agent, e.g. default agent X becomes "X <suffix>"; init calls this once per view.
     */
    protected void setUserAgent(WebSettings settings) {
        String ua = settings.getUserAgentString();
        String language = getWebLanguage();
        ua = ua + " " + WebViewUtils.getUserAgentSuffix(getContext(), language);
        settings.setUserAgentString(ua);
        WebViewUtils.logDebug(TAG, "current userAgent is:" + ua);
    }

    public void executeJavascript(String script) {
        executeJavascript(script, null);
    }

    /**
     * Releases the photo-sharing script, removes child views, detaches this view from its parent
     * and clears the accessibility listeners, then releases the script executor, and only after
     * that calls the base destroy.
     */
    @Override
    public void destroy() {
        WebViewUtils.logInfo(TAG, "destroy");
        MTCommandSharePhotoScript.release();

        releaseSystemCoreLeak();
        jsExecutor.release();
        super.destroy();
    }

    public MTCommandScriptHandler getCommandScriptHandler() {
        return commandScriptHandler;
    }

    /**
     * 返回公共的CommonWebViewListener，用于H5页面加载过程的处理。
     * 注意这个不是MTCommandScript的Listener。
     */
    public CommonWebViewListener getCommonWebViewListener() {
        return commonWebViewListener;
    }

    /**
     * E.g. with the static softId at 7, an unset view (-1) reports 7, while after
     * setCurrentSoftId(3) it reports 3.
     */
    public int getCurrentSoftId() {
        return currentSoftId < 0 ? softId : currentSoftId;
    }

    public DownloadApkListener getDownloadApkListener() {
        return downloadApkListener;
    }

    public String getExtraData() {
        return extraData;
    }

    public Map<String, String> getExtraJsInitParams() {
        return extraJsInitParams;
    }

    /**
     * Always returns an empty string; the authority given to setAppProviderAuthority is passed to
     * FileProviderUtils and not read back here.
     */
    public String getFileProviderAuthority() {
        return "";
    }

    public MTCommandScriptListener getMTCommandScriptListener() {
        return mtCommandScriptListener;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * Returns SYSTEM when no X5 extension is attached, otherwise a fixed prefix followed by the
     * TBS version that QbSdk reports for this context.
     */
    public String getWebCoreDes() {
        if (isSystemCore()) {
            return "SYSTEM";
        }
        return "TBS-X5_43606_" + QbSdk.getTbsVersion(getContext());
    }

    public String getWebLanguage() {
        return WebViewUtils.getDefaultLanguage();
    }

    public WebPageLogEventListener getWebPageLogEventListener() {
        return webPageLogEventListener;
    }

    public WebPageTimeEventListener getWebPageTimeEventListener() {
        return webPageTimeEventListener;
    }

    public boolean isCanDownloadApk() {
        return canDownloadApk;
    }

    /**
     * False for any non-Activity context, such as an application context, and for a finishing
     * activity; isDestroyed exists only from API 17, so older platforms rely on isFinishing alone.
     */
    protected boolean isActivityAlive() {
        boolean result = false;
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            result = !activity.isFinishing();
            // Android 4.2+
            if (result && Build.VERSION.SDK_INT >= 17) {
                result = !activity.isDestroyed();
            }
        }
        return result;
    }

    /**
     * A null X5 extension is treated as running on the system core throughout this class; the
     * check is made afresh on each call.
     */
    public boolean isSystemCore() {
        return getX5WebViewExtension() == null;
    }

    /**
     * Every load, including the javascript: URLs from executeJavascript and the page from
     * reloadIfNeeded, is logged, and any exception is swallowed so callers never see a load
     * failure.
     */
    @Override
    public void loadUrl(String url) {
        try {
            WebViewUtils.logInfo(TAG, "loadUrl : " + url);
            super.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the given URL with the specified additional HTTP headers.
     *
     * @param url  The URL of the resource to load.
     * @param additionalHttpHeaders The additional headers to be used in the
     *             HTTP request for this URL, specified as a map from name to
     *             value.
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        try {
            WebViewUtils.logInfo(TAG, "loadUrl : " + url + "\nheaders : " + additionalHttpHeaders);
            super.loadUrl(url, additionalHttpHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从父布局移除自身；系统内核下清空 AccessibilityManager 持有的监听，避免泄漏
     */
    protected void releaseSystemCoreLeak() {
        // Child views are removed and the view is detached first, so those steps are done even if
        // the reflection below throws. On the system core the AccessibilityManager's
        // mAccessibilityStateChangeListeners collection is read by reflection and emptied, in
        // either List or Map form; a missing field or access failure throws, is caught and logged
        // as a warning.
        try {
            removeAllViews();

            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }

            if (isSystemCore()) {
                Context context = getContext();
                AccessibilityManager am = (AccessibilityManager) context
                        .getSystemService(Context.ACCESSIBILITY_SERVICE);
                @SuppressWarnings("rawtypes")
                final Class param = am.getClass();
                Field field = param.getDeclaredField("mAccessibilityStateChangeListeners");
                if (field != null) {
                    field.setAccessible(true);
                    Object object = field.get(am);
                    if (object != null) {
                        if (object instanceof List<?>) {
                            List<?> list = (List<?>) object;
                            list.clear();
                        } else if (object instanceof Map<?, ?>) {
                            Map<?, ?> arrayMap = (Map<?, ?>) object;
                            arrayMap.clear();
                        }
                    }
                }
            }
        } catch (Exception e) {
            WebViewUtils.logWarn(TAG, "releaseSystemCoreLeak interrupt\n" + e.toString());
        }
    }

    /**
     * Lets the core build its menu first, then appends the save-image item when it applies.
     */
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        addSavePicMenuItem(menu);
    }

    @Override
    public void onPause() {
        WebViewUtils.logInfo(TAG, "onPause");
        paused = true;
        super.onPause();
    }

    /**
     * The first onResume of each view only clears skipNextResume; each later one runs the resume
     * script, provided MTSchemeHandler does not reject it as invalid.
     */
    @Override
    public void onResume() {
        WebViewUtils.logInfo(TAG, "onResume");
        super.onResume();
        paused = false;
        // 第一次 onResume 不执行恢复脚本
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        String javascriptCommand = MTJavascriptCommands.getResumeCommand();
        if (!MTSchemeHandler.isInvalidCommand(javascriptCommand)) {
            executeJavascript(javascriptCommand);
        }
    }

    /**
     * Starts true, so the initial onResume after creation sends no resume script to the page.
     */
    private boolean skipNextResume = true;

    /**
     * Does nothing while the network is unavailable. On the system core, an empty URL or the
     * literal string "null" falls through to the base reload, as does every reload on the X5 core.
     */
    @Override
    public void reload() {
        if (NetUtils.isNetworkAvailable(getContext())) {
            String url = getUrl();
            if (isSystemCore() && !TextUtils.isEmpty(url) && !"null".equals(url)) {
                // 系统内核下用 loadUrl(url) 代替 reload()
                loadUrl(url);
            } else {
                super.reload();
            }
        }
    }

    /**
     * 设置CommonWebViewListener
     */
    public void setCommonWebViewListener(CommonWebViewListener commonWebViewListener) {
        this.commonWebViewListener = commonWebViewListener;
    }

    public void setCurrentSoftId(int currentSoftId) {
        this.currentSoftId = currentSoftId;
    }

    public void setDownloadApkListener(DownloadApkListener downloadApkListener) {
        this.downloadApkListener = downloadApkListener;
    }

    /**
     * On the X5 core enabling is ignored with a warning, while disabling is always passed through.
     */
    @Override
    public void setDrawingCacheEnabled(boolean enabled) {
        if (!isSystemCore() && enabled) {
            WebViewUtils.logWarn(TAG,
                    "X5 CORE can not call webview.setDrawingCacheEnabled(true). Ignore this invoke.");
            return;
        }
        super.setDrawingCacheEnabled(enabled);
    }

    /**
     * true表示可以自己处理下载apk，默认可以
     */
    public void setIsCanDownloadApk(boolean canDownloadApk) {
        this.canDownloadApk = canDownloadApk;
    }

    /**
     * 是否支持长按保存图片，默认为false
     */
    public void setIsCanSaveImageOnLongPress(boolean canSave) {
        this.canSaveImageOnLongPress = canSave;
    }

    /**
     * x5内核下忽略此调用，仅系统内核生效。
     */
    @Override
    public void setLayerType(int layerType, Paint paint) {
        if (isSystemCore()) {
            super.setLayerType(layerType, paint);
        } else {
            WebViewUtils.logWarn(TAG,
                    "X5 CORE can not call webview.setLayerType(). Ignore this invoke.");
        }
    }

    /**
     * 设置MTScript指令的Handler
     */
    public void setMTCommandScriptHandler(MTCommandScriptHandler mtCommandScriptHandler) {
        this.commandScriptHandler = mtCommandScriptHandler;
    }

    /**
     * 设置MTCommandScriptListener
     */
    public void setMTCommandScriptListener(MTCommandScriptListener mtCommandScriptListener) {
        this.mtCommandScriptListener = mtCommandScriptListener;
    }

    /**
     * Kept for callers; the body is empty, so the call has no effect.
     */
    @Deprecated
    public void setUseCompatibleMode(boolean useCompatibleMode) {
    }

    /**
     * Also reached from init through setupChromeClient; a replacement client is linked back to
     * this view, and anything else, including null, throws.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (!(client instanceof CommonWebChromeClient)) {
            throw new IllegalArgumentException("client must instanceof CommonWebChromeClient");
        }
        chromeClient = (CommonWebChromeClient) client;
        chromeClient.setCommonWebView(this);
        super.setWebChromeClient(client);
    }

    public void setWebPageLogEventListener(WebPageLogEventListener webPageLogEventListener) {
        this.webPageLogEventListener = webPageLogEventListener;
    }

    public void setWebPageTimeEventListener(WebPageTimeEventListener webPageTimeEventListener) {
        this.webPageTimeEventListener = webPageTimeEventListener;
    }

    /**
     * Same rule as setWebChromeClient: null or any other client type throws before the base class
     * sees it.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        if (!(client instanceof CommonWebViewClient)) {
            throw new IllegalArgumentException("client must instanceof CommonWebViewClient");
        }
        webViewClient = (CommonWebViewClient) client;
        webViewClient.setCommonWebView(this);

        super.setWebViewClient(client);
    }
}
