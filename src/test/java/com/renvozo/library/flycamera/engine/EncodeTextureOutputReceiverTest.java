package com.renvozo.library.flycamera.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.SurfaceTexture;

import com.renvozo.library.flycamera.VideoEncoder;
import com.renvozo.library.flycamera.engine.output.OutputReceiver;
import com.renvozo.library.flycamera.engine.output.texture.EncodeTextureOutputReceiver;
import com.renvozo.library.flycamera.engine.state.PingPongFbo;
import com.renvozo.library.flycamera.engine.state.RenderContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncodeTextureOutputReceiverTest {

    /**
     * As the preview manager builds it: the receiver owns a recorder and is idle (not ready, so the
     * engine skips it) until a recording starts.
     */
    @Test
    public void idleUntilARecordingStarts() {
        RenderEngine engine = new RenderEngine(new ArrayList<com.renvozo.library.flycamera.engine.input.InputReceiver>(),
                Collections.<OutputReceiver>emptyList());
        EncodeTextureOutputReceiver receiver = new EncodeTextureOutputReceiver();
        receiver.setEngine(engine);
        receiver.onTextureReady(new SurfaceTexture(0));

        VideoEncoder recorder = receiver.getRecorder();
        assertFalse(recorder.isRecording());
        assertFalse(receiver.isReady());
        assertNull(recorder.getSurface());
    }

    /** Without an output file the recorder fails to prepare, so the receiver never starts drawing. */
    @Test
    public void recordingWithoutOutputPathNeverBecomesReady() {
        EncodeTextureOutputReceiver receiver = new EncodeTextureOutputReceiver();
        final int[] prepareResult = {1};
        VideoEncoder recorder = receiver.getRecorder();
        recorder.setRecordListener(new VideoEncoder.RecordListener() {
            @Override public void onReady() { }
            @Override public void onStart(int result) { }
            @Override public void onPrepare(int result) { prepareResult[0] = result; }
            @Override public void onProgress(long time, long videoTime) { }
            @Override public void onStop(int result) { }
        });

        recorder.start();

        assertTrue(prepareResult[0] < 0);
        assertFalse(recorder.isRecording());
        assertFalse(receiver.isReady());
    }

    /** No frame is encoded before the camera texture has a timestamp. */
    @Test
    public void waitsForTheCameraTimestamp() {
        EncodeTextureOutputReceiver receiver = new EncodeTextureOutputReceiver();
        RenderContext context = new RenderContext(new PingPongFbo(90));
        assertFalse(receiver.outputTexture(null, context, context.frameState, 3));
        receiver.onTextureReady(new SurfaceTexture(0));
        assertFalse(receiver.outputTexture(null, context, context.frameState, 3));
    }
}
