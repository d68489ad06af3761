/*
 * Static helpers that adjust face detection results as their source frame is normalized, rotated,
 * scaled, padded or cropped, plus a native call that averages brightness over a face region. Most
 * coordinate methods edit the given objects in place rather than returning copies. The rotation
 * code works on 0–1 coordinates (it mirrors with 1 - x), so normalization must run before any EXIF
 * rotation. spliceFaceData and cutFaceData read the normalized feature coordinates together with
 * the detect width and height held in MTFaceData, and replace that size before they rescale. The
 * only shared state is the native library loaded when the class initializes.
 */
package com.renvozo.face.ext;

import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.Keep;
import android.util.Log;

import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.bean.MTPoint3F;
import com.renvozo.face.utils.MTFaceUtil;

import java.util.ArrayList;

@Keep
public class MTFaceDataUtils {
    /**
     * Log tag for the library-load warning; it is the simple class name.
     */
    private static final String TAG = MTFaceDataUtils.class.getSimpleName();

    static {
        // Throwable is caught so a missing or broken library does not fail class initialization;
        // the Java-only helpers still work, and only the native brightness call fails later with
        // an UnsatisfiedLinkError.
        try {
            //加载so库
            System.loadLibrary("mtface_ext");
        } catch (Throwable e) {
            Log.w(TAG, "Load error : " + e);
        }
    }

