/*
 * Static native entry points behind MediaFilter, MTVideoTools and MediaFilterProgressListener.
 * Each instance operation takes the wrapper's nativeHandle as a long first and the wrapper object
 * itself second, as MediaFilter.remuxStripMedia shows. The new_ functions create handles and the
 * delete_ functions free them, with delete_ reached from the wrappers' dispose methods when they
 * own the handle. Progress listeners are passed as raw long handles in the calls that run a job.
 */
package com.renvozo.media.tools.filter;

public class MediaEditJNI {
    /**
     * Unlike the MediaFilter entries, this takes an MTVideoTools handle and wrapper. It is the
     * only tools operation here besides creation and deletion.
     */
    public static final native int MTVideoTools_qtFastStart(long toolsPtr, MTVideoTools tools, String inputPath, String outputPath);

    /**
     * These four pair a listener handle and wrapper with a filter handle and wrapper, one for each
     * of the began, changed, ended and canceled events. Only Changed carries time and ratio, the
     * same pair that Listener.onProgress receives.
     */
    public static final native void MediaFilterProgressListener_MediaFilterProgressBegan(long listenerPtr, MediaFilterProgressListener listener, long filterPtr, MediaFilter filter);

    public static final native void MediaFilterProgressListener_MediaFilterProgressCanceled(long listenerPtr, MediaFilterProgressListener listener, long filterPtr, MediaFilter filter);

    public static final native void MediaFilterProgressListener_MediaFilterProgressChanged(long listenerPtr, MediaFilterProgressListener listener, long filterPtr, MediaFilter filter, double time, double ratio);

    public static final native void MediaFilterProgressListener_MediaFilterProgressEnded(long listenerPtr, MediaFilterProgressListener listener, long filterPtr, MediaFilter filter);

    public static final native boolean MediaFilter_abort(long filterPtr, MediaFilter filter);

    public static final native int MediaFilter_addConcatInVideo(long filterPtr, MediaFilter filter, String path);

    public static final native int MediaFilter_cancelReverseMedia(long filterPtr, MediaFilter filter);

    public static final native void MediaFilter_close(long filterPtr, MediaFilter filter);

    public static final native int MediaFilter_concatVideo(long filterPtr, MediaFilter filter, String outputPath, long listenerPtr);

    /**
     * times is an array of time points. thumbWidth and thumbHeight are longs, unlike the int sizes
     * used by the crop and output setters.
     */
    public static final native int MediaFilter_generateThumb(long filterPtr, MediaFilter filter, String inputPath, String outputPath, double[] times, long thumbWidth, long thumbHeight);

    public static final native int MediaFilter_getAudioStreamDuration(long filterPtr, MediaFilter filter);

    public static final native float MediaFilter_getAverFrameRate(long filterPtr, MediaFilter filter);

    public static final native float[] MediaFilter_getConcatSegmentDuration(long filterPtr, MediaFilter filter);

    public static final native int MediaFilter_getFileInfo(long filterPtr, MediaFilter filter);

    /**
     * data is a byte array supplied by the caller, and JNI lets native code write into it.
     */
    public static final native int MediaFilter_getFrameRGBAData(long filterPtr, MediaFilter filter, float time, byte[] data);

    /**
     * width and height are passed as arrays, which native code can fill, so one call can hand back
     * two values.
     */
    public static final native int MediaFilter_getFrameRGBASize(long filterPtr, MediaFilter filter, int[] width, int[] height);

    public static final native long MediaFilter_getMediaAudioRate(long filterPtr, MediaFilter filter);

    public static final native double MediaFilter_getMediaDuration(long filterPtr, MediaFilter filter);

    public static final native int MediaFilter_getMediaRealHight(long filterPtr, MediaFilter filter);

    public static final native int MediaFilter_getMediaRealWidth(long filterPtr, MediaFilter filter);

    public static final native int MediaFilter_getMediaRotate(long filterPtr, MediaFilter filter);

    public static final native int MediaFilter_getMediaShowWidth(long filterPtr, MediaFilter filter);

    public static final native long MediaFilter_getMediaVideoRate(long filterPtr, MediaFilter filter);

    public static final native int MediaFilter_getMeidaShowHight(long filterPtr, MediaFilter filter);

    /**
     * There are two getter and setter pairs for the listener: getProgressListener with
     * setProgressListener, and listener_get with listener_set. Each setter takes both the handle
     * and its wrapper.
     */
    public static final native long MediaFilter_getProgressListener(long filterPtr, MediaFilter filter);

