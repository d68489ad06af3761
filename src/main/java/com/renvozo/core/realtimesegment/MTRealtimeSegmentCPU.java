package com.renvozo.core.realtimesegment;

import android.content.res.AssetManager;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

import java.nio.ByteBuffer;

/**
 * Wraps one native realtime segmentation instance for NV21 or RGBA frames. Every run method
 * forwards to the single native entry nativeRunWithRgbaYuv.
 */
public class MTRealtimeSegmentCPU
{
	/**
	 * The id is passed as the type argument of nativeCreate.
	 */
	public enum ComputeType
	{
		kNcnn(0),
		kQuant(1);

		ComputeType(int id) {
			this.id = id;
		}

		public final int id;
	};

	public static ReLinker.Logger logger = new ReLinker.Logger() {
		@Override
		public void log(String msg) {
			Log.d("relinker", msg);
		}
	};

	/**
	 * Native handle. 0 means none was created or it has been released.
	 */
	public long mNativeInstance = 0;

	static
	{
		loadSegmentLibrary();
	}

	public MTRealtimeSegmentCPU(String model_file, ComputeType type, AssetManager ass)
	{
		try {
			mNativeInstance = nativeCreate(model_file, ass, type.id);
		} catch (UnsatisfiedLinkError e) {
			// If nativeCreate is not yet bound, the libraries are loaded and the call is retried
			// once. A second UnsatisfiedLinkError propagates.
			loadSegmentLibrary();
			mNativeInstance = nativeCreate(model_file, ass, type.id);
		}
	}

	/**
	 * NV21
	 * @param yuv              buffer
	 * @param yuv_offset       If need clipping sampling,set  MTVideoImage yuv_offset is the start position of crop image
	 * @param image_width      image_width is buffer width
	 * @param image_height     image_height is buffer height;
	 * @param orientation      角度，如果调整了图像，请相应地设置角度值。
	 * @param left_right_mirror
	 * 							true-以横轴镜像；false-不做镜像调整<br/>
	 *
	 * @param crop_x, crop_y, crop_size  FIT_IMAGE 的情况下，裁切区域，为视频流（方向无关）。
	 * @param smooth 是否进行边缘平滑处理。
	 * 				true，进行边缘平滑处理。
	 * 				false，不进行边缘平滑处理。
	 * @param sigma 0.0f(at least）- 8.0f（at most) of sigma
	 * @param threshold 0.0f - 1.0 of threshold
	 */
	public void RunWithNV21(byte[] yuv, int yuv_offset, int stride, int image_width, int image_height, int orientation,
			boolean left_right_mirror, int crop_x, int crop_y, int crop_size, boolean
							smooth, int radius, float sigma, float threshold){
		// This path sends NV21 data only: both RGBA slots are null and the RGBA offset is 0.
		nativeRunWithRgbaYuv(this.mNativeInstance, null, null, 0,
				yuv, yuv_offset, stride, image_width, image_height, orientation,
				left_right_mirror, crop_x, crop_y, crop_size, smooth, radius, sigma, threshold);
	}

	/**
	 * Unlike the long form, smooth comes before the crop arguments here. The defaults are radius
	 * 20, sigma 6.0f and threshold 0.95f.
	 */
	public void RunWithNV21(byte[] yuv, int yuv_offset, int stride, int image_width, int image_height, int orientation,
			boolean left_right_mirror, boolean smooth, int crop_x, int crop_y, int crop_size){
		nativeRunWithRgbaYuv(this.mNativeInstance, null, null, 0,
				yuv, yuv_offset, stride, image_width, image_height, orientation,
				left_right_mirror, crop_x, crop_y, crop_size, smooth, 20, 6.0f, 0.95f);
	}

	/**
	 * RGBA
	 * @param rgba                RGBA buffer
	 * @param rgba_offset         If need clipping sampling,set  MTVideoImage yuv_offset is the start position of crop image
	 * @param clip_image_width     image_width is buffer width
	 * @param clip_image_height     image_height is buffer height;
	 * @param orientation         角度，如果调整了图像，请相应地设置角度值。
	 * @param left_right_mirror   true-以横轴镜像；false-不做镜像调整<br/>
	 * @param crop_x, crop_y, crop_size  FIT_IMAGE 的情况下，裁切区域，为视频流（方向无关）。
	 *
	 * @param smooth             是否进行边缘平滑处理。
	 * 							 true，进行边缘平滑处理。
	 *							 false，不进行边缘平滑处理。
	 * @param sigma              0.0f(at least）- 8.0f（at most) of sigma
	 * @param threshold          0.0f - 1.0 of threshold
	 */
	public void RunWithRGBA(byte[] rgba, int rgba_offset, int clip_image_width, int clip_image_height,
			byte[] yuv, int yuv_offset, int stride, int orientation,
			boolean left_right_mirror, int crop_x, int crop_y, int crop_size, boolean smooth,int radius,float sigma, float threshold){

		// The clip sizes fill the native image_width and image_height slots.
		nativeRunWithRgbaYuv(this.mNativeInstance, rgba, null, rgba_offset,
				yuv, yuv_offset, stride, clip_image_width, clip_image_height, orientation,
				left_right_mirror, crop_x, crop_y, crop_size, smooth, radius, sigma, threshold);
	}

