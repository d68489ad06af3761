/*
 * Runs the rendering side of a CPM request as commands that findCommand picks by integer code.
 * Each runs on a RenderContext holding the layout params, the schedule, the listener and the
 * render handler. RENDER copies the winning schedule's DSP details onto the request and the
 * SyncLoadParams, reports them, and lays the ad out through the schedule's IRenderable, telling
 * the render handler how it went. FAILED shows the host's default UI and reports the failure, and
 * the two notify commands pass results to the ICpmListener when one is set.
 */
package com.renvozo.business.ads.core.cpm.handler;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.business.ads.analytics.AdAnalytics;
import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.cpm.support.DspTypeUtils;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.callback.IRenderable;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;
import com.renvozo.business.ads.core.dsp.DspRequest;
import com.renvozo.business.ads.core.leaks.LeakConstans;
import com.renvozo.business.ads.core.leaks.LeakData;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.utils.LogUtils;

/**
 * 渲染类命令码
 */

public enum RenderCommand {
    /**
     * 渲染
     */
    RENDER {
        @Override
        public void execute(RenderContext renderContext) {
            DspLayoutParams render = renderContext.getLayoutParams();
            DspScheduleInfo.DspSchedule schedule = renderContext.getSchedule();

            // 设置 request 的 dsp 相关信息
            DspRequest request = schedule.getConfig().getAbsRequest();
            // 此处设置来源为 cpm
            schedule.getConfig().getAbsRequest().setFrom("cpm");
            // The data type and DSP name are copied onto both the request and the SyncLoadParams,
            // so the report and the renderer see the same values.
            int dataType = schedule.getConfig().getDataType();
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] network start receive RENDER, adNetworkId = ["
                                + request.getAdNetworkId() + "]");
            }
            request.setDataType(dataType);
            String dspName = schedule.getConfig().getDspName();
            request.setDspName(dspName);

