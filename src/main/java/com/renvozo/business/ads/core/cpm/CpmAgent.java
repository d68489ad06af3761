package com.renvozo.business.ads.core.cpm;

import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.callback.IRenderable;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.controller.CpmController;
import com.renvozo.business.ads.core.cpm.handler.RenderCommand;
import com.renvozo.business.ads.core.cpm.handler.RenderContext;
import com.renvozo.business.ads.core.dsp.DspLayoutParams;

/**
 * One third-party (CPM) ad of an ad position: it loads the position's DSPs by their priority and,
 * once a DSP has won, renders that DSP's ad into a layout.
 */
public class CpmAgent implements CpmController.Listener {

    /**
     * The end of the load.
     */
    public interface Callback {
        void onCpmLoaded(CpmAgent agent, String dspName);

        void onCpmFailed(CpmAgent agent);
    }

    private final CpmController mController;
    private Callback mCallback;
    private DspScheduleInfo.DspSchedule mSuccessSchedule;

    public CpmAgent(ConfigInfo configInfo, Callback callback) {
        mController = new CpmController(configInfo, this);
        mCallback = callback;
    }

    public void execute() {
        mController.start();
    }

    public ConfigInfo getConfigInfo() {
        return mController.getScheduleInfo().getConfigInfo();
    }

    public DspScheduleInfo.DspSchedule getSuccessSchedule() {
        return mSuccessSchedule;
    }

    /**
     * @return the winning DSP's name, or null before one has won
     */
    public String getDspName() {
        return mSuccessSchedule == null ? null : mSuccessSchedule.getConfig().getDspName();
    }

    public boolean isSuccess() {
        return mSuccessSchedule != null;
    }

    @Override
    public void onCpmSuccess(DspScheduleInfo.DspSchedule schedule) {
        mSuccessSchedule = schedule;
        if (mCallback != null) {
            mCallback.onCpmLoaded(this, schedule.getConfig().getDspName());
        }
    }

    @Override
    public void onCpmDataSuccess(DspScheduleInfo.DspSchedule schedule) {
    }

    @Override
    public void onCpmFailure(DspScheduleInfo.DspSchedule networkSuccessSchedule) {
        if (mCallback != null) {
            mCallback.onCpmFailed(this);
        }
    }

    /**
     * Renders the winning ad into the layout; the listener hears how it went. Without a winner the
     * layout shows its default state and the render fails.
     */
    public void render(DspLayoutParams layoutParams, ICpmListener listener) {
        RenderContext.RenderHandler handler = new RenderContext.RenderHandler() {
            @Override
            public void onLayoutDone(RenderContext renderContext) {
                IRenderable renderable = renderContext.getSchedule().getRenderable();
                if (!(renderable instanceof CpmDsp) || !((CpmDsp) renderable).isRenderFailed()) {
                    RenderCommand.findCommand(3).execute(renderContext);
                }
            }

            @Override
            public void onNoRenderable(RenderContext renderContext) {
                RenderCommand.findCommand(4).execute(renderContext);
            }
        };
        RenderContext context = new RenderContext(layoutParams, mSuccessSchedule, listener, handler);
        if (mSuccessSchedule == null || layoutParams == null || !layoutParams.hasLayout()) {
            if (layoutParams != null && layoutParams.hasLayout()) {
                RenderCommand.findCommand(5).execute(context);
            } else if (listener != null) {
                listener.onCpmRenderFailure();
            }
            return;
        }
        IRenderable renderable = mSuccessSchedule.getRenderable();
        if (renderable instanceof CpmDsp) {
            ((CpmDsp) renderable).bindCpmListener(listener);
        }
        RenderCommand.findCommand(0).execute(context);
    }

    public void destroy() {
        mCallback = null;
        mController.cancel();
        if (mSuccessSchedule != null && mSuccessSchedule.getRenderable() instanceof CpmDsp) {
            ((CpmDsp) mSuccessSchedule.getRenderable()).destroy();
        }
    }
}
