/*
 * Converts face-detection results between coordinate systems. Lists of MTFaceFeature can be
 * resized or rotated, and point arrays mirrored, through native routines. Single points, boxes and
 * whole features are remapped for an EXIF orientation in plain Java. The public wrappers check
 * their arguments and return a fail constant before any native call is made.
 * rotateFaceDataByExifOrientation chains the point and box helpers to rewrite one feature in
 * place.
 */
package com.renvozo.face.utils;

import android.graphics.PointF;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.support.annotation.Keep;
import android.util.SizeF;

import com.renvozo.face.bean.MTFaceFeature;

import java.util.ArrayList;

/**
 * 人脸数据操作工具类，用于坐标系转换等数据操作
 */
@Keep
public class MTFaceUtil {
    private static final String TAG = MTFaceUtil.class.getSimpleName();

    /**
     * The int pair is returned by mirrorFacePoints2D and the boolean pair by the two list
     * operations.
     */
    public static final int RESULT_INT_SUCCESS = 1;
    public static final int RESULT_INT_FAIL = 0;
    public static final boolean RESULT_BOOLEAN_SUCCESS = true;
    public static final boolean RESULT_BOOLEAN_FAIL = false;

    static native int nativeResizeFaceFeature(ArrayList<MTFaceFeature> srcFaceFeature,
                                              ArrayList<MTFaceFeature> dstFaceFeature,
                                              SizeF srcSize, SizeF dstSize);

    public static boolean resizeFaceFeature(ArrayList<MTFaceFeature> srcFaceFeature,
                                            ArrayList<MTFaceFeature> dstFaceFeature,
                                            SizeF srcSize, SizeF dstSize) {
        // Both lists must be non-empty and the same size, so a 2-element source with a 3-element
        // destination fails before native code runs.
        if (srcFaceFeature == null || srcFaceFeature.isEmpty()) {
            return RESULT_BOOLEAN_FAIL;
        }
        if (dstFaceFeature == null || dstFaceFeature.isEmpty()) {
            return RESULT_BOOLEAN_FAIL;
        }
        if (srcFaceFeature.size() != dstFaceFeature.size()) {
            return RESULT_BOOLEAN_FAIL;
        }
        if (srcSize == null || dstSize == null) {
            return RESULT_BOOLEAN_FAIL;
        }
        // The native int result is discarded, so true here only means the checks above passed.
        nativeResizeFaceFeature(srcFaceFeature, dstFaceFeature, srcSize, dstSize);
        return RESULT_BOOLEAN_SUCCESS;
    }

    static native int nativeMirrorFacePoints2D(PointF[] srcFacePoints, PointF[] dstFacePoints);

    public static int mirrorFacePoints2D(PointF[] srcFacePoints, PointF[] dstFacePoints) {
        // Returns 0 when either array is null or empty or the lengths differ. Otherwise it returns
        // 1 after the native call, whatever that call reports.
        if (srcFacePoints == null || srcFacePoints.length == 0
                || dstFacePoints == null || dstFacePoints.length == 0
                || srcFacePoints.length != dstFacePoints.length) {
            return RESULT_INT_FAIL;
        }
        nativeMirrorFacePoints2D(srcFacePoints, dstFacePoints);
        return RESULT_INT_SUCCESS;
    }

    static native int nativeRotateFaceFeature(ArrayList<MTFaceFeature> src,
                                              ArrayList<MTFaceFeature> dst,
                                              int dstWidth, int dstHeight,
                                              int oriention, int codecId);

    public static boolean rotateFaceFeature(ArrayList<MTFaceFeature> src,
                                            ArrayList<MTFaceFeature> dst, int dstWidth, int dstHeight,
                                            int oriention, int codecId) {
        // Unlike resizeFaceFeature, dst only has to be non-null: it may be empty and its size is
        // not compared with src. Dimensions, orientation and codecId go to native code unchecked.
        if (src == null || src.isEmpty() || dst == null) {
            return RESULT_BOOLEAN_FAIL;
        }
        nativeRotateFaceFeature(src, dst, dstWidth, dstHeight, oriention, codecId);

        return RESULT_BOOLEAN_SUCCESS;
    }