    /**
     * 根据给定的人脸rect区域，计算所有人脸区域的平均亮度(取值范围未0到255)
     * RectF中的所有属性都必须在0~1的范围内
     *
     * @param yuvData    yuv数据
     * @param width      图像数据的宽度
     * @param height     图像数据的高度
     * @param yuvPerLine 每行的字节宽度(stride)
     * @param rect       人脸区域，所有属性都必须介于0~1
     * @return 人脸区域平均亮度
     */
    public static int calculateAvgBrightness(byte[] yuvData, int width, int height, int yuvPerLine, RectF rect) {
        // -1 is outside the 0–255 brightness range, so callers can tell a rejected input from a
        // dark face; width, height and stride are passed on unchecked.
        if (yuvData == null || yuvData.length == 0 || rect == null) {
            return -1;
        }
        // The rect is unpacked into four floats for the native call, which expects the 0–1 bounds
        // described above, not pixels.
        return nativeCalculateAvgBrightness(yuvData, width, height, yuvPerLine, rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Bound to the library loaded in the static block; the Java wrapper does the null and empty
     * checks first.
     */
    private static native int nativeCalculateAvgBrightness(
            byte[] yuvData,
            int width,
            int height,
            int yuvPerLine,
            float left,
            float top,
            float right,
            float bottom);


    /**
     * 将人脸数据按帧宽高归一化
     *
     * @param features 人脸特征
     * @param width    帧宽
     * @param height   帧高
     */
    public static void normalization(MTFaceFeature features, int width, int height) {
        // Divides in place, so calling it twice on the same feature divides twice; a zero width or
        // height gives Infinity, or NaN for a zero coordinate. facePoints3D is not touched here.
        if (features == null) {
            return;
        }
        //1.faceBound
        RectF rect = features.faceBounds;
        if (rect != null) {
            // Example: with width 720, a left edge of 180 px becomes 0.25.
            rect.left /= width;
            rect.top /= height;
            rect.right /= width;
            rect.bottom /= height;
        }
        //2.facePoints
        PointF[] pts = features.facePoints;
        if (pts != null && pts.length > 0) {
            // Each array element must be non-null; the same x/width, y/height rule as the bounds
            // applies to every point set below.
            for (PointF pi : pts) {
                pi.x /= width;
                pi.y /= height;
            }
        }

        //3.leftEarCentre
        pts = features.leftEarCentre;
        if (pts != null && pts.length > 0) {
            for (PointF pi : pts) {
                pi.x /= width;
                pi.y /= height;
            }
        }

        //4.leftEarPoints
        pts = features.leftEarPoints;
        if (pts != null && pts.length > 0) {
            for (PointF pi : pts) {
                pi.x /= width;
                pi.y /= height;
            }
        }

        //5.rightEarCentre
        pts = features.rightEarCentre;
        if (pts != null && pts.length > 0) {
            for (PointF pi : pts) {
                pi.x /= width;
                pi.y /= height;
            }
        }

        //6.rightEarPoints
        pts = features.rightEarPoints;
        if (pts != null && pts.length > 0) {
            for (PointF pi : pts) {
                pi.x /= width;
                pi.y /= height;
            }
        }
    }

    /**
     * 将人脸数据集合按帧宽高归一化
     *
     * @param fs     人脸数据集合
     * @param width  帧宽
     * @param height 帧高
     */
    public static void normalization(ArrayList<MTFaceFeature> fs,
                                     int width, int height) {
        // Null or empty lists are ignored; each feature is then normalized in place with the same
        // frame size.
        if (fs == null || fs.isEmpty())
            return;

        for (MTFaceFeature fi : fs) {
            normalization(fi, width, height);
        }
    }

    /**
     * 根据拍摄角度获取相对应顺时针旋转的人脸数据
     *
     * @param pointF      人脸点
     * @param orientation 0: 未知, 1: 0°, 2: 0° 左右翻转 3:180° 4:180° 左右翻转 5:顺时针270° 左右翻转, 6：顺时针270°, 7: 顺时针90° 左右翻转, 8: 顺时针90°
     */
    private static void rotateFAPointByOrientation(PointF pointF, int orientation) {
        // Works only on normalized coordinates, reflecting with 1 - v. Example for (0.2, 0.3):
        // orientation 6 gives (0.7, 0.2), orientation 8 gives (0.3, 0.8). Orientation 0, 1 or any
        // value not listed leaves the point as it is.
        if (pointF == null) {
            return;
        }
        // Both values are copied first because cases 5–8 swap axes; reading pointF.x after
        // pointF.x was overwritten would use the new value.
        final float x = pointF.x;
        final float y = pointF.y;
        switch (orientation) {
            case 2: {
                pointF.x = (float) (1.0 - x);
                break;
            }
            case 3: {
                pointF.x = (float) (1.0 - x);
                pointF.y = (float) (1.0 - y);
                break;
            }
            case 4: {
                pointF.y = (float) (1.0 - y);
                break;
            }
            case 5: {
                pointF.x = y;
                pointF.y = x;
                break;
            }
            case 6: {
                pointF.x = (float) (1.0 - y);
                pointF.y = x;
                break;
            }
            case 7: {
                pointF.x = (float) (1.0 - y);
                pointF.y = (float) (1.0 - x);
                break;
            }
            case 8: {
                pointF.x = y;
                pointF.y = (float) (1.0 - x);
                break;
            }
        }
    }

    /**
     * Rotates every point of the array in place; each element goes through the single-point null
     * check.
     */
    private static void rotateFAPointByOrientation(PointF[] pointF, int orientation) {
        if (pointF == null || pointF.length <= 0) {
            return;
        }
        for (PointF pointFI : pointF) {
            rotateFAPointByOrientation(pointFI, orientation);
        }
    }

    /**
     * 根据相机拍摄的EXIF方向旋转矩形区域（检测框）
     *
     * @param fRRect      人脸矩形区域
     * @param orientation 0: 未知, 1: 0°, 2: 0° 左右翻转 3:180° 4:180° 左右翻转 5:顺时针270° 左右翻转, 6：顺时针270°, 7: 顺时针90° 左右翻转, 8: 顺时针90°
     */
    private static RectF rotateFDRectByExifOrientation(RectF fRRect, int orientation) {
        // Both corners are transformed, and each case builds the new rect from whichever corner
        // lands top-left. Cases 5 to 8 swap width and height. For example, with orientation 3,
        // (0.1, 0.2, 0.4, 0.6) becomes (0.6, 0.4, 0.9, 0.8). Orientation 0, or any value outside 1
        // to 8, returns fRRect unchanged, as the points stay. fRRect must be non-null.
        PointF topLeft = new PointF(fRRect.left, fRRect.top);
        // This corner is (right, bottom) of the source rect; both corners are moved so each case
        // can pick the one that becomes the new top-left.
        PointF bottomRight = new PointF(topLeft.x + fRRect.width(), topLeft.y + fRRect.height());
        rotateFAPointByOrientation(topLeft, orientation);
        rotateFAPointByOrientation(bottomRight, orientation);
        // Defaults to the same object, so an unknown orientation returns the caller's own rect
        // rather than a copy.
        RectF afterRotateRect = fRRect;
        switch (orientation) {
            case 1:
                // Returns the input object itself, not a new RectF.
                afterRotateRect = fRRect;
                break;
            case 2:
                // Mirroring left to right moves the old right edge to the new left, and the top
                // stays where it was.
                afterRotateRect = new RectF(bottomRight.x, topLeft.y, bottomRight.x + fRRect.width(), topLeft.y + fRRect.height());
                break;
            case 3:
                afterRotateRect = new RectF(bottomRight.x, bottomRight.y, bottomRight.x + fRRect.width(), bottomRight.y + fRRect.height());
                break;
            case 4:
                afterRotateRect = new RectF(topLeft.x, bottomRight.y, topLeft.x + fRRect.width(), bottomRight.y + fRRect.height());
                break;
            case 5:
                // Transposing maps the top-left corner to itself, so only width and height swap.
                afterRotateRect = new RectF(topLeft.x, topLeft.y, topLeft.x + fRRect.height(), topLeft.y + fRRect.width());
                break;
            case 6:
                // Example: (0.1, 0.2, 0.4, 0.6) with orientation 6 moves the corners to (0.8, 0.1)
                // and (0.4, 0.4), giving a new rect (0.4, 0.1, 0.8, 0.4) with width and height
                // swapped.
                afterRotateRect = new RectF(bottomRight.x, topLeft.y, bottomRight.x + fRRect.height(), topLeft.y + fRRect.width());
                break;
            case 7:
                afterRotateRect = new RectF(bottomRight.x, bottomRight.y, bottomRight.x + fRRect.height(), bottomRight.y + fRRect.width());
                break;
            case 8:
                afterRotateRect = new RectF(topLeft.x, bottomRight.y, topLeft.x + fRRect.height(), bottomRight.y + fRRect.width());
                break;
        }
        return afterRotateRect;
    }


    /**
     * MTFaceData 根据相机的EXIF方向信息旋转成正确的方向
     *
     * @param faceFrameDetectResultType MTFaceData类型
     * @param orientation               0: 未知, 1: 0°, 2: 0° 左右翻转 3:180° 4:180° 左右翻转 5:顺时针270° 左右翻转, 6：顺时针270°, 7: 顺时针90° 左右翻转, 8: 顺时针90°
     */
    public static void rotateFaceDataByExifOrientation(MTFaceFeature faceFrameDetectResultType, int orientation) {
        if (faceFrameDetectResultType == null) {
            return;
        }

        //1. Face-Aware Points
        if (faceFrameDetectResultType.facePoints != null && faceFrameDetectResultType.facePoints.length > 0) {
            rotateFAPointByOrientation(faceFrameDetectResultType.facePoints, orientation);
            // Orientations 2, 4, 5 and 7 each include one reflection, so landmarks for the face's
            // left side end up on its right, and the point order must be rebuilt as well as moved.
            if (orientation == 2 || orientation == 4 || orientation == 5 || orientation == 7) {
                // A fresh array of distinct PointF objects is handed to
                // MTFaceUtil.mirrorFacePoints2D as its target, and it then replaces facePoints.
                PointF[] tmpFAs = new PointF[faceFrameDetectResultType.facePoints.length];
                for (int i = 0; i < tmpFAs.length; i++) {
                    tmpFAs[i] = new PointF(0f, 0f);
                }
                MTFaceUtil.mirrorFacePoints2D(faceFrameDetectResultType.facePoints, tmpFAs);
                faceFrameDetectResultType.facePoints = tmpFAs;
            }
        }

        //2. Left Ear Points
        if (faceFrameDetectResultType.leftEarPoints != null && faceFrameDetectResultType.leftEarPoints.length > 0) {
            // The ear arrays are only moved here; their left/right meaning is corrected by the
            // swap in step 6.
            rotateFAPointByOrientation(faceFrameDetectResultType.leftEarPoints, orientation);
        }

        //3. Left Ear Centre
        if (faceFrameDetectResultType.leftEarCentre != null && faceFrameDetectResultType.leftEarCentre.length > 0) {
            rotateFAPointByOrientation(faceFrameDetectResultType.leftEarCentre, orientation);
        }

        //4. Right Ear Points
        if (faceFrameDetectResultType.rightEarPoints != null && faceFrameDetectResultType.rightEarPoints.length > 0) {
            rotateFAPointByOrientation(faceFrameDetectResultType.rightEarPoints, orientation);
        }

        //5. Right Ear Centre
        if (faceFrameDetectResultType.rightEarCentre != null && faceFrameDetectResultType.rightEarCentre.length > 0) {
            rotateFAPointByOrientation(faceFrameDetectResultType.rightEarCentre, orientation);
        }

        //6. 左右互换
        if (orientation == 2 || orientation == 4 || orientation == 5 || orientation == 7) {

            // Whole arrays are swapped, not their contents, so a null on one side simply moves to
            // the other side.
            PointF[] earPoints = faceFrameDetectResultType.leftEarPoints;
            faceFrameDetectResultType.leftEarPoints = faceFrameDetectResultType.rightEarPoints;
            faceFrameDetectResultType.rightEarPoints = earPoints;

            PointF[] earCenter = faceFrameDetectResultType.leftEarCentre;
            faceFrameDetectResultType.leftEarCentre = faceFrameDetectResultType.rightEarCentre;
            faceFrameDetectResultType.rightEarCentre = earCenter;
        }

        //7. Rotate face bounds... clockwise
        if (faceFrameDetectResultType.faceBounds != null) {
            // Any orientation outside 1 to 8 leaves faceBounds unchanged, as it does the points.
            faceFrameDetectResultType.faceBounds = rotateFDRectByExifOrientation(faceFrameDetectResultType.faceBounds, orientation);
        }

        //8.resort position...
        rotatePosValueByExifOrientation(faceFrameDetectResultType, orientation);
    }

    /**
     * 批量旋转人脸结果信息
     *
     * @param faces             人脸信息集合
     * @param exifOrientationId EXIF Orientation ID
     */
    public static void rotateFaceDataByOrientation(ArrayList<MTFaceFeature> faces, int exifOrientationId) {
        if (faces == null || faces.isEmpty()) {
            return;
        }

        for (MTFaceFeature ff : faces) {
            rotateFaceDataByExifOrientation(ff, exifOrientationId);
        }
    }

    /**
     * 根据给出的方向输出人脸检测帧的尺寸
     * <p/>
     * |          参数表
     * |类型       大小    顺时针
     * |width      帧宽    需纠正(需将width和height进行调换)
     * |height     帧高
     *
     * @param fd          人脸检测结果
     * @param orientation EXIF 拍摄方向
     */
    public static void rotateFaceDetectSizeByOrientation(MTFaceData fd, int orientation) {
        // fd must be non-null. Only the 90° and 270° cases (5–8) swap the size, for example
        // 1280x720 becomes 720x1280. The feature rotation methods never change the detect size, so
        // this call is what matches it to the rotated coordinates.
        switch (orientation) {
            case 5:
            case 6:
            case 7:
            case 8: {
                int width = fd.getDetectWidth();
                fd.setDetectWidth(fd.getDetectHeight());
                fd.setDetectHeight(width);
            }
        }
    }

    /**
     * 根据相机的EXIF方向信息旋转成正确的方向
     *
     * @param fd          人脸检测结果
     * @param orientation EXIF 方向 0: 未知, 1: 0°, 2: 0° 左右翻转 3:180° 4:180° 左右翻转 5:顺时针270° 左右翻转, 6：顺时针270°, 7: 顺时针90° 左右翻转, 8: 顺时针90°
     */
    private static void rotatePosValueByExifOrientation(MTFaceFeature fd, int orientation) {
        // Adjusts roll, yaw and pose to match the point rotation for the same orientation code.
        if (fd == null) {
            return;
        }
        float number;
        switch (orientation) {
            case 1:
                break;
            case 2:
                // A left-right mirror reverses the sign of roll, yaw and horizontal pose.
                fd.rollAngle = -fd.rollAngle;
                fd.yawAngle = -fd.yawAngle;
                fd.poseX = -fd.poseX;//X坐标取反
                break;
            case 3:
                // Example: roll 30 becomes -150, already inside the range checked below.
                fd.rollAngle -= 180f;
                fd.poseX = -fd.poseX;
                fd.poseY = -fd.poseY;
                break;
            case 4:
                fd.rollAngle = 180f - fd.rollAngle;
                fd.yawAngle = -fd.yawAngle;
                fd.poseY = -fd.poseY;
                break;
            case 5:
                // Example: roll -100 gives 370, which the check below brings to 10.
                fd.rollAngle = 270f - fd.rollAngle;
                fd.yawAngle = -fd.yawAngle;

                number = fd.poseX;
                fd.poseX = fd.poseY;
                fd.poseY = number;
                break;
            case 6:
                // After the swap of poseX and poseY, the new poseX is negated to match the
                // clockwise turn.
                fd.rollAngle -= 270f;
                number = fd.poseX;
                fd.poseX = fd.poseY;
                fd.poseY = number;

                fd.poseX = -fd.poseX;
                break;
            case 7:
                fd.rollAngle = 90f - fd.rollAngle;
                fd.yawAngle = -fd.yawAngle;
                number = fd.poseX;
                fd.poseX = fd.poseY;
                fd.poseY = number;
                fd.poseX = -fd.poseX;
                fd.poseY = -fd.poseY;
                break;
            case 8:
                fd.rollAngle -= 90f;
                number = fd.poseX;
                fd.poseX = fd.poseY;
                fd.poseY = number;
                fd.poseX = fd.poseX;
                fd.poseY = -fd.poseY;
                break;
        }

        // One step is enough for inputs in -180..180: each case moves roll by at most 270, for
        // example 30 - 270 = -240, which becomes 120.
        if (fd.rollAngle < -180) {
            fd.rollAngle += 360;
        }

        if (fd.rollAngle > 180) {
            fd.rollAngle -= 360;
        }

    }


    /**
     * 放大/所小人脸数据
     *
     * @param fd    人脸结果数据
     * @param scale 缩放值
     */
    public static void scaleFaceData(MTFaceData fd, float scale) {
        // Only the frame size changes, because feature coordinates are normalized. The int cast
        // truncates, so 721 * 0.5 gives 360.
        fd.setDetectWidth((int) (fd.getDetectWidth() * scale));
        fd.setDetectHeight((int) (fd.getDetectHeight() * scale));
    }


    /**
     * 从83点人脸数据中按索引表选取39个点
     *
     * @param src 人脸完整数据(83点)
     * @return 人脸的稀疏点数据(39点)
     */
    public static PointF[] select39PointsFrom83(PointF[] src) {
        // Returns null for null or empty input. src must be long enough for every index in
        // p39Index. The result holds the same PointF objects as src, so editing one edits the
        // other.
        PointF[] points39 = null;
        if (src != null && src.length > 0) {
            points39 = new PointF[39];
            for (int i39 = 0; i39 < 39; i39++) {
                // p39Index gives, for each of the 39 output slots, its position in the 83-point
                // array.
                int i83 = MTFacePointsSelector.p39Index[i39];
                points39[i39] = src[i83];
            }
            return points39;
        }
        return points39;
    }

    /**
     * 将118点的脸部数据，转为83点数据
     *
     * @param src 118点数据
     * @return 83点数据(稀疏)
     */
    public static PointF[] select83PointsFrom118(PointF[] src) {
        // Returns null for null or empty input; otherwise 83 slots are filled with references into
        // src, not copies.
        PointF[] p82 = null;
        if (src != null && src.length > 0) {
            p82 = new PointF[83];

            for (int i82 = 0; i82 < p82.length; i82++) {
                switch (i82) {
                    //前额中间填充两个点
                    case 33: {
                        p82[i82] = src[38];
                    }
                    break;

                    // Slots 33 and 75 bypass the p83Index table and take fixed source points 38
                    // and 50.
                    case 75: {
                        p82[i82] = src[50];
                    }
                    break;

                    default: {
                        //按映射表取点
                        int i118 = MTFacePointsSelector.p83Index[i82];
                        p82[i82] = src[i118];
                    }
                }
            }
        }
        return p82;
    }

    /**
     * (扩充/缩小)图片后相应调整人脸数据
     *
     * @param fd  人脸数据
     * @param off 坐标偏移量
     * @param dw  目标宽度（扩充）
     * @param dh  目标高度（扩充）
     */
    public static void spliceFaceData(MTFaceData fd, PointF off, int dw, int dh) {
        // fd and off must be non-null. Each coordinate goes from the old normalized value to
        // pixels, gets the offset, and is renormalized by the new size. Example: width 720, off.x
        // 100, dw 920, x 0.5 gives (360 + 100) / 920 = 0.5.
        float xOff = off.x, yOff = off.y;
        //1.detect_width detect_height
        int w = fd.getDetectWidth(), h = fd.getDetectHeight();
        fd.setDetectWidth(dw);
        fd.setDetectHeight(dh);

        ArrayList<MTFaceFeature> ffs = fd.getFaceFeautures();
        RectF rect;
        PointF[] pts;
        MTPoint3F[] pts3;
        if (ffs != null && !ffs.isEmpty()) {
            for (MTFaceFeature _fi : ffs) {
                //2.face-bound
                rect = _fi.faceBounds;
                if (rect != null) {
                    // Bounds are clamped at 0 only, so a negative offset cannot push an edge left
                    // of the frame, but an edge may end up above 1.
                    rect.left = rect.left * w + xOff;
                    rect.left = Math.max(rect.left, 0);
                    rect.left /= dw;

                    rect.top = rect.top * h + yOff;
                    rect.top = Math.max(rect.top, 0);
                    rect.top /= dh;

                    rect.right = rect.right * w + xOff;
                    rect.right = Math.max(rect.right, 0);
                    rect.right /= dw;

                    rect.bottom = rect.bottom * h + yOff;
                    rect.bottom = Math.max(rect.bottom, 0);
                    rect.bottom /= dh;
                }


                //3.face-aware-points
                pts = _fi.facePoints;
                if (pts != null) {
                    for (PointF pi : pts) {
                        // Points are clamped to both 0 and 1, unlike the bounds above.
                        pi.x = pi.x * w + xOff;
                        pi.x = Math.max(pi.x, 0);
                        pi.x = Math.min(1f, pi.x / dw);

                        pi.y = pi.y * h + yOff;
                        pi.y = Math.max(pi.y, 0);
                        pi.y = Math.min(1f, pi.y / dh);
                    }
                }


                //4.face3D
                pts3 = _fi.facePoints3D;
                if (pts3 != null) {
                    for (MTPoint3F pi : pts3) {
                        // Only x and y are remapped; z keeps its value.
                        pi.x = pi.x * w + xOff;
                        pi.x = Math.max(pi.x, 0);
                        pi.x = Math.min(1f, pi.x / dw);

                        pi.y = pi.y * h + yOff;
                        pi.y = Math.max(pi.y, 0);
                        pi.y = Math.min(1f, pi.y / dh);
                    }
                }


            }
        }

    }

    /**
     * 根据给定的rect裁剪oData中的数据
     *
     * @param oData    原始数据，必须准备无误，且detect_width和detect_height属性不能为0
     * @param preCrop  裁剪区域[0 ~ 1]
     */
    public static void cutFaceData(MTFaceData oData, RectF preCrop) {
        if (oData == null || preCrop == null) {
            return;
        }

        // Crop offsets and size in pixels. Example: detect 1000x800 with crop (0.25, 0.25, 0.75,
        // 0.75) gives offsets 250 and 200 and a target of 500x400, so the point (0.5, 0.5) stays
        // (0.5, 0.5).
        float xOff = preCrop.left * oData.getDetectWidth();
        float yOff = preCrop.top * oData.getDetectHeight();

        float targetDetectWidth = preCrop.width() * oData.getDetectWidth();
        float targetDetectHeight = preCrop.height() * oData.getDetectHeight();

        //保存源data的width和height
        float oW = oData.getDetectWidth();
        float oH = oData.getDetectHeight();


        //1.detect_width detect_height
        oData.setDetectWidth((int) targetDetectWidth);
        oData.setDetectHeight((int) targetDetectHeight);

        ArrayList<MTFaceFeature> ffs = oData.getFaceFeautures();
        RectF rect;
        PointF[] fAPs; //Face-Aware Points
        MTPoint3F[] fAP3s;

        if (ffs != null && !ffs.isEmpty()) {
            for (MTFaceFeature _fi : ffs) {
                //2.face-bound
                rect = _fi.faceBounds;
                if (rect != null) {
                    // Nothing is clamped. Points outside the crop fall outside 0–1, for example x
                    // 0.1 in the example above gives (100 - 250) / 500 = -0.3. A crop of zero
                    // width or height divides by zero.
                    rect.left = (rect.left * oW - xOff) / targetDetectWidth;
                    rect.top = (rect.top * oH - yOff) / targetDetectHeight;

                    rect.right = (rect.right * oW - xOff) / targetDetectWidth;
                    rect.bottom = (rect.bottom * oH - yOff) / targetDetectHeight;
                }


                //3.face-aware-points
                fAPs = _fi.facePoints;
                if (fAPs != null) {
                    for (PointF pi : fAPs) {
                        // The same shift and scale as the bounds; for the 3D points below, z is
                        // left unchanged.
                        pi.x = (pi.x * oW - xOff) / targetDetectWidth;
                        pi.y = (pi.y * oH - yOff) / targetDetectHeight;
                    }
                }


                //4.face3D
                fAP3s = _fi.facePoints3D;
                if (fAP3s != null) {
                    for (MTPoint3F pi : fAP3s) {
                        pi.x = (pi.x * oW - xOff) / targetDetectWidth;
                        pi.y = (pi.y * oH - yOff) / targetDetectHeight;
                    }
                }


            }
        }
    }
}