	public void RunWithRGBA(byte[] rgba, int rgba_offset, int clip_image_width, int clip_image_height,
			byte[] yuv, int yuv_offset, int stride, int orientation,
			boolean left_right_mirror, boolean smooth, int crop_x, int crop_y, int crop_size){

		nativeRunWithRgbaYuv(this.mNativeInstance, rgba, null, rgba_offset,
				yuv, yuv_offset, stride, clip_image_width, clip_image_height, orientation,
				left_right_mirror, crop_x, crop_y, crop_size, smooth, 20, 6.0f, 0.95f);
	}

	/**
	 * RGBA
	 * @param rgba_buffer                The ByteBuffer is RGBA image data buffer; a non-direct buffer is passed as its backing array
	 * @param rgba_offset         If need clipping sampling,set  MTVideoImage yuv_offset is the start position of crop image
	 * @param clip_image_width     image_width is buffer width
	 * @param clip_image_height     image_height is buffer height;
	 * @param orientation         角度，如果调整了图像，请相应地设置角度值。
	 * @param left_right_mirror   true-以横轴镜像；false-不做镜像调整<br/>
	 * @param crop_x, crop_y, crop_size  FIT_IMAGE 的情况下，裁切区域，为视频流（方向无关）。
	 *
	 * @param smooth             是否进行边缘平滑处理。
	 * 							 true，进行边缘平滑处理。
	 *							 false，不进行边缘平滑处理。
	 * @param sigma              0.0f(at least）- 8.0f（at most) of sigma
	 * @param threshold          0.0f - 1.0 of threshold
	 */
	public void RunWithRgbaBuffer(ByteBuffer rgba_buffer, int rgba_offset, int clip_image_width, int clip_image_height,
			byte[] yuv, int yuv_offset, int stride, int orientation,
			boolean left_right_mirror, int crop_x, int crop_y, int crop_size, boolean smooth,int radius,float sigma, float threshold){
		// A null buffer sends no RGBA data, but unlike RunWithNV21 it still forwards rgba_offset.
		if(rgba_buffer == null){
			nativeRunWithRgbaYuv(this.mNativeInstance, null, null, rgba_offset,
					yuv, yuv_offset, stride, clip_image_width, clip_image_height, orientation,
					left_right_mirror, crop_x, crop_y, crop_size, smooth, radius, sigma, threshold);
		}else if(rgba_buffer.isDirect()) {
			// A direct buffer reaches native code as the ByteBuffer itself, in the rgba_buffer
			// slot.
			nativeRunWithRgbaYuv(this.mNativeInstance, null, rgba_buffer, rgba_offset,
					yuv, yuv_offset, stride, clip_image_width, clip_image_height, orientation,
					left_right_mirror, crop_x, crop_y, crop_size, smooth, radius, sigma, threshold);
		}else{
			//extract byte[] from the non-direct buffer
			byte[] data = rgba_buffer.array();
			// array() throws if the buffer is read-only or has no accessible array. The buffer's
			// position and arrayOffset() are not applied; only rgba_offset is.
			nativeRunWithRgbaYuv(this.mNativeInstance, data, null, rgba_offset,
					yuv, yuv_offset, stride, clip_image_width, clip_image_height, orientation,
					left_right_mirror, crop_x, crop_y, crop_size, smooth, radius, sigma, threshold);
		}
	}

	public void RunWithRgbaBuffer(ByteBuffer rgba_buffer, int rgba_offset, int clip_image_width, int clip_image_height,
			byte[] yuv, int yuv_offset, int stride, int orientation,
			boolean left_right_mirror, boolean smooth, int crop_x, int crop_y, int crop_size){
		// Delegates with the same defaults as the other short overloads: radius 20, sigma 6.0f,
		// threshold 0.95f.
		RunWithRgbaBuffer(rgba_buffer, rgba_offset, clip_image_width, clip_image_height,
			yuv, yuv_offset, stride, orientation,
			left_right_mirror, crop_x, crop_y, crop_size, smooth, 20, 6.0f, 0.95f);
	}

	@Override
	protected void finalize() throws Throwable {
		// finalize() frees with nativeFinalizer, while release() uses nativeRelease. Both zero the
		// handle, so at most one of them runs per instance.
		if(0 != mNativeInstance)
		{
			nativeFinalizer(mNativeInstance);
			mNativeInstance = 0l;
		}
		super.finalize();
	}

	public void release(){
		if(0 != mNativeInstance)
		{
			nativeRelease(mNativeInstance);
			mNativeInstance = 0l;
		}
	}

	private static void loadSegmentLibrary()
	{
		// Loads the same six libraries in the same order as MTRealtimeSegmentGPU, with
		// mtrealtimesegment last.
		System.loadLibrary("mtnn");
		System.loadLibrary("yuv");
		System.loadLibrary("mtcvlite");
		System.loadLibrary("mtimage");

		System.loadLibrary("Manis");

		System.loadLibrary("mtrealtimesegment");
	}

	//region native
	private static native long nativeCreate(String filepath, AssetManager mgr, int type);
	private static native void nativeRelease(long nativeInstance);
	private static native void nativeFinalizer(long nativeInstance);

	private static native 	void nativeRunWithRgbaYuv(long nativeInstance,
			byte[] rgba, ByteBuffer rgba_buffer,int rgba_offset,
			byte[] yuv, int yuv_offset, int stride, int image_width, int image_height, int orientation,
			boolean left_right_mirror, int crop_x, int crop_y, int crop_size, boolean smooth, int radius, float sigma, float threshold);
	//endregion
}
