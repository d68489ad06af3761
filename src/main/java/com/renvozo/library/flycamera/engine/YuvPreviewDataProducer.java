/*
 * Hands camera YUV 4:2:0 preview frames, sized width*height*3/2 bytes, from the thread that
 * delivers them to a render loop. releaseBuffer copies each incoming array into writeFrame under
 * frameLock and notifies. pause waits on that lock, swaps the frame into readFrame and can convert
 * it to RGBA. It then fills the shared CameraInfo, asks the FrameProvider for a FrameInfo, stores
 * it as pendingFrame and calls the StopListener, and takeFrame hands that frame out. Call
 * setPreviewSize before frames arrive and setDisplaySize before the RGBA path runs; start,
 * setFrameConsumer and setSizeProvider must precede pause.
 */
package com.renvozo.library.flycamera.engine;

import android.os.Handler;

import com.renvozo.library.camera.flag.FlagHelper;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.flycamera.CameraInfo;
import com.renvozo.library.flycamera.FlyCameraEngine;
import com.renvozo.library.flycamera.FrameInfo;
import com.renvozo.library.flycamera.IntPoint;
import com.renvozo.library.flycamera.YuvConverter;
import com.renvozo.library.flycamera.log.RenderEngineLog;
import com.renvozo.library.camera.util.TraceUtil;
import com.renvozo.library.flycamera.engine.callback.CountSource;
import com.renvozo.library.flycamera.engine.callback.ErrorListener;
import com.renvozo.library.flycamera.engine.callback.StopListener;
import com.renvozo.library.flycamera.engine.state.TimingRecorder;
import com.renvozo.library.flycamera.gles.EglCore;
import com.renvozo.library.flycamera.gles.EglSurface;
import com.renvozo.library.flycamera.gles.EglWindowSurface;

import java.nio.ByteBuffer;

public class YuvPreviewDataProducer implements FrameProducer {

	/**
	 * releaseBuffer sets this under frameLock once writeFrame holds a new frame; pause clears it
	 * after swapping the frame out.
	 */
	private volatile boolean frameReady;
	/**
	 * writeFrame, readFrame, scratchBuffer and resultBuffer are four arrays of the same YUV length
	 * that rotate by reference swaps. The copy from the camera, the frame being converted and the
	 * frame handed out by takeFrame each stay in their own array.
	 */
	private volatile byte[] writeFrame;
	private volatile byte[] readFrame;
	private byte[] resultBuffer;
	private byte[] scratchBuffer;
	/**
	 * rgbaBuffer and convertBuffer are allocated by setDisplaySize; the RGBA branch of pause reads
	 * them.
	 */
	private byte[] rgbaBuffer;
	private byte[] convertBuffer;
	private final Object frameLock = new Object();
	private FlyCameraEngine.FrameProvider outputListener = null;
	private CameraInfo frameData = null;
	private IntPoint cachedSize = null;
	private boolean mirrored = false;
	private int rotation = 90;
	private int orientation = 90;
	private StopListener consumer = null;
	private CountSource renderer = null;

	private int frameWidth;
	private int frameHeight;
	private int rgbaWidth;
	private int rgbaHeight;
	private volatile boolean stopped;
	private TimingRecorder timingRecorder;
	/**
	 * Set by pause and consumed by takeFrame; it is volatile so the reader sees the latest value.
	 */
	private volatile FrameInfo pendingFrame;

	@Override
	public void setCallback(ErrorListener listener) {
	}

	@Override
	public void setPreviewSize(int width, int height) {
		frameWidth = width;
		frameHeight = height;
		// Example: 1280x720 gives 1280*720*3/2 = 1,382,400 bytes.
		final int len = width * height * 3 / 2;
		// An array is reallocated only when the length changes, so 720x1280 after 1280x720 keeps
		// the existing arrays.
		if (writeFrame == null || writeFrame.length != len) {
			writeFrame = new byte[len];
		}
		if (readFrame == null || readFrame.length != len) {
			readFrame = new byte[len];
		}
		if (resultBuffer == null || resultBuffer.length != len) {
			resultBuffer = new byte[len];
		}
		if (scratchBuffer == null || scratchBuffer.length != len) {
			scratchBuffer = new byte[len];
		}
	}

	@Override
	public void setTimingRecorder(final TimingRecorder recorder) {
		this.timingRecorder = recorder;
	}

	@Override
	public void releaseFrame(final byte[] frame, final Object metaData) {}

	@Override
	public void setSizeProvider(final CountSource renderer) {
		this.renderer = renderer;
	}

	/**
	 * Returns an EglSurface of the given size; the handler is not used.
	 */
	@Override
	public EglWindowSurface createSurface(final EglCore eglCore,
			final Handler handler, final int width, final int height) {
		return new EglSurface(eglCore, width, height);
	}

