/*
 * Turns what GL renders into an ImageReader surface into 8-bit grayscale frames. createSurface
 * sizes and opens the reader and wraps its surface for EGL, and start supplies the CameraInfo,
 * frame provider and orientations. Each onImageAvailable callback reads the RGBA plane, converts
 * it to gray in a pooled buffer, fills CameraInfo and asks the provider for a FrameInfo; takeFrame
 * hands that frame out once. Gray buffers and Images come back through releaseFrame. The stopping
 * flag, set by start or stopProcessing, makes callbacks drop their frames.
 */
package com.renvozo.library.flycamera.engine;

import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.util.Pools;
import android.view.Surface;

import com.renvozo.library.flycamera.CameraInfo;
import com.renvozo.library.flycamera.FlyCameraEngine;
import com.renvozo.library.flycamera.FrameInfo;
import com.renvozo.library.flycamera.IntPoint;
import com.renvozo.library.flycamera.log.RenderEngineLog;
import com.renvozo.library.camera.util.TraceUtil;
import com.renvozo.library.flycamera.engine.callback.CountSource;
import com.renvozo.library.flycamera.engine.callback.ErrorListener;
import com.renvozo.library.flycamera.engine.callback.StopListener;
import com.renvozo.library.flycamera.engine.state.TimingRecorder;
import com.renvozo.library.flycamera.gles.EglCore;
import com.renvozo.library.flycamera.gles.EglWindowSurface;
import com.renvozo.library.flycamera.gles.WindowRenderSurface;
import com.renvozo.library.yuvutils.YuvUtils;

import java.nio.ByteBuffer;

/**
 * 基于{@link ImageReader} 的图像数据提供者，负责图像数据提供，创建{@link #imageReader}的输出Surface。
 * 监听输出的数据，提供图像灰度数据。
 *
 */
@RequiresApi(19)
public class ImageReaderProducer implements ImageReader.OnImageAvailableListener, FrameProducer {

	/**最大图像边 不需要过大*/
	private final int maxWidth = 640;
	/** 灰度图像矩阵的宽 */
	private int readerWidth = 480;
	/** 灰度图像矩阵的长*/
	private int readerHeight = 640;
	/** 图像读取器，主要用来读取EGLSurface上的图像数据 */
	private ImageReader imageReader = null;
	//--------------------提供的对象-----------------------------
	private FlyCameraEngine.FrameProvider sessionConfig = null;
	/**
	 * Shared with the caller of start; processImage overwrites its raw, gray and orientation
	 * fields for every frame, so it only ever describes the latest frame.
	 */
	private CameraInfo cameraInfo = null;
	/** surface图像尺寸*/
	private IntPoint frameInfo = null;
	/** 传感器角度 默认配置 */
	private int sensorOrientation = 90;
	/** 显示方向 默认== 传感器角度*/
	private int displayOrientation = 90;
	/**
	 * Only stored by setDisplaySize and returned by getDisplaySize.
	 */
	private int displayWidth;
	private int displayHeight;
	/**
	 * Only stored by setPreviewSize and returned by getPreviewSize.
	 */
	private int previewWidth;
	private int previewHeight;
	/**
	 * Gets onStop once for each callback that returns normally, whether that callback produced a
	 * frame or dropped it. It must be set before the first image arrives.
	 */
	private StopListener frameConsumer = null;
	/** 单张图片的数据量 byte[], 如果不使用对象池 将会造成大量的对象创建-释放 */
	private Pools.SynchronizedPool<byte[]> bufferPool = new Pools.SynchronizedPool<>(4);
	//---------------------控制参数-----------------------------
	private boolean mirrored;
	private TimingRecorder callback;
	private Surface surface;
	/**
	 * Bytes per row of the RGBA plane, read from each image. Padded rows can make it exceed
	 * width*4, so the gray conversion takes it rather than deriving it from the width.
	 */
	private int rowStride = 0;
	private int pixelStride;
	/** 有效的图像在数组中的大小 */
	private int frameSize = 0;
	/** 图像缓存bufferSize */
	private int bufferSize = 0;
	/**
	 * Written on the reader's handler thread and read by takeFrame; a newer frame overwrites one
	 * that has not been taken yet.
	 */
	private volatile FrameInfo pendingFrame;
	private byte[] spareBuffer;
	private byte[] grayBuffer = null;
	private CountSource sizeProvider = null;
	/**
	 * Volatile so that a stopProcessing call on another thread is seen by the reader callback.
	 */
	private volatile boolean stopping;
	private ErrorListener errorListener;
	/**
	 * Set when acquireNextImage throws UnsupportedOperationException and an error listener exists;
	 * the finally block in onImageAvailable then closes the reader.
	 */
	private boolean needsClose = false;
	/**
	 * createSurface clears it and start sets it, so images arriving between a new surface and the
	 * next start are dropped.
	 */
	private boolean initialized = false;
	/**
	 * Passed to ImageReader.newInstance, so setMaxImages only takes effect if called before
	 * createSurface.
	 */
	private int maxImages = 1;

