/*
 * Wraps a native GPU realtime segmentation engine whose handle is kept in mNativeInstance. The
 * constructor and checkGL3Support run their native calls through trySyncRunNativeMethod, which
 * loads the native libraries and runs the Runnable a second time when the first run throws
 * UnsatisfiedLinkError; PrepareShader repeats that retry inline. The GL3 check result is cached in
 * a static status field shared by all instances. Frames are passed as a GL texture together with a
 * Y buffer, and the handle is freed either by release through nativeRelease or by finalize through
 * nativeFinalizer.
 */
package com.renvozo.core.realtimesegment;

import android.content.res.AssetManager;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;

public class MTRealtimeSegmentGPU
{
	public long mNativeInstance = 0;
	/**
	 * Once it holds kSupport or kNotSupport, checkGL3Support returns the cached answer without
	 * calling native code again.
	 */
	private static CheckGl3SupportStatus check_status_ = CheckGl3SupportStatus.kUnchecked;

	private enum CheckGl3SupportStatus{
		kUnchecked,
		kSupport,
		kNotSupport,
	}

	/**
	 * The parameters are final so the anonymous Runnable can capture them.
	 */
	public MTRealtimeSegmentGPU(final String model_file, final String shader_filepath, final AssetManager ass)
	{
		trySyncRunNativeMethod(new Runnable()
		{
			@Override
			public void run()
			{
				mNativeInstance = nativeCreate(model_file, shader_filepath, ass);
			}
		});
	}

	public static boolean PrepareShader(String model_file, String shader_filepath, AssetManager ass){
		// The initial true is always overwritten, because either the first call returns or the
		// retry's result is assigned.
		boolean result = true;
		try {
			result = nativePrepareShader(model_file, shader_filepath, ass);
		} catch (UnsatisfiedLinkError e) {
			loadSegmentLibrary();
			result = nativePrepareShader(model_file, shader_filepath, ass);
		}
		return result;
	}

	public static boolean checkGL3Support(){
		trySyncRunNativeMethod(new Runnable()
		{
			@Override
			public void run()
			{
				if(CheckGl3SupportStatus.kUnchecked == check_status_){
					// The && short-circuits, so nativeCheckGL3Support runs only after
					// nativeGl3stubInit succeeds.
					boolean ret = nativeGl3stubInit() && nativeCheckGL3Support();
					if(ret){
						check_status_ = CheckGl3SupportStatus.kSupport;
					}else{
						check_status_ = CheckGl3SupportStatus.kNotSupport;
					}
				}
			}
		});
		// This is reached only if the Runnable completed, so the status is no longer kUnchecked
		// here.
		return CheckGl3SupportStatus.kSupport == check_status_;
	}

	public void RunWithGlTextureAndY(
			int texture, int tex_target, int image_width, int image_height, int stride,
            byte[] yuv, int yuv_offset, boolean left_right_mirror, int orientation,
			int crop_x, int crop_y, boolean smooth, int radius, float sigma, float threshold){
		nativeRunWithGlTextureAndY(this.mNativeInstance,
				texture, tex_target, image_width, image_height, stride, yuv, yuv_offset,
				left_right_mirror, orientation, crop_x, crop_y, smooth, radius, sigma, threshold);
	}

	/**
	 * The argument order differs from the full overload, with smooth before left_right_mirror, and
	 * the defaults are radius 20, sigma 6.0 and threshold 0.95.
	 */
	public void RunWithGlTextureAndY(int texture, int tex_target, int image_width, int image_height,
			int stride, byte[] yuv, int yuv_offset, boolean smooth, boolean left_right_mirror,
			int orientation, int crop_x, int crop_y){
		nativeRunWithGlTextureAndY(this.mNativeInstance,
				texture, tex_target, image_width, image_height, stride, yuv, yuv_offset,
				left_right_mirror, orientation, crop_x, crop_y, smooth, 20, 6.0f, 0.95f);
	}

	@Override
	protected void finalize() throws Throwable {
		// Both this and release zero the handle, so whichever runs first is the only one that
		// frees it.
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

	public static ReLinker.Logger logger = new ReLinker.Logger() {
		@Override
		public void log(String msg) {
			Log.d("relinker", msg);
		}
	};

	static
	{
		loadSegmentLibrary();
	}

	private static void loadSegmentLibrary()
	{
		System.loadLibrary("mtnn");
		System.loadLibrary("yuv");
		System.loadLibrary("mtcvlite");
		System.loadLibrary("mtimage");
		System.loadLibrary("Manis");

		System.loadLibrary("mtrealtimesegment");
	}

	//region native
	private static native boolean nativePrepareShader(String filepath, String shaderpath, AssetManager mgr);
	private static native long nativeCreate(String filepath, String shaderpath, AssetManager mgr);
	private static native void nativeRelease(long nativeInstance);
	private static native boolean nativeGl3stubInit();
	private static native boolean nativeCheckGL3Support();
	private static native void nativeRunWithGlTextureAndY(long nativeInstance,
			int texture, int tex_target, int image_width, int image_height, int stride, byte[] yuv, int yuv_offset,
			boolean left_right_mirror, int orientation, int crop_x, int crop_y, boolean smooth, int radius, float sigma, float threshold);
	private static native void nativeFinalizer(long nativeInstance);
	//endregion

	public static void trySyncRunNativeMethod(Runnable runnable)
	{
		try
		{
			runnable.run();
		}
		catch (UnsatisfiedLinkError e)
		{
			// The Runnable runs again from the start, and any exception from this second run
			// reaches the caller.
			loadSegmentLibrary();
			runnable.run();
		}
	}
}