	@Override
	public void setFrameConsumer(final StopListener consumer) {
		this.consumer = consumer;
	}

	@Override
	public void start(final FlyCameraEngine.FrameProvider outputListener,
			final CameraInfo frameData, final IntPoint frameDataSize,
			final boolean useStillFrameSize,
			final boolean mirrored, final int rotation, final int orientation) {
		this.outputListener = outputListener;
		this.frameData = frameData;
		this.cachedSize = frameDataSize;
		// The useStillFrameSize argument is stored as the stopped flag, so passing true makes
		// releaseBuffer drop frames and makes pause return without waiting.
		this.stopped = useStillFrameSize;
		this.mirrored = mirrored;
		this.rotation = rotation;
		this.orientation = orientation;
	}

	@Override
	public void releaseBuffer(final byte[] frame) {

		final boolean notStopped = !stopped;
		if (RenderEngineLog.isEnabled() && !notStopped) {
			RenderEngineLog.error("YUVPreviewDataProducer", "receiver ignore, is stopped!");
		}
		// Without braces, the whole else-if chain belongs to the inner if, so every branch below
		// runs only while not stopped. A frame of the wrong length is dropped.
		if (notStopped) if (writeFrame == null) {
			if (RenderEngineLog.isEnabled())
				RenderEngineLog.warn("YUVPreviewDataProducer", "mWriteFrame not yet inited");
		} else if (frame.length != writeFrame.length) {
			if (RenderEngineLog.isEnabled())
				RenderEngineLog.warn("YUVPreviewDataProducer",
							   "camera yuv preview data size does not equal to cached frame:"
									   + frame.length + ":" + writeFrame.length);
		} else {
			// The copy overwrites any frame pause has not taken yet, so only the latest frame is
			// kept. notify wakes a pause blocked in wait.
			synchronized (frameLock) {
				System.arraycopy(frame, 0, writeFrame, 0, writeFrame.length);
				frameReady = true;
				frameLock.notify();
			}
		}
	}

