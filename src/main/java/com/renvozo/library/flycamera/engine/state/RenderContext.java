/*
 * Groups the state for one render: a new PreviewInfo, RenderState and frame data made per
 * instance, plus a PingPongFbo passed in by the caller. reset clears only the frame data, leaving
 * preview and render state as they are.
 */
package com.renvozo.library.flycamera.engine.state;

import com.renvozo.library.flycamera.FlyCameraCallbacks;

public class RenderContext {

	public final PreviewInfo previewInfo;
	public final RenderState renderState;
	public final FlyCameraCallbacks.FrameData frameState;
	public final PingPongFbo pingPongFbo;

	public boolean dirty;
	public boolean ready;

	public RenderContext(PingPongFbo ppFbo) {
		frameState = new FlyCameraCallbacks.FrameData();
		previewInfo = new PreviewInfo();
		renderState = new RenderState();
		pingPongFbo = ppFbo;
	}

	public void reset() {
		frameState.reset();
	}

}
