/*
 * Shows draggable key points as icons over the image in a BeautyMakeupView and lets one finger
 * move them. pointMap holds the positions in bitmap coordinates, and basePointMap holds a scratch
 * point for each key, which mapToView fills with the on-screen position whenever a point is drawn
 * or hit-tested. A touch down selects the nearest point within hitRadius. Moves shift that point
 * in view space, map it back, and clamp it to the bitmap bounds. Lift or cancel deselects it and
 * calls OnPointReleasedListener. getAdjustPoints then reads the edited positions back in a fixed
 * order.
 */
package com.renvozo.makeupsenior.widget.ball;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.renvozo.makeupcore.bean.PointBean;
import com.renvozo.makeupcore.util.GestureMathUtil;
import com.renvozo.makeupeditor.widget.BeautyMakeupView;
import com.renvozo.makeupeditor.widget.makeuplayer.BaseMakeupLayer;
import com.renvozo.makeupsenior.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 微调的关键点
 */
public class KeyPointLayer extends BaseMakeupLayer<BeautyMakeupView> {
    /**
     * Touch tolerance of 30 dp, converted to pixels; a down farther than this from the nearest
     * point selects nothing.
     */
    private final float hitRadius = com.renvozo.library.util.device.DensityUtil.dip2px(30.0F);
    /**
     * Holds the caller's PointBean objects rather than copies, so dragging changes them in place.
     */
    private HashMap<String, PointBean> pointMap = new HashMap<>(8);
    /**
     * Scratch on-screen positions keyed like pointMap; each is overwritten right before use and
     * carries no lasting state.
     */
    private HashMap<String, PointBean> basePointMap = new HashMap<>(8);
    private Matrix matrix = new Matrix();
    /**
     * Always one of the pointMap values or null, so drawPoints can find the selected point by
     * reference comparison.
     */
    private PointBean selectedPoint = null;
    private PointBean tempPoint = new PointBean();
    private Bitmap eyePointBitmap;
    private Bitmap eyePointSelectedBitmap;
    private Bitmap mouthPointBitmap;
    private Bitmap mouthPointSelectedBitmap;
    private Paint paint;
    /**
     * downPoint is the anchor that each move is measured from; movePoint is reused for the current
     * touch position.
     */
    private PointBean downPoint = new PointBean(0, 0);
    private PointBean movePoint = new PointBean(0, 0);
    private OnPointReleasedListener listener;

    public KeyPointLayer(BeautyMakeupView view) {
        super(view);
        loadBitmaps();
    }


    @Override
    public void draw(Canvas canvas) {
        drawPoints(canvas);
    }

    /**
     * Returns early when either map is empty. Otherwise it maps every point into its base point in
     * view coordinates and draws that point's icon centered there. The two eye names pick the eye
     * icons, and every other name uses the mouth icons.
     */
    private void drawPoints(Canvas canvas) {
        if (pointMap == null || pointMap.size() == 0 || basePointMap == null || basePointMap.size() == 0) {
            return;
        }
        float scale = getScaleFactor();
        if (pointMap != null && !pointMap.isEmpty()) {
            for (Map.Entry<String, PointBean> entry : pointMap.entrySet()) {
                String key = entry.getKey();
                PointBean value = entry.getValue();
                if (value != null) {
                    Bitmap bitmap;
                    PointBean basePoint = basePointMap.get(key);
                    mapToView(basePoint, value);
                    if ("POINT_ADJUST_LEFT_EYE".equals(value.getPointName()) || "POINT_ADJUST_RIGHT_EYE".equals(value.getPointName())) {
                        bitmap = value == selectedPoint ? eyePointSelectedBitmap : eyePointBitmap;
                    } else {
                        bitmap = value == selectedPoint ? mouthPointSelectedBitmap : mouthPointBitmap;
                    }
                    drawBitmap(canvas, bitmap, basePoint.getPointX(), basePoint.getPointY(), scale);
                }
            }
        }
    }