            // 获取 SyncLoadParams, 统计数据使用
            SyncLoadParams adLoadParams = render.getSyncLoadParams();
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] network start receive RENDER, adLoadParams = ["
                                + adLoadParams + "]");
            }
            // Without SyncLoadParams the request is still filled in and rendering goes on, but
            // nothing is reported.
            if (adLoadParams != null) {
                adLoadParams.setDspName(dspName);
                adLoadParams.setDataType(dataType);
                adLoadParams.setAdId(schedule.getConfig().getAdId());
                adLoadParams.setAdIdeaId(schedule.getConfig().getAdIdeaId());
                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest] network start receive RENDER, adNetworkId = ["
                                    + dspName + "]");
                }
            }
            render.setRequest(request);

            // 特殊 dsp 在未配置 use_preload 且存在 executable 时，使用其自身的缓存加载状态
            IExecutable executable = schedule.getExecutable();
            // True when the config has no use_preload value (null or empty). For a special DSP
            // with an executable, that value is replaced by whether the executable loaded its own
            // cache. Any configured use_preload gives false without asking the executable.
            boolean dataLoaded = TextUtils.isEmpty(schedule.getConfig().getConfigInfo().getUsePreload());
            if (DspTypeUtils.isSpecialDsp(dspName) && dataLoaded && schedule.isExecutableExist()) {
                dataLoaded = executable.isCacheOwnLoaded();
            }
            render.setCacheLoaded(dataLoaded);

            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] network start receive RENDER, start report load third, adLoadParams = ["
                                + adLoadParams + "]");
            }
            if (adLoadParams != null) {
                // The report is sent before layout, so it carries the DSP name, data type and ids
                // set above.
                AdAnalytics.report(adLoadParams);
            }
            // The host is made visible before the renderer draws into it.
            render.getLayout().setVisibility(View.VISIBLE);
            // 必须在布局之前设置 ICpmListener
            render.setCpmListener(renderContext.getListener());
            // 要想渲染就必须设置 IRenderable 即渲染器
            IRenderable render2Layout = schedule.getRenderable();
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] network start receive LAYOUT for " + schedule + " render = " + render2Layout);
            }
            // When the schedule has no renderable, layout is skipped and the handler gets
            // onNoRenderable instead of onLayoutDone.
            if (render2Layout != null) {
                render2Layout.layout(render);
                renderContext.getRenderHandler().onLayoutDone(renderContext);

            } else {
                renderContext.getRenderHandler().onNoRenderable(renderContext);
            }
        }
    },

    FAILED {
        @Override
        public void execute(RenderContext renderContext) {
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] network start receive RENDER_FAILED");
            }

            // Falls back to the host's default UI. The host is shown and, when its context yields
            // a default callback, that callback draws the ad data with the stored click callback
            // and lock text.
            DspLayoutParams render = renderContext.getLayoutParams();
            // 显示默认 ui
            MtbBaseLayout baseLayout = render.getLayout();
            baseLayout.setVisibility(View.VISIBLE);
            // The context is cast to Activity, so this path needs the host to live in an Activity.
            if (baseLayout.getContext() != null && baseLayout.getDefaultCallback((Activity) baseLayout.getContext()) != null) {
                if (DEBUG) {
                    // In debug builds, a leak record marking the end of rendering is added before
                    // the default UI is drawn.
                    LeakConstans.sLeakList.add(new LeakData(System.currentTimeMillis(), render.getAdDataBean(),
                                    "render_end",
                                    AdContext.getContext().getString(R.string.mtb_render_end)));
                }
                baseLayout.getDefaultCallback((Activity) baseLayout.getContext())
                                .showDefaultUi(render.getAdDataBean(), true,
                                                render.getClickCallback(), render.getLockText(), 0, 0);
            }

            // The handler is told there was no renderable whether or not the default UI could be
            // shown.
            renderContext.getRenderHandler().onNoRenderable(renderContext);

            // 上报第三方渲染失败
            SyncLoadParams adLoadParams = renderContext.getLayoutParams().getSyncLoadParams();
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] network start receive RENDER_FAILED, start report load third, "
                                + "adLoadParams = [" + adLoadParams + "], schedule = [" + renderContext.getSchedule() + "]");
            }
            // The report needs both a schedule, for the DSP name, and SyncLoadParams; if either is
            // missing, nothing is reported.
            if (renderContext.getSchedule() != null && adLoadParams != null) {
                adLoadParams.setDspName(renderContext.getSchedule().getConfig().getDspName());
                AdAnalytics.report(adLoadParams);
            }
        }
    },

    NOTIFY_SUCCESS {
        @Override
        public void execute(RenderContext renderContext) {
            // A null listener makes both notify commands do nothing.
            notifyCpmRenderSuccess(renderContext.getListener(), renderContext.getSchedule());
        }
    },

    NOTIFY_FAILURE {
        @Override
        public void execute(RenderContext renderContext) {
            notifyCpmRenderFailure(renderContext.getListener());
        }
    },
    /**
     * 表示啥也不干
     */
    NOTHING {
        @Override
        public void execute(RenderContext renderContext) {
        }
    };

    private static final String TAG = "RenderCommand";
    private static final boolean DEBUG = LogUtils.DEBUG;

    /**
     * 根据命令码查找对应的渲染命令
     */
    public static RenderCommand findCommand(int code) {
        RenderCommand renderCommand;
        switch (code) {
            case 0:
                renderCommand = RENDER;
                break;
            case 5:
                renderCommand = FAILED;
                break;
            // 啥也不干的命令码
            case 1:
                renderCommand = NOTHING;
                break;
            // 渲染成功
            case 3:
                renderCommand = NOTIFY_SUCCESS;
                break;
            // 渲染失败
            case 4:
                renderCommand = NOTIFY_FAILURE;
                break;
            default:
                renderCommand = NOTHING;
        }
        return renderCommand;
    }

    /**
     * 渲染失败回调（异常）
     */
    private static void notifyCpmRenderFailure(ICpmListener listener) {
        if (listener != null) {
            // 渲染失败回调
            listener.onCpmRenderFailure();
        }
    }

    /**
     * 渲染成功回调
     */
    private static void notifyCpmRenderSuccess(ICpmListener listener, DspScheduleInfo.DspSchedule schedule) {
        if (listener != null) {
            // 各种渲染，渲染成功回调
            listener.onCpmRenderSuccess(schedule);
        }
    }

    public abstract void execute(RenderContext renderContext);
}