    public static final native float MediaFilter_getRealFrameRate(long filterPtr, MediaFilter filter);

    public static final native float MediaFilter_getReverseEnd(long filterPtr, MediaFilter filter);

    public static final native int MediaFilter_getReverseMedia(long filterPtr, MediaFilter filter);

    public static final native float MediaFilter_getReverseStart(long filterPtr, MediaFilter filter);

    public static final native int MediaFilter_getStreamNum(long filterPtr, MediaFilter filter);

    public static final native int MediaFilter_getVideoStreamDuration(long filterPtr, MediaFilter filter);

    public static final native String MediaFilter_getcodecName(long filterPtr, MediaFilter filter, int streamIndex);

    public static final native int MediaFilter_init(long filterPtr, MediaFilter filter);

    public static final native int MediaFilter_initInFIle(long filterPtr, MediaFilter filter, String path);

    public static final native int MediaFilter_initOutFileWithoutEncode(long filterPtr, MediaFilter filter, String path);

    public static final native long MediaFilter_listener_get(long filterPtr, MediaFilter filter);

    public static final native void MediaFilter_listener_set(long filterPtr, MediaFilter filter, long listenerPtr, MediaFilterProgressListener listener);

    public static final native int MediaFilter_load(long filterPtr, MediaFilter filter, String path);

    public static final native boolean MediaFilter_open(long filterPtr, MediaFilter filter, String path, long listenerPtr);

    public static final native int MediaFilter_process(long filterPtr, MediaFilter filter);

    public static final native float MediaFilter_progress(long filterPtr, MediaFilter filter);

    public static final native int MediaFilter_quickCropVideo(long filterPtr, MediaFilter filter, float start, float end);

    /**
     * VideoFilterEdit passes the long from CreateJniCallBack as listenerPtr. The int result
     * reaches VideoFilterBase.execute unchanged, where 0 means success and anything else means
     * failure.
     */
    public static final native int MediaFilter_remuxStripMedia(long filterPtr, MediaFilter filter, String inputPath, String outputPath, int stripType, long listenerPtr);

    public static final native int MediaFilter_setCropPos(long filterPtr, MediaFilter filter, int x, int y);

    public static final native int MediaFilter_setCropResolution(long filterPtr, MediaFilter filter, int width, int height);

    public static final native int MediaFilter_setCropTime(long filterPtr, MediaFilter filter, float start, float end);

    public static final native int MediaFilter_setFFmpegLog(long filterPtr, MediaFilter filter);

    public static final native int MediaFilter_setMinEage(long filterPtr, MediaFilter filter, int edge);

    public static final native int MediaFilter_setOutFileName(long filterPtr, MediaFilter filter, String path);

    public static final native int MediaFilter_setOutResolution(long filterPtr, MediaFilter filter, int width, int height);

    public static final native int MediaFilter_setOutVideoBitrate(long filterPtr, MediaFilter filter, long bitrate);

    public static final native int MediaFilter_setOutVideoFrameRate(long filterPtr, MediaFilter filter, float frameRate);

    public static final native void MediaFilter_setProgressListener(long filterPtr, MediaFilter filter, long listenerPtr, MediaFilterProgressListener listener);

    public static final native int MediaFilter_setReverseInterval(long filterPtr, MediaFilter filter, float start, float end);

    public static final native int MediaFilter_setReverseMedia(long filterPtr, MediaFilter filter, int reverse);

    public static final native int MediaFilter_setScaleModel(long filterPtr, MediaFilter filter, int mode, int screenWidth, int outWidth, int outHeight);

    public static final native int MediaFilter_setWatermark(long filterPtr, MediaFilter filter, String imagePath, int x, int y, int width, int height, float start, float end);

    /**
     * Each delete_ frees the native object behind a handle. The wrappers call it at most once per
     * handle, because dispose checks owned first and zeroes nativeHandle afterwards.
     */
    public static final native void delete_MTVideoTools(long toolsPtr);

    public static final native void delete_MediaFilter(long filterPtr);

    public static final native void delete_MediaFilterProgressListener(long listenerPtr);

    public static final native long new_MTVideoTools();

    /**
     * MediaFilter's public constructor calls this and marks the result as owned, so that wrapper's
     * dispose later passes it to delete_MediaFilter.
     */
    public static final native long new_MediaFilter();
}
