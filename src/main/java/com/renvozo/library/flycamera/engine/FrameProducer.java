/*
 * Contract for a frame source in the render engine. It creates the EGL window surface the engine
 * renders into and turns what is drawn there into FrameInfo objects that takeFrame hands out. It
 * takes buffers and frame data back through releaseFrame. Listeners and sizes come in through
 * setters, and start supplies the per-session camera state.
 */
package com.renvozo.library.flycamera.engine;

import android.os.Handler;

import com.renvozo.library.flycamera.CameraInfo;
import com.renvozo.library.flycamera.FlyCameraEngine;
import com.renvozo.library.flycamera.FrameInfo;
import com.renvozo.library.flycamera.IntPoint;
import com.renvozo.library.flycamera.engine.callback.CountSource;
import com.renvozo.library.flycamera.engine.callback.ErrorListener;
import com.renvozo.library.flycamera.engine.callback.StopListener;
import com.renvozo.library.flycamera.engine.state.TimingRecorder;
import com.renvozo.library.flycamera.gles.EglCore;
import com.renvozo.library.flycamera.gles.EglWindowSurface;

/**
 * 图像数据提供者 封装摄像头参数、帧数据读取EGLSurface的创建
 */

public interface FrameProducer {

	/**
	 * 创建渲染输出用的surface
	 */
	EglWindowSurface createSurface(EglCore eglCore, Handler handler, int surfaceWidth, int surfaceHeight);

	void release();

	/**
	 * 设置计时记录者
	 */
	void setTimingRecorder(TimingRecorder callback);

	/**
	 * 设置方向角度的提供者
	 */
	void setSizeProvider(CountSource listener);

	/**
	 * 设置帧处理结束的监听
	 */
	void setFrameConsumer(StopListener listener);

	/**
	 * 设置错误处理者
	 */
	void setCallback(ErrorListener handler);

	/**
	 * In ImageReaderProducer, countSensor and countDegree become the sensor and display
	 * orientations, frameSizeCache receives each image's size, and isStop sets the initial
	 * stopping flag.
	 */
	void start(FlyCameraEngine.FrameProvider countFrameSource, CameraInfo cameraInfo, IntPoint frameSizeCache, boolean isStop, boolean mirrored, int countSensor, int countDegree);

	/**
	 * 释放图像数据资源
	 */
	void releaseBuffer(byte[] buffer);

	/**
	 * ImageReaderProducer returns frameBuffer to its pool and closes frameData when it is an
	 * Image.
	 */
	void releaseFrame(byte[] frameBuffer, Object frameData);

	void pause();

	/**
	 * 设置显示尺寸
	 */
	void setDisplaySize(int width, int height);

	void stop();

	/**
	 * 获取图像数据
	 */
	FrameInfo takeFrame();

	/**
	 * 停止数据处理
	 */
	void stopProcessing();

	IntPoint getDisplaySize();

	void setPreviewSize(int width, int height);

	/**
	 * 获取预览尺寸
	 */
	IntPoint getPreviewSize();
}
