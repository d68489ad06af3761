/*
 * Reads and writes a few camera preferences through CameraPrefs, counts the device's cameras, and
 * turns captured pictures into bitmaps. In decodeThumbnail, JPEG bytes are decoded at a reduced
 * size, then processThumbnail rotates, optionally mirrors and crops the result, each step handing
 * its output to the next. With disposeSrc set, a transform recycles its input once it has made a
 * different bitmap, so callers must not touch that input afterwards. Every transform returns null
 * for a null or recycled input.
 */
package com.renvozo.library.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.support.annotation.Nullable;

import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.CameraPrefs;

/**
 * Camera and bitmap helper methods.
 */
public class CameraUtils {
    /**
     * A null context gives 0 instead of reading preferences, so a missing context looks the same
     * as a stored 0.
     */
    public static int getSettingInt(Context context, String key) {
        if (context == null) {
            return 0;
        }
        return CameraPrefs.getImageOrientation(context, key);
    }

    /**
     * Writes are skipped without notice for a null context, as in setSettingBoolean below.
     */
    public static void setSettingInt(Context context, String key, int value) {
        if (context != null) {
            CameraPrefs.setImageOrientation(context, key, value);
        }
    }

    public static void setSettingBoolean(Context context, boolean value) {
        if (context != null) {
            CameraPrefs.setAutoMirror(context, value);
        }
    }

    /**
     * A null context reads as false rather than consulting preferences.
     */
    public static boolean isFeatureEnabled(Context context) {
        if (context == null) {
            return false;
        }
        return CameraPrefs.isAutoMirror(context);
    }

    public static boolean hasDualCameras(Context context) {
        return getCameraCount(context) >= 2;
    }

    public static boolean isDualCameraSupported(Context context) {
        return getCameraCount(context) >= 2;
    }

