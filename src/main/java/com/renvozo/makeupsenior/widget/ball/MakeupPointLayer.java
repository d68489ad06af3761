/*
 * Shows face key points over the image and lets the user drag them. setPointMap turns normalized
 * coordinates into image pixels keyed by point name, and draw maps them into view space on each
 * redraw. Holding a touch for 200 ms selects the nearest point, which MOVE events then drag;
 * listeners hear onPointMoved on selection and onPointReleased when the gesture ends. With
 * extended points, two three-point KeyGroups stay linked while drawing: moving a group's first
 * point carries the other two along, moving the second mirrors the third through the first, and
 * the third can never be picked. getNormalizedPoints converts positions back to normalized form.
 */
package com.renvozo.makeupsenior.widget.ball;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.makeupcore.bean.PointBean;
import com.renvozo.makeupcore.util.GeometryUtil;
import com.renvozo.makeupeditor.widget.makeuplayer.BaseMakeupLayer;
import com.renvozo.makeupeditor.widget.makeuplayer.BeautyMakeupBaseView;
import com.renvozo.makeupsenior.ResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MakeupPointLayer extends BaseMakeupLayer<BeautyMakeupBaseView> {

    public static String TAG = "MakeupPointLayer";
    /**
     * Point names kept when extended points are off; setPointMap stores an entry for each of these
     * 41 names, even if the input lacks it.
     */
    private static final String[] DEFAULT_POINT_NAMES = {
            "51", "52", "53", "54", "55", "57",
            "33", "35", "38", "40",
            "61", "62", "63", "64", "65", "67",
            "50", "44", "46", "48",
            "86", "87", "88", "89", "90", "91", "92", "93", "94", "95", "96", "97", "99", "100", "101", "103", "104", "105",
            "8", "16", "24"
    };

    /**
     * The default names plus the six names used by firstGroup and secondGroup.
     */
    private static final String[] EXTENDED_POINT_NAMES = {
            "51", "52", "53", "54", "55", "57",
            "33", "35", "38", "40",
            "61", "62", "63", "64", "65", "67",
            "50", "44", "46", "48",
            "86", "87", "88", "89", "90", "91", "92", "93", "94", "95", "96", "97", "99", "100", "101", "103", "104", "105",
            "8", "16", "24",
            "59", "69", "115", "117", "114", "116"
    };

    private float lastTouchY;

    /**
     * Largest view-space distance at which a touch still picks a point; at density 3 this is 90
     * px.
     */
    private static final float MIN_TOUCH_DISTANCE = 30f * DensityUtil.getDensity();

    /**
     * Point positions in bitmap pixels, keyed by name; values may be null for names missing from
     * the last setPointMap input.
     */
    private Map<String, PointBean> pointMap;
    private List<PointChangeListener> listeners;
    /**
     * The same object as the entry in pointMap, so moving it moves the stored point.
     */
    private PointBean selectedPoint;
    /**
     * Position of selectedPoint when it was picked, updated by drawPoints while a group's first
     * point is dragged; the difference drives the group's other points.
     */
    private PointBean previousSelected = new PointBean();
    /**
     * Reused scratch point for view-space coordinates, so drawing and hit testing do not allocate
     * per point.
     */
    private PointBean tempPoint;
    /**
     * Pending selection posted on ACTION_DOWN and cancelled by clearSelection if the gesture ends
     * within 200 ms.
     */
    private LongPressTask longPressTask;
    private Handler handler;
    private Bitmap normalBitmap;
    private Bitmap checkedBitmap;
    private Matrix bitmapDrawMatrix;
    private Paint bitmapPaint;
    private Paint linePaint;
    /**
     * Radii are scaled by getPointScale when drawn; selectedRadius is used for filled markers and
     * group end rings.
     */
    private final float pointRadius = DensityUtil.dpToPx(3.5f);
    private final float selectedRadius = DensityUtil.dpToPx(5);
    private final float lineStrokeWidth = DensityUtil.dpToPx(1.5f);
    private final float lineWidth = DensityUtil.dpToPx(1f);
    /**
     * Must be set before setPointMap, which reads it to choose the list of names.
     */
    private boolean useExtendedPoints = false;
    /**
     * View-space ends of the group connection line, reused on every draw.
     */
    private PointBean lineStart = new PointBean();
    private PointBean lineEnd = new PointBean();

    public MakeupPointLayer(BeautyMakeupBaseView activity) {
        super(activity);
        initResources();
    }

    private float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)));
    }

    /**
     * Searches in view space, skipping null and locked points, and returns the closest one, or
     * null if none lies within MIN_TOUCH_DISTANCE; with no points the -1 sentinel is never
     * replaced and null is returned.
     */
    private PointBean findNearestPoint(float x, float y) {
        float minDistance = -1;
        PointBean nearestPoint = null;
        if (pointMap != null && !pointMap.isEmpty()) {
            for (Map.Entry<String, PointBean> stringPointBeanEntry : pointMap.entrySet()) {

                PointBean beanItem = stringPointBeanEntry.getValue();
                if (beanItem == null) {
                    continue;
                }
                if (isLockedPoint(beanItem)) {
                    continue;
                }
                mapToView(tempPoint, beanItem);

                float currentDistance = distance(tempPoint.getPointX(), tempPoint.getPointY(), x, y);
                if (minDistance < 0 || minDistance > currentDistance) {
                    minDistance = currentDistance;
                    nearestPoint = beanItem;
                }
            }
        }
        // For example, with the nearest point 100 px away at density 3 (limit 90 px) nothing is
        // selected.
        if (minDistance > MIN_TOUCH_DISTANCE) {
            nearestPoint = null;
        }
        return nearestPoint;
    }

    /**
     * Draws the bitmap scaled by scale and centred on (x, y); a 40 px icon at scale 0.5 spans 20
     * px with its top-left corner at (x-10, y-10).
     */
    private void drawPointBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float scale) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        bitmapDrawMatrix.reset();
        bitmapDrawMatrix.postScale(scale, scale);
        bitmapDrawMatrix.postTranslate(x - width / 2, y - height / 2);
        canvas.drawBitmap(bitmap, bitmapDrawMatrix, bitmapPaint);
    }

    /**
     * Markers shrink as the view zooms in: the inverse zoom is capped at 2.5 and halved. Zoom 2
     * gives 0.25, zoom 0.25 gives 4, which is capped to 2.5 and becomes 1.25.
     */
    private float getPointScale() {
        float scale = 1 / getView().getScale();
        if (scale > 2.5f) {
            scale = 2.5f;
        }
        return scale / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        drawPoints(canvas);
    }

    /**
     * Draws a white line between the two view-space points, a dashed circle centred on the start
     * that passes through the end, a filled color_ff5b40 marker with a white ring at the end, and
     * a small white ring at the start.
     */
    private void drawConnectionLine(Canvas canvas, PointBean startPoint, PointBean endPoint) {
        if (startPoint == null || endPoint == null) {
            return;
        }

        float pointScale = getPointScale();

        // 白色连线、虚线圆、实心端点及白色描边圆
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(Color.WHITE);
        canvas.drawLine(startPoint.getPointX(), startPoint.getPointY(), endPoint.getPointX(), endPoint.getPointY(), linePaint);

        // Dashes are 5 px on, 5 px off; the effect is removed before the filled marker is drawn,
        // so only the circle is dashed.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        linePaint.setPathEffect(dashPathEffect);
        linePaint.setStyle(Paint.Style.STROKE);
        float dx = startPoint.getPointX() - endPoint.getPointX();
        float dy = startPoint.getPointY() - endPoint.getPointY();

        // Radius equals the line length, so the dashed circle traces where the end can move at the
        // same distance from the start.
        float radius = (float) Math.sqrt(dx * dx + dy * dy);
        canvas.drawCircle(startPoint.getPointX(), startPoint.getPointY(), radius, linePaint);

        linePaint.setPathEffect(null);
        linePaint.setColor(BaseApplication.getApplication().getResources().getColor(ResourceIds.ColorRes2.color_ff5b40));
        linePaint.setStyle(Paint.Style.FILL);

        canvas.drawCircle(endPoint.getPointX(), endPoint.getPointY(), selectedRadius * pointScale, linePaint);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(lineStrokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(endPoint.getPointX(), endPoint.getPointY(), selectedRadius * pointScale, linePaint);

        // linePaint is still in white stroke mode here, so the start point gets a ring rather than
        // a filled dot.
        canvas.drawCircle(startPoint.getPointX(), startPoint.getPointY(), pointRadius * pointScale, linePaint);

    }

    /**
     * Shifts an image-space point by a view-space touch offset through both matrices, then clamps
     * it to the bitmap bounds.
     */
    private void movePoint(PointBean point, float distanceX, float distanceY) {
        mapToView(tempPoint, point);
        tempPoint.set(tempPoint.getPointX() + distanceX, tempPoint.getPointY() + distanceY);
        mapToImage(point, tempPoint);
        if (point.getPointX() < 0) {
            point.setPointX(0);
        } else if (point.getPointX() > getView().getBitmapWidth()) {
            point.setPointX(getView().getBitmapWidth());
        }
        if (point.getPointY() < 0) {
            point.setPointY(0);
        } else if (point.getPointY() > getView().getBitmapHeight()) {
            point.setPointY(getView().getBitmapHeight());
        }
    }

    /**
     * Each group is (first, second, third): the first anchors, the second is shown as a filled
     * dot, the third is locked and derived from the other two.
     */
    private final KeyGroup firstGroup = new KeyGroup("59", "115", "114");
    private final KeyGroup secondGroup = new KeyGroup("69", "117", "116");

    /**
     * Group points are only kept consistent inside this method, so linked points follow the
     * selected one only when the view redraws.
     */
    private void drawPoints(Canvas canvas) {
        if (pointMap == null || pointMap.isEmpty()) {
            return;
        }

        // While a group point is selected, only that group's connection line is drawn, and all
        // other points are hidden until release.
        if (selectedPoint != null && previousSelected != null && (firstGroup.matchesAnyKey(selectedPoint.getPointName()) || secondGroup.matchesAnyKey(selectedPoint.getPointName()))) {
            PointBean firstLinePoint;
            PointBean secondLinePoint;
            String selectPointName = selectedPoint.getPointName();

            KeyGroup selectedGroup = firstGroup.matchesAnyKey(selectPointName) ? firstGroup : secondGroup;
            // The anchor is being dragged: the offset since the last draw is added to the second
            // and third points, so the whole group moves together.
            if (isGroupKey(selectPointName)) {
                firstLinePoint = pointMap.get(selectPointName);
                float dx = selectedPoint.getPointX() - previousSelected.getPointX();
                float dy = selectedPoint.getPointY() - previousSelected.getPointY();

                secondLinePoint = pointMap.get(selectedGroup.getSecondKey());
                PointBean third = pointMap.get(selectedGroup.getThirdKey());

                if (secondLinePoint != null) {
                    secondLinePoint.set(secondLinePoint.getPointX() + dx, secondLinePoint.getPointY() + dy);
                }
                if (third != null) {
                    third.set(third.getPointX() + dx, third.getPointY() + dy);
                }
                // Records the anchor's new position so the next draw applies only fresh movement;
                // without it the same offset would be added on every redraw. Moving from (100,100)
                // to (110,105) shifts the other two by (10,5) once.
                previousSelected.set(selectedPoint.getPointX(), selectedPoint.getPointY());
            } else {
                // The second point is being dragged; the anchor stays put.
                secondLinePoint = pointMap.get(selectPointName);

                firstLinePoint = pointMap.get(selectedGroup.getFirstKey());

                // 第三个点为第二个点关于第一个点的对称点
                PointBean three = pointMap.get(selectedGroup.getThirdKey());
                if (three != null && firstLinePoint != null) {
                    // The third point is placed at the reflection of the second through the
                    // anchor: anchor (100,100) and second (120,90) give third (80,110).
                    three.set(2 * firstLinePoint.getPointX() - secondLinePoint.getPointX(), 2 * firstLinePoint.getPointY() - secondLinePoint.getPointY());
                }
            }

            if (firstLinePoint != null && secondLinePoint != null) {
                mapToView(lineStart, firstLinePoint);
                mapToView(lineEnd, secondLinePoint);
                drawConnectionLine(canvas, lineStart, lineEnd);
            }
        } else {
            // Normal mode draws every unselected, unlocked point, then the selected one last so it
            // sits on top.
            float pointScale = getPointScale();
            Set<Map.Entry<String, PointBean>> entrySet = pointMap.entrySet();
            for (Map.Entry<String, PointBean> stringPointBeanEntry : entrySet) {
                PointBean point = stringPointBeanEntry.getValue();
                if (point == null || point.equals(selectedPoint)) {
                    continue;
                }
                String pointName = point.getPointName();

                if (isLockedPoint(point)) {
                    continue;
                }
                mapToView(tempPoint, point);
                if (isSecondaryKey(pointName)) {
                    // 辅助点只画实心圆点
                    linePaint.setPathEffect(null);
                    // Second points of the groups are drawn as filled dots instead of the normal
                    // bitmap.
                    linePaint.setColor(getView().getResources().getColor(ResourceIds.ColorRes2.color_ff5b40));
                    linePaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(tempPoint.getPointX(), tempPoint.getPointY(), selectedRadius * pointScale, linePaint);
                } else {
                    drawPointBitmap(canvas, normalBitmap, tempPoint.getPointX(), tempPoint.getPointY(), pointScale);
                }
            }

            if (selectedPoint != null) {
                mapToView(tempPoint, selectedPoint);
                // The selected point uses the checked bitmap at full scale, ignoring zoom.
                drawPointBitmap(canvas, checkedBitmap, tempPoint.getPointX(), tempPoint.getPointY(), 1);
            }
        }
    }

    private boolean isGroupKey(String key) {
        return firstGroup.isFirstKey(key) || secondGroup.isFirstKey(key);
    }

    private boolean isSecondaryKey(String key) {
        return firstGroup.isSecondKey(key) || secondGroup.isSecondKey(key);
    }

    private boolean isTertiaryKey(String key) {
        return firstGroup.isThirdKey(key) || secondGroup.isThirdKey(key);
    }

    /**
     * Third points of both groups can be neither drawn nor touched; their positions only come from
     * group movement in drawPoints.
     */
    private boolean isLockedPoint(PointBean point) {
        return isTertiaryKey(point.getPointName());
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Selection is delayed: a 200 ms task selects the point nearest this down
                // position, even if the finger has moved since.
                float touchX = event.getX();
                float touchY = event.getY();
                lastTouchX = touchX;
                lastTouchY = touchY;
                longPressTask = new LongPressTask(new PointF(touchX, touchY));
                handler.postDelayed(longPressTask, 200);
                break;

            // Lifting the finger, cancelling, or adding a second finger all drop the selection and
            // any pending long press.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                clearSelection();
                break;

            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                // Moves shorter than the minimum distance return without updating the last
                // position, so small moves add up until they cross it.
                float distance = GeometryUtil.distance(touchX, lastTouchX, touchY, lastTouchY);
                if (distance < getView().getMinMoveDis()) {
                    return;
                }
                if (selectedPoint != null) {
                    // The offset is the finger's travel in view pixels; movePoint converts it into
                    // image space.
                    movePoint(selectedPoint, touchX - lastTouchX, touchY - lastTouchY);
                    getView().invalidate();
                }
                lastTouchX = touchX;
                lastTouchY = touchY;
                break;

            default:
                break;
        }
    }

    /**
     * Notifies onPointReleased only if a point was selected, then cancels a long press that has
     * not fired yet, so a quick tap never selects anything.
     */
    private void clearSelection() {
        if (selectedPoint != null) {
            selectedPoint = null;
            if (listeners != null && listeners.size() > 0) {
                for (PointChangeListener listener : listeners) {
                    listener.onPointReleased();
                }
            }
            getView().invalidate();
        }

        if (longPressTask != null) {
            handler.removeCallbacks(longPressTask);
            longPressTask = null;
        }
    }

    public void addListener(PointChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * Input coordinates are normalized, so each is multiplied by the bitmap size; x 0.5 on an 800
     * px wide bitmap becomes 400. Nothing is stored while the bitmap size is zero, and a null map
     * is ignored.
     */
    public void setPointMap(Map<String, PointBean> pointMap) {
        if (pointMap != null) {

            if (this.pointMap == null) {
                this.pointMap = new HashMap<>(EXTENDED_POINT_NAMES.length);
            }
            float width = getView().getBitmapWidth();
            float height = getView().getBitmapHeight();
            if (width == 0 || height == 0) {
                return;
            }
            Map<String, PointBean> imageSizePoints = new HashMap<>(8);
            for (Map.Entry<String, PointBean> entry : pointMap.entrySet()) {
                PointBean pointBean = entry.getValue();
                // Entries with no name are dropped, since names are the keys used below.
                if (pointBean != null && !TextUtils.isEmpty(pointBean.getPointName())) {
                    PointBean imagePoint = new PointBean();
                    imagePoint.set(pointBean.getPointX() * width, pointBean.getPointY() * height);
                    imagePoint.setPointName(pointBean.getPointName());
                    imageSizePoints.put(pointBean.getPointName(), imagePoint);
                }
            }
            //由于id可能会有缺失，按照既定的顺序来
            if (useExtendedPoints) {
                // Entries are written by name from the fixed list, so missing points become null
                // values instead of absent keys; names outside the list are ignored.
                for (String pointName : EXTENDED_POINT_NAMES) {
                    this.pointMap.put(pointName, imageSizePoints.get(pointName));
                }
            } else {
                for (String pointName : DEFAULT_POINT_NAMES) {
                    this.pointMap.put(pointName, imageSizePoints.get(pointName));
                }
            }
        }
    }

    public void setUseExtendedPoints(boolean whetherUse) {
        this.useExtendedPoints = whetherUse;
    }

    /**
     * Runs from the long-press task; the nearest point becomes the selection and listeners get
     * onPointMoved once, not on each later drag step.
     */
    private void selectPointAt(float x, float y) {
        selectedPoint = findNearestPoint(x, y);
        // previousSelected keeps the start position used by drawPoints to move a dragged group.
        previousSelected.set(selectedPoint);
        if (selectedPoint != null) {
            getView().invalidate();
            if (listeners != null && listeners.size() > 0) {
                for (PointChangeListener listener : listeners) {
                    listener.onPointMoved();
                }
            }
        }
    }

    private void initResources() {
        normalBitmap = BitmapFactory.decodeResource(getView().getResources(), ResourceIds.DrawableIds.beauty_common_weitiao_keypoint_normal);
        checkedBitmap = BitmapFactory.decodeResource(getView().getResources(), ResourceIds.DrawableIds.beauty_common_weitiao_keypoint_keypoint_check);
        tempPoint = new PointBean();
        bitmapDrawMatrix = new Matrix();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setFilterBitmap(true);
        // The Handler is bound to the thread constructing the layer, where LongPressTask later
        // runs.
        handler = new Handler();
    }

    /**
     * Image to view coordinates through the view's bitmap matrix.
     */
    private void mapToView(PointBean out, PointBean point) {
        Matrix matrix = getView().getBitmapMatrix();
        float[] dest = new float[2];
        float[] source = new float[2];
        source[0] = point.getPointX();
        source[1] = point.getPointY();
        matrix.mapPoints(dest, source);
        out.set(dest[0], dest[1]);
    }

    /**
     * View to image coordinates through the view's inverse image matrix.
     */
    private void mapToImage(PointBean out, PointBean point) {
        Matrix invertMatrix = getView().getImageInvertMatrix();
        float[] dest = new float[2];
        float[] source = new float[2];
        source[0] = point.getPointX();
        source[1] = point.getPointY();
        invertMatrix.mapPoints(dest, source);
        out.set(dest[0], dest[1]);
    }

    private float lastTouchX;

    /**
     * Holds the ACTION_DOWN position and selects the point nearest it when the delay elapses.
     */
    private class LongPressTask implements Runnable {

        private PointF point;

        private LongPressTask(PointF point) {
            this.point = point;
        }

        @Override
        public void run() {
            if (point != null) {
                selectPointAt(point.x, point.y);
            }
        }
    }

    public interface PointChangeListener {

        void onPointMoved();

        void onPointReleased();
    }

    /**
     * 获取归一化后的位置数据
     */
    public HashMap<String, PointBean> getNormalizedPoints() {
        // Reverses setPointMap by dividing by the bitmap size, so 400 on an 800 px bitmap returns
        // 0.5; null entries are skipped and an empty map is returned when the size is zero.
        HashMap<String, PointBean> normalizedPoints = new HashMap<>(8);
        float width = getView().getBitmapWidth();
        float height = getView().getBitmapHeight();

        if (width == 0 || height == 0) {
            return normalizedPoints;
        }
        if (pointMap != null && !pointMap.isEmpty()) {

            for (Map.Entry<String, PointBean> entry : pointMap.entrySet()) {
                String key = entry.getKey();
                PointBean pointBean = entry.getValue();
                if (pointBean != null) {
                    PointBean normalizedPoint = new PointBean(pointBean.getPointX() / width, pointBean.getPointY() / height);
                    normalizedPoint.setPointName(pointBean.getPointName());
                    normalizedPoints.put(key, normalizedPoint);
                }
            }
        }
        return normalizedPoints;
    }

    /**
     * Three point names linked in drawPoints; all matching is by exact string equality, so a null
     * name matches none of them.
     */
    private class KeyGroup {
        private String firstKey;
        private String secondKey;
        private String thirdKey;

        KeyGroup(@NonNull String firstKey, @NonNull String secondKey, @NonNull String thirdKey) {
            this.firstKey = firstKey;
            this.secondKey = secondKey;
            this.thirdKey = thirdKey;
        }

        String getFirstKey() {
            return firstKey;
        }

         boolean matchesAnyKey(String key) {
            return isFirstKey(key) || isSecondKey(key) || isThirdKey(key);
        }

        String getSecondKey() {
            return secondKey;
        }

         boolean isFirstKey(String key) {
            return this.firstKey.equals(key);
        }

        String getThirdKey() {
            return thirdKey;
        }

         boolean isSecondKey(String key) {
            return this.secondKey.equals(key);
        }

         boolean isThirdKey(String key) {
            return this.thirdKey.equals(key);
        }
    }
}
