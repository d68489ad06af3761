package com.renvozo.library.flycamera.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.SurfaceTexture;

import com.renvozo.library.flycamera.engine.output.OutputReceiver;
import com.renvozo.library.flycamera.engine.output.texture.ScreenTextureOutputReceiver;
import com.renvozo.library.flycamera.engine.state.PingPongFbo;
import com.renvozo.library.flycamera.engine.state.RenderContext;
import com.renvozo.library.flycamera.gles.SharedEglContext;
import com.renvozo.library.flycamera.gles.EglCore;
import com.renvozo.library.flycamera.gles.EglSurfaceBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenTextureOutputReceiverTest {

    private RenderEngine startedEngine() {
        RenderEngine engine = new RenderEngine(new ArrayList<com.renvozo.library.flycamera.engine.input.InputReceiver>(),
                Collections.<OutputReceiver>emptyList());
        engine.start();
        engine.getFboManager().initPrograms();
        return engine;
    }

    /** The preview manager's screen output: drawn onto the display surface, one swap a frame. */
    @Test
    public void drawsEachFrameOntoTheDisplaySurface() {
        RenderEngine engine = startedEngine();
        ScreenTextureOutputReceiver receiver = new ScreenTextureOutputReceiver();
        FakeEglCore core = new FakeEglCore();
        SurfaceTexture display = new SurfaceTexture(0);

        receiver.prepare(core, display);
        assertSame(display, core.windows.get(0));
        assertTrue(receiver.isReady());

        RenderContext context = new RenderContext(new PingPongFbo(90));
        assertTrue(receiver.outputTexture(engine, context, context.frameState, 7));
        assertEquals(1, core.swaps);

        // A ready context (the first frame after a reset) is presented once too, after drawing.
        context.ready = true;
        receiver.outputTexture(engine, context, context.frameState, 7);
        assertEquals(2, core.swaps);
        assertEquals("ScreenTextureOutputReceiver", receiver.getName());
    }

    /** stop() destroys the window's EGL surface; a later stop or release has nothing left to free. */
    @Test
    public void stopDestroysTheSurfaceOnce() {
        ScreenTextureOutputReceiver receiver = new ScreenTextureOutputReceiver();
        FakeEglCore core = new FakeEglCore();
        receiver.prepare(core, new SurfaceTexture(0));

        receiver.stop();
        receiver.stop();
        receiver.release();

        assertEquals(1, core.destroyed);
    }

    /** The window must be a Surface or a SurfaceTexture. */
    @Test(expected = RuntimeException.class)
    public void refusesAnythingElseAsWindow() {
        new ScreenTextureOutputReceiver().prepare(new FakeEglCore(), "not a surface");
    }

    /** A failed makeCurrent means the receiver is skipped for the frame. */
    @Test
    public void notReadyWhenTheSurfaceCannotBeMadeCurrent() {
        ScreenTextureOutputReceiver receiver = new ScreenTextureOutputReceiver();
        FakeEglCore core = new FakeEglCore();
        receiver.prepare(core, new SurfaceTexture(0));
        core.current = false;
        assertFalse(receiver.isReady());
    }

    /**
     * EGL has no display under Robolectric: this core hands out surface handles and records what the
     * receivers do with them.
     */
    static class FakeEglCore extends EglCore {
        final List<Object> windows = new ArrayList<>();
        final List<Long> presentationTimes = new ArrayList<>();
        int swaps;
        int destroyed;
        boolean current = true;

        static class Handle extends EglSurfaceBase {
            boolean cleared;

            @Override
            public void clear() {
                cleared = true;
            }

            @Override
            public boolean isNull() {
                return cleared;
            }
        }

        @Override
        public EglSurfaceBase createOffscreenSurface(int width, int height) {
            return new Handle();
        }

        @Override
        public EglSurfaceBase createWindowSurface(Object surface) {
            windows.add(surface);
            return new Handle();
        }

        @Override
        public void release() {
        }

        @Override
        public void setPresentationTime(EglSurfaceBase eglSurface, long nsecs) {
            presentationTimes.add(nsecs);
        }

        @Override
        public boolean makeCurrent(EglSurfaceBase eglSurface) {
            return current && !eglSurface.isNull();
        }

        @Override
        public SharedEglContext getContextHolder() {
            return null;
        }

        @Override
        public boolean swapBuffers(EglSurfaceBase eglSurface) {
            swaps++;
            return true;
        }

        @Override
        public boolean destroySurface(EglSurfaceBase eglSurface) {
            destroyed++;
            return true;
        }
    }
}