	@Override
	public void pause() {
		synchronized (frameLock) {
			// The loop recheck on each pass lets a stop, or a size change from setPreviewSize, end
			// the wait. When pause returns because stopped is set, it does not call onStop.
			while (!frameReady) {
				if (stopped) {
					return;
				}
				final int cW = frameWidth;
				final int cH = frameHeight;
				// cachedSize comes from start and frameWidth/frameHeight from setPreviewSize. On a
				// mismatch the frame is abandoned, pendingFrame is cleared and the consumer is
				// still notified.
				if (cachedSize.x != cW || cachedSize.y != cH) {
					CameraLog.error("YUVPreviewDataProducer",
									"camera yuv preview data size does not equal to cached frame");
					pendingFrame = null;
					consumer.onStop();
					return;
				}
				TraceUtil.beginSection("MTFrameLock");
				try {
					// Waiting in 50 ms slices bounds how long a stop goes unseen. An interrupt is
					// only printed, and the loop continues.
					frameLock.wait(50);
				} catch (final InterruptedException e) {
					e.printStackTrace();
				}
				TraceUtil.endSection();
			}
			// readFrame now holds the newest frame, and writeFrame gets the older array, so the
			// next camera copy does not touch the frame being converted.
			final byte[] temp = writeFrame;
			writeFrame = readFrame;
			readFrame = temp;
			frameReady = false;
		}
		FrameInfo tmpFrame = null;
		final FlyCameraEngine.FrameProvider listener = this.outputListener;
		if (listener != null) {
			// Bit 2 of the listener's priority asks for an RGBA copy; without it, the RGBA fields
			// below are zeroed.
			if (FlagHelper.hasFlag(listener.getPriority(), 2)) {
				boolean needFlip = mirrored;
				int needRotation = this.orientation;
				boolean swapAxes;
				// Rotation equal to orientation keeps orientation and no axis swap. Rotation 0 or
				// 180 that differs replaces the rotation. Rotation 90 or 270 that differs keeps
				// orientation, toggles the flip and swaps axes; for example rotation 270 with
				// orientation 90 gives 90, !mirrored and swap.
				if (rotation != this.orientation) {
					if (rotation != 90 && rotation != 270) {
						needRotation = rotation;
						swapAxes = false;
					} else {
						needFlip = !needFlip;
						swapAxes = true;
					}
				} else {
					swapAxes = false;
				}
				TraceUtil.beginSection("MTNv21ToRGBA");
				YuvConverter.convert(this.readFrame, this.rgbaBuffer, cachedSize.x,
									 cachedSize.y, this.rgbaWidth, this.rgbaHeight,
									 needRotation, needFlip, swapAxes, this.convertBuffer);
				TraceUtil.endSection();
				// For orientation 90 or 270 the output is transposed. For example, rgba 720x1280
				// gives w=1280, h=720 and a stride of 5120.
				final int w = this.orientation == 0 || this.orientation == 180 ? this.rgbaWidth : this.rgbaHeight;
				final int h = this.orientation == 0 || this.orientation == 180 ? this.rgbaHeight : this.rgbaWidth;
				// wrap shares rgbaBuffer rather than copying it, so the next pause overwrites the
				// pixels this buffer shows.
				this.frameData.byteBuffer = ByteBuffer.wrap(this.rgbaBuffer);
				this.frameData.rgbaStride = w * 4;
				this.frameData.rgbaWidth = w;
				this.frameData.rgbaHeight = h;
			} else {
				// These fields are cleared so a consumer does not see RGBA data from an earlier
				// frame.
				this.frameData.byteBuffer = null;
				this.frameData.rgbaStride = 0;
				this.frameData.rgbaWidth = 0;
				this.frameData.rgbaHeight = 0;
			}
			this.frameData.processed = false;
			this.frameData.data = this.readFrame;
			this.frameData.width = cachedSize.x;
			this.frameData.height = cachedSize.y;
			this.frameData.timingRecorder = timingRecorder;
			this.frameData.mirrored = mirrored;
			// The renderer's count is stored in a local rotation and stamped as the frame's index,
			// number and id.
			final int rotation = renderer.getCount();
			this.frameData.orientation = orientation;
			this.frameData.frameIndex = rotation;
			this.frameData.frameNumber = rotation;
			this.frameData.frameId = rotation;
			// The size check in the wait loop runs only when no frame was ready on entry, so this
			// length test guards the other case. For example, 1280x720 needs at least 1,382,400
			// bytes; a null data array still reaches provideFrame.
			final boolean dataNotEmpty = frameData.data != null;
			final boolean isYuvLegal = dataNotEmpty && frameData.data.length >= frameData.width
					* frameData.height * 3 / 2;
			if (isYuvLegal || !dataNotEmpty) {
				tmpFrame = listener.provideFrame(frameData);
				if (tmpFrame != null) {
					tmpFrame.count = rotation;
				}
			} else {
				if (RenderEngineLog.isEnabled()) {
					RenderEngineLog.error("YUVPreviewDataProducer", "yuvData is width height illegal");
				}
			}
		}

		// Publishing pendingFrame and then swapping moves the array referenced by frameData.data
		// into scratchBuffer and gives readFrame a free array for the next frame.
		pendingFrame = tmpFrame;
		byte[] tmp = scratchBuffer;
		scratchBuffer = readFrame;
		readFrame = tmp;
		// This runs even when there is no listener, with pendingFrame then null.
		consumer.onStop();
	}

	@Override
	public void setDisplaySize(final int width, final int height) {
		// The size is rounded down to even, so w*h*3/2 is exact for half-resolution chroma. For
		// example, 721x1281 becomes 720x1280, giving an RGBA buffer of 3,686,400 bytes and a
		// conversion buffer of 1,382,400 bytes.
		final int w = width % 2 == 0 ? width : width - 1;
		final int h = height % 2 == 0 ? height : height - 1;
		rgbaWidth = w;
		rgbaHeight = h;
		rgbaBuffer = new byte[w * h * 4];
		convertBuffer = new byte[w * h * 3 / 2];
	}

	/**
	 * This only wakes a waiting pause; because stopped stays false, that pause waits again unless
	 * a frame is ready.
	 */
	@Override
	public void stop() {
		synchronized (frameLock) {
			frameLock.notifyAll();
		}
	}

	/**
	 * Swapping result and scratch moves the YUV array that the taken frame's CameraInfo data
	 * points to into resultBuffer. It stays there, outside the capture and read rotation, until
	 * the next takeFrame.
	 */
	@Override
	public FrameInfo takeFrame() {
		FrameInfo info = null;
		if (pendingFrame != null) {
			info = pendingFrame;
			pendingFrame = null;
			byte[] temp = resultBuffer;
			resultBuffer = scratchBuffer;
			scratchBuffer = temp;
		}
		return info;
	}

	/**
	 * stopped is set before waking the waiter, so the woken pause sees it and returns.
	 */
	@Override
	public void stopProcessing() {
		stopped = true;
		stop();
	}

	/**
	 * getDisplaySize and getPreviewSize return a new IntPoint on each call.
	 */
	@Override
	public IntPoint getDisplaySize() {
		return new IntPoint(rgbaWidth, rgbaHeight);
	}

	@Override
	public IntPoint getPreviewSize() {
		return new IntPoint(frameWidth, frameHeight);
	}

	@Override
	public void release() {

	}
}