	public ImageReaderProducer() {
	}

	/**
	 * With no provider, cameraInfo is only marked ready and pendingFrame becomes null. Otherwise
	 * every field is filled and the provider's result is stored. sizeProvider must be set, because
	 * its count is read on every frame.
	 */
	private void processImage(ByteBuffer buffer) {
		FrameInfo sessionFrame = null;
		cameraInfo.ready = true;
		if (sessionConfig != null) {
			cameraInfo.rawData = buffer;
			cameraInfo.rawWidth = readerWidth;
			cameraInfo.rawHeight = readerHeight;

			//-----------------------处理灰度数据------------------------------
			// ARGB 32bit转化为 灰度信息8bit
			grayBuffer = bufferPool.acquire();
			// The pool can return a buffer sized for an earlier reader. If createSurface changed
			// 480x640 (307200 bytes) to 360x640, the old buffer is replaced by a new 230400-byte
			// one.
			if (grayBuffer == null || grayBuffer.length != bufferSize) {
				grayBuffer = new byte[bufferSize];
			}
			TraceUtil.beginSection("MTArgbToGray");
			// Uses readerWidth and readerHeight from createSurface, with this image's rowStride to
			// step from row to row.
			YuvUtils.rgbaToGray(buffer, rowStride, grayBuffer, readerWidth, readerHeight);
			TraceUtil.endSection();
			cameraInfo.grayData = grayBuffer;
			cameraInfo.grayWidth = readerWidth;
			cameraInfo.grayHeight = readerHeight;

			//---------------------配置相机参数(方向等)---------------------------------
			sensorOrientation = sizeProvider.getCount();
			cameraInfo.orientation = displayOrientation;
			cameraInfo.sensorOrientation = sensorOrientation;
			// Rotation relative to 90 degrees, kept in 0..359: display 90 gives 0, display 0 gives
			// (0-90+360)%360 = 270, and display 270 gives 180.
			cameraInfo.rotation = (displayOrientation - 90 + 360) % 360;
			cameraInfo.outputRotation = cameraInfo.rotation;
			cameraInfo.rowStride = rowStride;
			cameraInfo.mirrored = mirrored;
			cameraInfo.timingRecorder = callback;
			// Checked again after the conversion, so a stop that arrives meanwhile skips the
			// provider and leaves pendingFrame as it was.
			if (stopping) {
				if (RenderEngineLog.isEnabled()) {
					RenderEngineLog.debug("ImageReaderProducer", "onImageAvailable processFaceData " +
							"onData begin, return .the curr state is stopping");
				}
				return;
			}
			sessionFrame = sessionConfig.provideFrame(cameraInfo);
			if (sessionFrame != null) {
				sessionFrame.count = sensorOrientation;
			}
		}
		// Overwrites any frame not yet taken, and sets it to null when there is no provider.
		pendingFrame = sessionFrame;
	}

	/**
	 * Rounds odd sizes up: 721 becomes 722, and 480 stays 480.
	 */
	private int alignEven(int value) {
		return value % 2 != 0 ? value + 1 : value;
	}

	/**
	 * Caps the height at maxWidth and scales the width by the same factor, rounded to even. For
	 * 1080x1920 the factor is 1920/640 = 3, giving 360x640. A 721x480 surface is under the cap and
	 * becomes 722x480.
	 */
	private IntPoint computeSize(int width, int height) {
		IntPoint size = new IntPoint();
		if (height < maxWidth) {
			size.x = alignEven(width);
			size.y = alignEven(height);
		} else {
			size.x = alignEven((int) (width / (height / ((float) maxWidth))));
			size.y = maxWidth;
		}
		return size;
	}