    /**
     * Scales the bitmap, then translates it so its center lands on (centerX, centerY): a 40 px
     * wide icon at scale 0.5 is 20 px wide, with its left edge at centerX - 10.
     */
    private void drawBitmap(Canvas canvas, Bitmap bitmap, float centerX, float centerY, float scale) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(centerX - width / 2, centerY - height / 2);
        canvas.drawBitmap(bitmap, matrix, paint);
    }


    /**
     * Inverse of the view's scale, capped at 2.5. A view scale of 2 gives 0.5, while 0.25 would
     * give 4 but returns 2.5, so the icons stop growing below a view scale of 0.4.
     */
    private float getScaleFactor() {
        float scale = 1 / getView().getScale();
        if (scale > 2.5f) {
            scale = 2.5f;
        }
        return scale;
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downPoint.set(event.getX(), event.getY());
                // Selection happens only on the first finger's down; with no point within
                // hitRadius, nothing is selected.
                selectedPoint = findNearestPoint(downPoint);
                if (selectedPoint != null) {
                    getView().invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger drops the selection, so a multi-touch gesture does not drag a
                // point; the selection is not restored when that finger lifts.
                if (selectedPoint != null) {
                    selectedPoint = null;
                    getView().invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                movePoint.set(event.getX(), event.getY());
                float distance = GestureMathUtil.getDistance(downPoint.getPointX(), movePoint.getPointX(), downPoint.getPointY(), movePoint.getPointY());
                // Moves shorter than the view's minimum distance are ignored without moving the
                // anchor, so small jitters add up until they pass the threshold.
                if (distance < getView().getMinMoveDis()) {
                    break;
                }
                if (selectedPoint != null) {
                    float detlaX, detlaY;
                    // The delta is anchor minus current, and dragPoint subtracts it: a finger
                    // going from x 100 to 130 gives -30 and shifts the point 30 px right on
                    // screen.
                    detlaX = downPoint.getPointX() - movePoint.getPointX();
                    detlaY = downPoint.getPointY() - movePoint.getPointY();
                    dragPoint(selectedPoint, detlaX, detlaY);
                    getView().invalidate();
                }
                // The anchor advances after every accepted move, even with nothing selected, so
                // each step drags only by the distance since the last step.
                downPoint.set(movePoint.getPointX(), movePoint.getPointY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener is called only when a point was being held, not on every lift.
                if (selectedPoint != null) {
                    selectedPoint = null;
                    if (listener != null) {
                        listener.onPointReleased();

                    }
                    getView().invalidate();
                }
                break;
        }

    }

    /**
     * Searches every point for the one whose on-screen position is closest to the touch,
     * refreshing each base point along the way.
     */
    private PointBean findNearestPoint(PointBean motionPoint) {
        if (pointMap == null || pointMap.isEmpty() || basePointMap == null || basePointMap.isEmpty()) {
            return null;
        }
        int index = 0;
        float min = 0;
        PointBean candidate = null;
        for (Map.Entry<String, PointBean> entry : pointMap.entrySet()) {
            String key = entry.getKey();
            PointBean value = entry.getValue();
            if (value != null) {
                PointBean pointBean = pointMap.get(key);
                PointBean basePoint = basePointMap.get(key);
                mapToView(basePoint, pointBean);
                float distance = GestureMathUtil.getDistance(motionPoint.getPointX(), basePoint.getPointX(), motionPoint.getPointY(), basePoint.getPointY());
                // index == 0 seeds min with the first distance, since min starts at 0 and no later
                // distance could beat it.
                if (index == 0 || min > distance) {
                    min = distance;
                    candidate = pointBean;
                }
                index++;
            }


        }

        // Only the closest point is tested against the tolerance, so a candidate farther than
        // hitRadius still yields null.
        if (min > hitRadius) {
            return null;
        }
        return candidate;
    }

    /**
     * Writes source, transformed by the view's bitmap matrix, into result (the first argument);
     * mapToImage does the same with getImageInvertMatrix.
     */
    private void mapToView(PointBean result, PointBean source) {
        Matrix matrix = getView().getBitmapMatrix();
        float[] point = new float[2];
        float[] temp = new float[2];
        temp[0] = source.getPointX();
        temp[1] = source.getPointY();
        matrix.mapPoints(point, temp);
        result.set(point[0], point[1]);
    }

    private void mapToImage(PointBean result, PointBean source) {
        Matrix imageInvertMatrix = getView().getImageInvertMatrix();
        float[] point = new float[2];
        float[] temp = new float[2];
        temp[0] = source.getPointX();
        temp[1] = source.getPointY();
        imageInvertMatrix.mapPoints(point, temp);
        result.set(point[0], point[1]);
    }

    /**
     * Maps the point to view space, shifts it by minus the delta, and maps it back with mapToImage
     * into the same object. It then clamps X to 0 through the bitmap width and Y to 0 through the
     * bitmap height, so a point can reach the image edge but not pass it.
     */
    private void dragPoint(PointBean selectedPoint, float detlaX, float detlaY) {
        mapToView(tempPoint, selectedPoint);
        tempPoint.set(tempPoint.getPointX() - detlaX, tempPoint.getPointY() - detlaY);
        mapToImage(selectedPoint, tempPoint);
        if (selectedPoint.getPointX() < 0) {
            selectedPoint.setPointX(0);
        } else if (selectedPoint.getPointX() > getView().getBitmapWidth()) {
            selectedPoint.setPointX(getView().getBitmapWidth());
        }
        if (selectedPoint.getPointY() < 0) {
            selectedPoint.setPointY(0);
        } else if (selectedPoint.getPointY() > getView().getBitmapHeight()) {
            selectedPoint.setPointY(getView().getBitmapHeight());
        }
    }


    private void loadBitmaps() {
        eyePointBitmap = BitmapFactory.decodeResource(getView().getResources(), R.drawable.beauty_common_weitiao_keypoint_eye_point_b);
        eyePointSelectedBitmap = BitmapFactory.decodeResource(getView().getResources(), R.drawable.beauty_common_weitiao_keypoint_eye_point_c);

        mouthPointBitmap = BitmapFactory.decodeResource(getView().getResources(), R.drawable.beauty_common_weitiao_keypoint_eye_mouth_b);
        mouthPointSelectedBitmap = BitmapFactory.decodeResource(getView().getResources(), R.drawable.beauty_common_weitiao_keypoint_eye_mouth_c);

        // Bitmap filtering smooths the icons when drawBitmap scales them.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public void setListener(OnPointReleasedListener listener) {
        this.listener = listener;
    }

    /**
     * Merges into the existing maps instead of replacing them: keys already present are
     * overwritten, other keys stay, null values are skipped, and a null or empty map changes
     * nothing. Each added point gets its key as its name, which drawPoints and getAdjustPoints
     * match on, plus a fresh (0,0) base point.
     */
    public void setPointMap(HashMap<String, PointBean> pointMap) {
        if (pointMap != null && !pointMap.isEmpty()) {
            if (this.pointMap == null) {
                this.pointMap = new HashMap<>(8);
            }
            if (this.basePointMap == null) {
                this.basePointMap = new HashMap<>(8);
            }
            if (!pointMap.isEmpty()) {
                for (Map.Entry<String, PointBean> entry : pointMap.entrySet()) {
                    String key = entry.getKey();
                    PointBean value = entry.getValue();
                    if (value != null) {
                        this.pointMap.put(key, value);
                        PointBean basePoint = new PointBean(0, 0);
                        value.setPointName(key);
                        this.basePointMap.put(key, basePoint);
                    }
                }
            }
            getView().invalidate();
        }
    }

    /**
     * Returns the left eye, the right eye, then the other point, in that order. A missing eye
     * stays (0,0), and with several non-eye points the last one met in HashMap order wins. No
     * points gives an empty list. The values are the stored positions as last changed by dragging,
     * not screen positions.
     */
    public ArrayList<PointF> getAdjustPoints() {
        ArrayList<PointF> list = new ArrayList<>();
        PointF leftPoint = new PointF();
        PointF rightPoint = new PointF();
        PointF nose = new PointF();
        if (pointMap != null && !pointMap.isEmpty()) {
            for (Map.Entry<String, PointBean> entry : pointMap.entrySet()) {
                PointBean pointBean = entry.getValue();
                if ("POINT_ADJUST_LEFT_EYE".equals(pointBean.getPointName())) {
                    leftPoint.set(pointBean.getPointX(), pointBean.getPointY());
                } else if ("POINT_ADJUST_RIGHT_EYE".equals(pointBean.getPointName())) {
                    rightPoint.set(pointBean.getPointX(), pointBean.getPointY());
                } else {
                    nose.set(pointBean.getPointX(), pointBean.getPointY());
                }


            }
            list.add(leftPoint);
            list.add(rightPoint);
            list.add(nose);
        }


        return list;
    }

    public interface OnPointReleasedListener {
        void onPointReleased();
    }
}