    /**
     * 按 EXIF 方向转换单个人脸点坐标，返回新对象
     */
    public static PointF rotateFAPointByExifOrientation(PointF point, int width, int height, int rotate) {
        // The caller's point is left untouched. An orientation outside the listed cases returns
        // the unmapped copy. point must be non-null.
        PointF newPoint = new PointF(point.x, point.y);
        switch (rotate) {
            case ExifInterface.ORIENTATION_NORMAL:
                break;
            // A quarter turn makes the old height the new width. For point (10, 20) in a 100x200
            // image, x = 200 - 20 = 180 and y = 10.
            case ExifInterface.ORIENTATION_ROTATE_90:
                newPoint.x = height - point.y;
                newPoint.y = point.x;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                newPoint.x = width - point.x;
                newPoint.y = height - point.y;
                break;
            // For the opposite quarter turn, x takes the old y and y is measured back from the old
            // width, so (10, 20) in a 100x200 image maps to (20, 90).
            case ExifInterface.ORIENTATION_ROTATE_270:
                newPoint.x = point.y;
                newPoint.y = width - point.x;
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                newPoint.x = width - point.x;
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                newPoint.y = height - point.y;
                break;
            // Transpose swaps the axes. Transverse swaps them and mirrors both, using height for
            // the new x and width for the new y.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                newPoint.x = point.y;
                newPoint.y = point.x;
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                newPoint.x = height - point.y;
                newPoint.y = width - point.x;
                break;
            case ExifInterface.ORIENTATION_UNDEFINED:
                break;
        }
        return newPoint;
    }

    /**
     * 按 EXIF 方向转换人脸框，未知方向返回 null
     */
    public static RectF rotateFDRectByExifOrientation(RectF rectF, int width, int height, int rotate) {
        // Only two corners are mapped, and after a rotation or flip they land as opposite corners
        // in a different order. Each case below reassembles left, top, right and bottom so that an
        // ordered input box stays ordered.
        PointF leftTop = new PointF(rectF.left, rectF.top);
        PointF rightBottom = new PointF(rectF.right, rectF.bottom);
        leftTop = rotateFAPointByExifOrientation(leftTop, width, height, rotate);
        rightBottom = rotateFAPointByExifOrientation(rightBottom, width, height, rotate);
        RectF result = null;
        switch (rotate) {
            case ExifInterface.ORIENTATION_NORMAL:
                // Returns the caller's own RectF instance, not a copy, so later edits to the
                // result change the input.
                result = rectF;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                // Example: box (10, 20, 30, 60) in a 100x200 image maps its corners to (180, 10)
                // and (140, 30), giving (140, 10, 180, 30).
                result = new RectF(rightBottom.x, leftTop.y, leftTop.x, rightBottom.y);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                result = new RectF(rightBottom.x, rightBottom.y, leftTop.x, leftTop.y);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                result = new RectF(leftTop.x, rightBottom.y, rightBottom.x, leftTop.y);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                result = new RectF(rightBottom.x, leftTop.y, leftTop.x, rightBottom.y);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                result = new RectF(leftTop.x, rightBottom.y, rightBottom.x, leftTop.y);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                result = new RectF(leftTop.x, leftTop.y, rightBottom.x, rightBottom.y);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                result = new RectF(rightBottom.x, rightBottom.y, leftTop.x, leftTop.y);
                break;
            case ExifInterface.ORIENTATION_UNDEFINED:
                break;
        }
        return result;
    }

    /**
     * Mutates faceFeature in place. Every point is replaced by a new mapped PointF, and faceBounds
     * by the mapped box, which becomes null for an undefined or unlisted orientation. facePoints
     * and faceBounds must be non-null.
     */
    public static void rotateFaceDataByExifOrientation(MTFaceFeature faceFeature, int width, int height, int rotate) {
        int length = faceFeature.facePoints.length;
        for (int i = 0; i < length; i++) {
            faceFeature.facePoints[i] = rotateFAPointByExifOrientation(faceFeature.facePoints[i], width, height, rotate);
        }
        faceFeature.faceBounds = rotateFDRectByExifOrientation(faceFeature.faceBounds, width, height, rotate);
    }
}
