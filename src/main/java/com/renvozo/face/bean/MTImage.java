/*
 * Wraps image pixels for native code. Each static factory records width, height, orientation,
 * stride and pixel format in Java fields, then asks a native call to build the matching image and
 * keeps the returned handle in mNativeInstance. Bitmaps are first turned into RGBA bytes in a
 * direct buffer. Byte arrays and heap buffers take the array path, while direct buffers and raw
 * pointers each have their own native call. cloneMTImage copies the fields and clones the native
 * image. Other code reads the handle through getNativeInstance(), and release(), or finalize() on
 * collection, frees it and sets it to 0.
 */
package com.renvozo.face.bean;

import android.graphics.Bitmap;
import android.support.annotation.Keep;

import java.nio.ByteBuffer;

/**
 * 图像对象
 *
 */
@Keep
public class MTImage {
    /**
     * At most one of these three is set, by the factory that built the object, and cloneMTImage
     * sets none of them. The array and buffer references keep the caller's Java data reachable for
     * as long as this object is reachable.
     */
    private ByteBuffer mImageByteBuffer;
    private long mImageBytePointer;
    private byte[] mImageBytes;
    private int mWidth;                 //图像的宽度
    private int mHeight;                //图像的高度
    private int mOrientation;           //图像的方向
    private int mStride;                //图像行字节数
    /**
     * Handle returned by the native create or clone call. It is 0 until a factory sets it and 0
     * again after release(), and callers such as the detector pass it to their own native calls
     * through getNativeInstance().
     */
    private long mNativeInstance = 0;
    private PixelFormat mPixelFormat;

    /**
     * Private, so instances come only from the static factories, which are the only places that
     * set the native handle.
     */
    private MTImage() {
    }

    /**
     * 克隆MTImage对象的数据
     */
    public static MTImage cloneMTImage(MTImage mtImage) {
        // The clone copies the metadata fields and gets its own handle from nativeCloneMTImage. It
        // holds no reference to the source's Java array, buffer or pointer.
        MTImage newMTImage = new MTImage();
        newMTImage.setWidth(mtImage.getWidth());
        newMTImage.setHeight(mtImage.getHeight());
        newMTImage.setOrientation(mtImage.getOrientation());
        newMTImage.setStride(mtImage.getStride());
        newMTImage.setPixelFormat(mtImage.getPixelFormat());
        newMTImage.mNativeInstance = nativeCloneMTImage(mtImage.mNativeInstance);

        return newMTImage;
    }

    /**
     * 将bitmap转成MTImage
     */
    public static MTImage createImageFromBitmap(Bitmap bitmap) {
        MTImage mtImage = null;
        // A null or recycled bitmap returns null, and no native image is created.
        if (bitmap != null && !bitmap.isRecycled()) {
            // A bitmap whose config is null is used as it is. Any other config than ARGB_8888 is
            // copied into a new ARGB_8888 bitmap, so the bytes below are 4 per pixel. The caller's
            // bitmap is not changed.
            if (bitmap.getConfig() != null && Bitmap.Config.ARGB_8888 != bitmap.getConfig()) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }

            // A direct buffer makes createImageFromFormatByteBuffer take the direct-buffer native
            // path. Example: a 100x50 ARGB_8888 bitmap has getByteCount() 20000 and typically
            // getRowBytes() 400.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(byteBuffer);
            int imgWidth = bitmap.getWidth();
            int imgHeight = bitmap.getHeight();
            // Orientation is fixed at 1 for bitmaps. RGBA is used because Android stores ARGB_8888
            // pixels in memory as R, G, B, A bytes.
            int imgOrientation = 1;
            int imgStride = bitmap.getRowBytes();
            mtImage = createImageFromFormatByteBuffer(imgWidth, imgHeight, byteBuffer, PixelFormat.RGBA, imgOrientation, imgStride);
        }