	private void closeReader() {
		if (imageReader != null) {
			imageReader.close();
			imageReader = null;
		}
	}

	/**
	 * Clears initialized, so callbacks are ignored until start runs again. Image callbacks are
	 * delivered on the given handler.
	 */
	@Override
	public EglWindowSurface createSurface(EglCore eglCore, Handler handler,
			int surfaceWidth, int surfaceHeight) {
		initialized = false;
		IntPoint size = computeSize(surfaceWidth, surfaceHeight);
		readerWidth = size.x;
		readerHeight = size.y;
		//1.申请一块显存空间
		imageReader = ImageReader.newInstance(readerWidth, readerHeight, PixelFormat.RGBA_8888, maxImages);
		//创建surface，提供给opengl写入数据
		surface = imageReader.getSurface();
		//回调处理，有图像数据时回调
		imageReader.setOnImageAvailableListener(this, handler);
		//单张灰度图片大小
		bufferSize = readerWidth * readerHeight;
		if (RenderEngineLog.isEnabled()) {
			RenderEngineLog.debug("ImageReaderProducer", "image reader width,height:"
					+ readerWidth + "," + readerHeight);
		}
		//createSurface  根据输出的surface创建GL的窗口
		return new WindowRenderSurface(eglCore, surface, false);
	}

	/**
	 * Closes the reader; a new createSurface is needed before frames can flow again.
	 */
	@Override
	public void release() {
		closeReader();
	}

	public void setMaxImages(int maxImages) {
		this.maxImages = maxImages;
	}

	@Override
	public void setPreviewSize(int width, int height) {
		previewWidth = width;
		previewHeight = height;
	}

	@Override
	public void setTimingRecorder(TimingRecorder callback) {
		this.callback = callback;
	}

	@Override
	public void setSizeProvider(CountSource listener) {
		sizeProvider = listener;
	}

	@Override
	public void setFrameConsumer(StopListener frameConsumer) {
		this.frameConsumer = frameConsumer;
	}

	@Override
	public void setCallback(ErrorListener callback) {
		errorListener = callback;
	}

	/**
	 * Stores the objects the callbacks use. Passing isStop as true starts in the frame-dropping
	 * state.
	 */
	@Override
	public void start(FlyCameraEngine.FrameProvider sessionConfig,
			CameraInfo cameraInfo, IntPoint frameInfo, boolean isStop, boolean mirrored, int sensorOrientation,
			int displayOrientation) {
		this.sessionConfig = sessionConfig;
		this.cameraInfo = cameraInfo;
		this.frameInfo = frameInfo;
		this.sensorOrientation = sensorOrientation;
		this.displayOrientation = displayOrientation;
		stopping = isStop;
		initialized = true;
		this.mirrored = mirrored;
	}

	/**
	 * Does nothing here; pooled gray buffers come back through releaseFrame.
	 */
	@Override
	public void releaseBuffer(byte[] buffer) {

	}

	/**
	 * Returns the gray buffer to the pool, which holds at most four; extra buffers are not kept.
	 * An Image in frameData is closed so the reader can reuse its slot, and close errors are only
	 * logged.
	 */
	@Override
	public void releaseFrame(byte[] frameBuffer, Object frameData) {
		if (frameBuffer != null) {
			bufferPool.release(frameBuffer);
		}
		if (Build.VERSION.SDK_INT >= 19) {
			if (frameData != null && frameData instanceof Image) {
				try {
					((Image) frameData).close();
				} catch (Exception e) {
					if (RenderEngineLog.isEnabled()) {
						RenderEngineLog.debug("ImageReaderProducer", "close image error!" + e.getMessage(), e);
					}
				}
			}
		}
	}

	@Override
	public void pause() {

	}

	@Override
	public void setDisplaySize(int width, int height) {
		displayWidth = width;
		displayHeight = height;
	}

	@Override
	public void stop() {

	}

	/**
	 * Hands the pending frame out at most once, and returns null when no new frame has arrived
	 * since the last call.
	 */
	@Override
	public FrameInfo takeFrame() {
		FrameInfo cameraFrame = null;
		if (pendingFrame != null) {
			cameraFrame = pendingFrame;
			pendingFrame = null;
		}
		return cameraFrame;
	}

	/**
	 * Makes later and in-flight callbacks drop their frames; only start, through isStop, sets the
	 * flag again.
	 */
	@Override
	public void stopProcessing() {
		stopping = true;
	}

