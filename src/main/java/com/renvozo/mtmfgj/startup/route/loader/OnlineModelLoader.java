/*
 * Schedules two background fetches on the main looper three seconds after start is called. start
 * removes any pending run before posting, so repeated calls do not stack, and stop cancels it.
 * loadOnlineModel needs Wi-Fi and online mode, and saves the URL of the first model whose version
 * range matches. loadMainPop needs any network and only logs the icons response.
 */
package com.renvozo.mtmfgj.startup.route.loader;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeupcore.bean.ModelBean;
import com.renvozo.makeupcore.bean.ResultModelBean;
import com.renvozo.makeupcore.config.ChannelInfo;
import com.renvozo.makeupcore.net.DialogRequestCallback;
import com.renvozo.makeupcore.util.VersionUtil;
import com.renvozo.makeupeditor.config.EditorConfig;
import com.renvozo.mtmfgj.api.IconsApi;
import com.renvozo.mtmfgj.api.ModelApi;
import com.renvozo.mtmfgj.app.MakeupApplication;

import java.util.List;

public class OnlineModelLoader {

    private static final long START_DELAY_MS = 3000;
    /**
     * Static main-looper handler, so the scheduled loads and the network calls they start begin on
     * the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable instance, which lets removeCallbacks find exactly the pending post.
     */
    private static final Runnable loads = new Runnable() {
        @Override
        public void run() {
            loadOnlineModel();
            loadMainPop();
        }
    };

    /**
     * Schedules the background loads (online model, home pop config) a little after startup.
     */
    public static void start() {
        // Removing first means two start calls within 3000 ms run the loads once, 3000 ms after
        // the later call.
        handler.removeCallbacks(loads);
        handler.postDelayed(loads, START_DELAY_MS);
    }

    /**
     * Drops background loads that are scheduled and have not run yet.
     */
    public static void stop() {
        handler.removeCallbacks(loads);
    }

    /**
     * 获取模型文件的下载地址
     */
    public static void loadOnlineModel() {
        // Wi-Fi only, unlike loadMainPop, which accepts any network.
        if (NetworkUtil.isWifiConnected(MakeupApplication.getInstance()) && ChannelInfo.isOnlineEnabled()) {
            // In model mode 2 with MODEL_FLAG unset, no request is sent at all.
            if (EditorConfig.getModelMode() == 2
                    && !EditorConfig.isModelFlagSet(EditorConfig.MODEL_FLAG)) {
                return;
            }
            new ModelApi().fetchModel(new DialogRequestCallback<ResultModelBean>() {
                @Override
                public void onException(int statusCode, String text, String errorType) {
                    super.onException(statusCode, text, errorType);
                    Debug.c("Debug_", "OnlineModelApi  failure===statusCode==" + statusCode + "=text=" + text);
                }

                @Override
                public void onParsed(final int rid, @NonNull final ResultModelBean data) {
                    // Responses with a code other than 1 are ignored without logging; exceptions
                    // are only logged.
                    if (data.getCode() == 1) {
                        Debug.c("Debug_", "OnlineModelApi  success===" + data);
                        List<ModelBean> result = data.getData();
                        if (result != null) {
                            // 取第一个版本范围匹配的模型
                            for (ModelBean bean : result) {
                                // First match wins: isVersionInRange takes max then min, and the
                                // loop returns after saving one URL, so later beans are never
                                // checked.
                                if (VersionUtil.isVersionInRange(bean.getMaxversion(), bean.getMinversion())) {
                                    EditorConfig.saveModelUrl(bean.getUrl());
                                    return;
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 加载主界面弹窗配置
     */
    public static void loadMainPop() {
        if (!NetworkUtil.isNetworkAvailable(MakeupApplication.getInstance()) || !ChannelInfo.isOnlineEnabled()) {
            return;
        }
        new IconsApi().fetchIcons(new DialogRequestCallback() {
            @Override
            public void parseResponse(final int responseCode, final String responseBody) {
                super.parseResponse(responseCode, responseBody);
                Debug.c("mk", "loadMainPop=====text====" + responseBody);
            }

            @Override
            public void onResultMain(int rid, Object data) {
                // The result object is cast to String and routed through parseResponse, so a
                // non-String result throws ClassCastException.
                parseResponse(rid, (String) data);
            }
        });
    }
}
