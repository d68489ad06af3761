package com.renvozo.business.ads.core.cpm.handler;

import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;

/**
 * What a render command acts on: where to render, the winning schedule, who hears the result, and
 * the handler that goes on after laying out.
 */
public class RenderContext {

    /**
     * Goes on after a render command: the ad was laid out, or nothing could be.
     */
    public interface RenderHandler {
        void onLayoutDone(RenderContext renderContext);

        void onNoRenderable(RenderContext renderContext);
    }

    private final DspLayoutParams layoutParams;
    private final DspScheduleInfo.DspSchedule schedule;
    private final ICpmListener listener;
    private final RenderHandler renderHandler;

    public RenderContext(DspLayoutParams layoutParams, DspScheduleInfo.DspSchedule schedule, ICpmListener listener,
                         RenderHandler renderHandler) {
        this.layoutParams = layoutParams;
        this.schedule = schedule;
        this.listener = listener;
        this.renderHandler = renderHandler;
    }

    public DspLayoutParams getLayoutParams() {
        return layoutParams;
    }

    public DspScheduleInfo.DspSchedule getSchedule() {
        return schedule;
    }

    public ICpmListener getListener() {
        return listener;
    }

    public RenderHandler getRenderHandler() {
        return renderHandler;
    }
}