	@Override
	public IntPoint getDisplaySize() {
		return new IntPoint(displayWidth, displayHeight);
	}

	@Override
	public IntPoint getPreviewSize() {
		return new IntPoint(previewWidth, previewHeight);
	}

	/**
	 * The reader size after computeSize; before createSurface it is the default 480x640.
	 */
	public int getWidth() {
		return readerWidth;
	}

	public int getHeight() {
		return readerHeight;
	}

	/**
	 * Runs on the handler given to createSurface. Each path that returns normally calls
	 * frameConsumer.onStop exactly once.
	 */
	@Override
	public void onImageAvailable(ImageReader imageReader) {
		Image.Plane[] plane = null;
		Image image;
		//------------------opengl回调获取Image------------------
		TraceUtil.beginSection("MTReader");
		try {
			//如果stop的时候 现在还确实有缓存的图像在队列等待被消费
			if (stopping || !initialized) {
				frameConsumer.onStop();
				if (RenderEngineLog.isEnabled()) {
					RenderEngineLog.warn("ImageReaderProducer", "onImageAvailable begin， return .the curr state is stopping mIsInited：" + initialized + " mIsStopping:" + stopping);
				}
				return;
			}
			image = null;
			try {
				//将GL上的数据转化成图像Image对象,如果使用ImageReader 就在此处获取
				image = imageReader.acquireNextImage();
				// The Image is kept in cameraInfo and left open here; releaseFrame closes an Image
				// passed to it.
				cameraInfo.image = image;
				if (callback != null) {
					callback.stop("Acquire_Next_Image");
				}
			} catch (IllegalStateException e) {
				// An IllegalStateException leaves image null, so the null check below drops this
				// frame.
				if (RenderEngineLog.isEnabled()) {
					RenderEngineLog.debug("ImageReaderProducer", "acquireNextImage "
							+ "IllegalStateException:" + e.toString(), e);
				}
			} catch (UnsupportedOperationException e) {
				if (RenderEngineLog.isEnabled()) {
					RenderEngineLog.debug("ImageReaderProducer", "acquireNextImage "
							+ "UnsupportedOperationException:" + e.toString(), e);
				}
				// Without an error listener this case also reaches the null check. With one, the
				// listener is told and the reader is closed in finally.
				if (errorListener != null) {
					errorListener.onError(e);
					frameConsumer.onStop();
					needsClose = true;
					return;
				}
			}
			if (image == null) {
				if (RenderEngineLog.isEnabled()) {
					RenderEngineLog.warn("ImageReaderProducer", "onImageAvailable image is null");
				}
				frameConsumer.onStop();
				return;
			}
			//-----------------------获取色彩空间配置-------------------------
			// planes数一般为1个 RGBA 由一个颜色通道组成，YUV_420_888会由3个颜色通道组成
			try {
				plane = image.getPlanes();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			if (plane == null) {
				if (RenderEngineLog.isEnabled()) {
					RenderEngineLog.warn("ImageReaderProducer", "onImageAvailable planes is null");
				}
				frameConsumer.onStop();
				return;
			}
			int width = image.getWidth(); //保存实际的宽度
			int height = image.getHeight();//保存实际的高度
			// Reports the image's real size back through the IntPoint given to start.
			frameInfo.x = width;
			frameInfo.y = height;
			pixelStride = plane[0].getPixelStride();
			rowStride = plane[0].getRowStride();
			//查出实际上有效的图像大小，这里的RowStride有可能会大于图像宽度，所以用高度*RowStride
			frameSize = height * rowStride;
			//缓存中的有效数据堆块
			ByteBuffer buffer = plane[0].getBuffer();
			// Rechecked after reading the plane, since stopProcessing may have been called while
			// this callback was running.
			if (stopping) {
				frameConsumer.onStop();
				if (RenderEngineLog.isEnabled()) {
					RenderEngineLog.warn("ImageReaderProducer",
							"onImageAvailable processFaceData begin, return .the curr state is stopping");
				}
				return;
			}
			processImage(buffer);
			// Called even when processImage returned early because of stopping.
			frameConsumer.onStop();
		} finally {
			// needsClose is cleared when the reader is closed, so a reader created later is kept.
			if (needsClose) {
				needsClose = false;
				release();
			}
			TraceUtil.endSection();
		}

	}
}