    /**
     * Only the context's presence is checked; the count itself comes from the Camera API. Any
     * exception there is printed and leaves the count at 0, which also makes both dual-camera
     * checks above false.
     */
    public static int getCameraCount(Context context) {
        int cameraCount = 0;

        if (context != null) {
            try {
                cameraCount = Camera.getNumberOfCameras();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cameraCount;
    }

    /**
     * Get the appropriate thumbnail scaling ratio.
     *
     * @return sampleSize
     */
    public static int calculateSampleSize(BitmapFactory.Options opts, int reqSize) {
        //得到图片的宽度、高度；
        int height = opts.outHeight;
        int width = opts.outWidth;
        // Double the sample size until both sides fit within reqSize
        int sampleSize = 1;
        // Only powers of two come out. For a 4000x3000 image and reqSize 1000: 1 gives 4000, 2
        // gives 2000, and 4 gives 1000 and 750, neither above 1000, so 4 is returned.
        while (width / sampleSize > reqSize || height / sampleSize > reqSize) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    @Nullable
    public static Bitmap rotateBitmap(Bitmap src, float rotation, boolean disposeSrc) {
        if (src == null || src.isRecycled()) {
            return null;
        } else if (rotation == 0) {
            // A zero rotation returns the same instance and does not recycle it, even when
            // disposeSrc is true.
            return src;
        } else {
            long begin = System.currentTimeMillis();
            Bitmap result = null;
            try {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                // createBitmap may hand back src itself when the matrix changes nothing, so src is
                // recycled only when a new bitmap was made; otherwise the returned bitmap would be
                // recycled too.
                if (disposeSrc && result != src) {
                    src.recycle();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                if (CameraLog.isEnabled()) {
                    CameraLog.error("MTCameraUtils", "Failed to rotate bitmap: " + e.getMessage());
                }
            } finally {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug("MTCameraUtils", "Rotate bitmap: " + (System.currentTimeMillis() - begin) + "ms");
                }
            }
            return result;
        }
    }

    @Nullable
    public static Bitmap scaleBitmap(Bitmap src, int outputWidth, int outputHeight, boolean disposeSrc) {
        if (src == null || src.isRecycled()) {
            return null;
        } else if (outputHeight == 0 && outputWidth == 0) {
            return src;
        } else {
            int srcWidth = src.getWidth();
            int srcHeight = src.getHeight();
            // Ratios are compared with exact float equality, and any mismatch returns src
            // unscaled. For example, 2000x1500 to 800x600 matches and scales by 0.4, while
            // 2000x1500 to 1000x500 returns src. A single zero target yields Infinity or 0, which
            // never equals a real bitmap's ratio.
            boolean isSame = (srcWidth * 1.0f) / srcHeight == (outputWidth * 1.0f) / outputHeight;
            if (!isSame) {
                return src;
            }
            // Because the ratios match, the width factor alone also brings the height to the
            // target.
            float scale = (outputWidth * 1.0f) / srcWidth;
            long begin = System.currentTimeMillis();
            Bitmap result = null;
            try {
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                result = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, matrix, true);
                if (disposeSrc && result != src) {
                    src.recycle();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                if (CameraLog.isEnabled()) {
                    CameraLog.error("MTCameraUtils", "Failed to scale bitmap: " + e.getMessage());
                }
            } finally {
                if (CameraLog.isEnabled()) {
                    CameraLog.debug("MTCameraUtils", "scale bitmap: " + (System.currentTimeMillis() - begin) + "ms");
                }
            }
            return result;
        }
    }
    /**
     * Rotate, optionally mirror, and then crop a bitmap.
     *
     * @param src  Input bitmap
     * @param rotation  Picture rotation
     * @param disposeSrc true if you want to recycle src after we process
     * @return processed bitmap
     */
    @Nullable
    public static Bitmap processThumbnail(Bitmap src, int rotation, boolean mirror, RectF rectForCompatibility,
                                          boolean disposeSrc) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        Bitmap result = null;
        try {
            // The int rotation widens to float. Each step receives disposeSrc, so every
            // intermediate it replaces is recycled, and a null from an earlier step passes through
            // and makes the result null.
            Bitmap rotated = rotateBitmap(src, rotation, disposeSrc);

            //镜像
            if (mirror) {
                rotated = mirrorBitmap(rotated, disposeSrc);
            }

            //裁剪
            result = cropBitmap(rotated, rectForCompatibility, disposeSrc);
        } catch (Exception e) {
            // Any Exception from the steps is printed and null is returned.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Crop bitmap by given rect.
     *
     * @param src  Input bitmap
     * @param rectForCompatibility  cropped area
     * @param disposeSrc true if you want to recycle src after we process
     * @return clipped bitmap
     */
    @Nullable
    public static Bitmap cropBitmap(Bitmap src, RectF rectForCompatibility, boolean disposeSrc) {
        // The rect holds fractions of the bitmap's size, not pixels; a null rect gives null rather
        // than the uncropped bitmap.
        if (src == null || src.isRecycled() || rectForCompatibility == null) {
            return null;
        } else if (rectForCompatibility.width() == 1 && rectForCompatibility.height() == 1) {
            return src;
        } else {
            long begin = System.currentTimeMillis();
            Bitmap result;
            int srcWidth = src.getWidth();
            int srcHeight = src.getHeight();
            // Offsets truncate toward zero. Example: a 1000x800 bitmap with rect (0.1, 0.2, 0.9,
            // 0.8) gives left 100, top 160, width 800 and height 480.
            int left = (int) (srcWidth * rectForCompatibility.left);
            int top = (int) (srcHeight * rectForCompatibility.top);
            // 宽和高无需做偏移操作，但是 rectForCompatibility.width() 和 rectForCompatibility.height() 的结果是 float 类型
            // 直接转 int ，其偏移量在 0.5 以内，为了保证结果的准确性，需要先 +0.5
            int width = (int) (srcWidth * rectForCompatibility.width() + 0.5f);
            int height = (int) (srcHeight * rectForCompatibility.height() + 0.5f);
            // Keep the crop area inside the bitmap
            if (left + width > srcWidth) {
                width = srcWidth - left;
            }
            if (top + height > srcHeight) {
                height = srcHeight - top;
            }
            // Errors from createBitmap are not caught here and reach the caller; processThumbnail
            // catches only Exception.
            result = Bitmap.createBitmap(src, left, top, width, height);
            if (disposeSrc && result != src) {
                src.recycle();
            }
            if (CameraLog.isEnabled()) {
                CameraLog.debug("MTCameraUtils", "Crop bitmap: " + (System.currentTimeMillis() - begin) + "ms");
            }
            return result;
        }
    }

    /**
     * mirror a bitmap.
     *
     * @param src  Input bitmap
     * @param disposeSrc true if you want to recycle src after we process
     * @return mirrored bitmap
     */
    public static Bitmap mirrorBitmap(Bitmap src, boolean disposeSrc) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        long begin = System.currentTimeMillis();
        Bitmap result = null;
        try {
            Matrix mx = new Matrix();
            // preScale(-1, 1) flips left to right, and createBitmap shifts the flipped bounds back
            // to start at 0, so the output keeps the source size.
            mx.preScale(-1, 1);
            result = Bitmap.createBitmap(src, 0, 0, src.getWidth(),src.getHeight(), mx, true);
            if (disposeSrc && result != src) {
                src.recycle();
            }
        } catch (OutOfMemoryError e){
            if (CameraLog.isEnabled()) {
                CameraLog.error("CameraUtils", "mirror oom");
            }
        } finally {
            if (CameraLog.isEnabled()) {
                CameraLog.debug("MTCameraUtils", "Mirror bitmap: " + (System.currentTimeMillis() - begin) + "ms");
            }
        }
        return result;
    }

    /**
     * Decode a bitmap from a byte array.
     *
     * @param bytes   Input JPEG bytes
     * @param mirror  Set it to true to mirror result bitmap
     * @param reqSize Requested size(Size of longer side)
     */
    @Nullable
    public static Bitmap decodeThumbnail(byte[] bytes, int reqSize, int rotation, boolean mirror, RectF rectForCompatibility) {
        long begin = System.currentTimeMillis();
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass only reads the JPEG's bounds into outWidth and outHeight without
            // allocating pixels, which calculateSampleSize needs.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            opts.inSampleSize = calculateSampleSize(opts, reqSize);
            opts.inJustDecodeBounds = false;
            // The second pass decodes at the reduced size; a null here, from bytes that cannot be
            // decoded, makes processThumbnail return null.
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            if (CameraLog.isEnabled()) {
                CameraLog.debug("MTCameraUtils", "Decode bitmap: " + (System.currentTimeMillis() - begin) + "ms");
            }
            // disposeSrc is true because the decoded bitmap is created and owned here, so only the
            // final bitmap outlives this call.
            return processThumbnail(bmp, rotation, mirror, rectForCompatibility, true);
        } catch (Exception e) {
            // A null byte array throws and, like any other Exception, ends in null. The finally
            // log times decoding plus processing, while the log above times decoding alone.
            e.printStackTrace();
        } finally {
            if (CameraLog.isEnabled()) {
                CameraLog.debug("MTCameraUtils", "Process thumbnail bitmap: " + (System.currentTimeMillis() - begin) + "ms");
            }
        }
        return null;
    }
}