        return mtImage;
    }

    /**
     * 将byte[]创建成MTImage对象
     *
     * @param width       图像宽
     * @param height      图像高
     * @param imageBytes  图像数据
     * @param pixelFormat 图像格式
     * @param orientation 图像方向
     * @param stride      图像行字节数
     */
    public static MTImage createImageFromFormatByteArray(int width, int height, byte[] imageBytes, PixelFormat pixelFormat, int orientation, int stride) {
        MTImage mtImage = new MTImage();
        mtImage.mImageBytes = imageBytes;
        mtImage.setWidth(width);
        mtImage.setHeight(height);
        mtImage.setOrientation(orientation);
        mtImage.setStride(stride);
        mtImage.setPixelFormat(pixelFormat);
        // pixelFormat.format() sends the enum's integer code, so a null pixelFormat throws
        // NullPointerException here, after the Java fields are already set.
        mtImage.mNativeInstance = nativeCreateMTImageFromFormatByteArray(width, height, imageBytes, pixelFormat.format(), orientation, stride);

        return mtImage;
    }

    /**
     * 将ByteBuffer创建成MTImage对象
     *
     * @param width       图像宽
     * @param height      图像高
     * @param imageBytes  图像数据
     * @param pixelFormat 图像格式
     * @param orientation 图像方向
     * @param stride      图像行字节数
     */
    public static MTImage createImageFromFormatByteBuffer(int width, int height, ByteBuffer imageBytes, PixelFormat pixelFormat, int orientation, int stride) {
        MTImage mtImage = new MTImage();
        mtImage.mImageByteBuffer = imageBytes;
        mtImage.setWidth(width);
        mtImage.setHeight(height);
        mtImage.setOrientation(orientation);
        mtImage.setStride(stride);
        mtImage.setPixelFormat(pixelFormat);
        // Direct buffers go to native code as a buffer. Heap buffers are passed through array(),
        // which needs an accessible backing array and throws for a read-only buffer.
        if (imageBytes.isDirect()) {
            mtImage.mNativeInstance = nativeCreateMTImageFromFormatByteDirectBuffer(width, height, imageBytes, pixelFormat.format(), orientation, stride);
        } else {
            mtImage.mNativeInstance = nativeCreateMTImageFromFormatByteArray(width, height, imageBytes.array(), pixelFormat.format(), orientation, stride);
        }

        return mtImage;
    }

    /**
     * 通过byte pointer创建图像对象
     *
     * @param width        图像宽
     * @param height       图像高
     * @param bytePointer  数据指针
     * @param pixelFormat  像素格式
     * @param orientation  照片方向
     * @param imageByteNum 图像行字节数
     */
    public static MTImage createImageFromFormatBytePointer(int width, int height, long bytePointer, PixelFormat pixelFormat, int orientation, int imageByteNum) {
        MTImage mtImage = new MTImage();
        // Only the address is stored. imageByteNum is kept as the stride, so getStride() returns
        // it.
        mtImage.mImageBytePointer = bytePointer;
        mtImage.setWidth(width);
        mtImage.setHeight(height);
        mtImage.setOrientation(orientation);
        mtImage.setStride(imageByteNum);
        mtImage.setPixelFormat(pixelFormat);
        mtImage.mNativeInstance = nativeCreateMTImageFromFormatBytePointer(width, height, bytePointer, pixelFormat.format(), orientation, imageByteNum);

        return mtImage;
    }

    /**
     * Each native factory returns a new handle that the Java side stores in mNativeInstance, and
     * nativeRelease receives that same handle.
     */
    private static native long nativeCloneMTImage(long nativeInstance);

    private static native long nativeCreateMTImageFromFormatByteArray(int width, int height,
                                                                      byte[] imageBytes,
                                                                      int pixelFormat,
                                                                      int orientation,
                                                                      int imageByteNum);

    private static native long nativeCreateMTImageFromFormatByteDirectBuffer(int width,
                                                                             int height,
                                                                             ByteBuffer imageBytes,
                                                                             int pixelFormat,
                                                                             int orientation,
                                                                             int imageByteNum);

    private static native long nativeCreateMTImageFromFormatBytePointer(int width,
                                                                        int height,
                                                                        long bytePointer,
                                                                        int pixelFormat,
                                                                        int orientation,
                                                                        int imageByteNum);

    private static native void nativeRelease(long nativeInstance);

    /**
     * 析构函数,主动调用release()释放资源
     */
    @Override
    protected void finalize() throws Throwable {
        // Runs when the object is collected and calls release(), swallowing any Throwable so
        // finalization does not fail. After an explicit release() the handle is already 0, and 0
        // is passed again.
        super.finalize();
        try {
            release();
        } catch (Throwable e) {

        }
    }

    public int getHeight() {
        return mHeight;
    }

    public long getNativeInstance() {
        return mNativeInstance;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public PixelFormat getPixelFormat() {
        return mPixelFormat;
    }

    public int getStride() {
        return mStride;
    }

    public int getWidth() {
        return mWidth;
    }

    public void release() {
        // The handle is passed to nativeRelease and then set to 0, so a second call passes 0.
        // clear() only resets the buffer's position and limit without erasing its data. Dropping
        // the field lets the buffer be collected, while mImageBytes stays referenced.
        nativeRelease(mNativeInstance);
        mNativeInstance = 0;
        if (mImageByteBuffer != null) {
            mImageByteBuffer.clear();
            mImageByteBuffer = null;
        }
    }

    /**
     * Setters change only the Java fields. Nothing is sent to native code, so the native image
     * keeps the values it was created with.
     */
    public void setHeight(int height) {
        mHeight = height;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public void setPixelFormat(PixelFormat pixelFormat) {
        mPixelFormat = pixelFormat;
    }

    public void setStride(int stride) {
        mStride = stride;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    /**
     * 定义图像所支持的像素格式
     **/
    public enum PixelFormat {
        /**
         * The integer sent to native code is format(), not ordinal(). The two match for the
         * current constants, 0 to 5.
         */
        GRAY(0), //灰度图像
        RGBA(1),
        NV12(2),
        NV21(3),
        I420(4),
        BGRA(5),
        ;

        private int format;

        PixelFormat(int format) {
            this.format = format;
        }

        public int format() {
            return format;
        }
    }

}
