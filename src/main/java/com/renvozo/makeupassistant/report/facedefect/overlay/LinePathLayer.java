/*
 * Draws open polylines over the makeup view's bitmap. setScaledPoints turns fractional coordinates
 * into bitmap pixels and appends them, together with a matching set of blank output points. On
 * each onDraw, every stored point is mapped through the view's current bitmap matrix into its
 * paired output point. The mapped points are then joined into one stroked Path per polyline. Touch
 * input is ignored.
 */
package com.renvozo.makeupassistant.report.facedefect.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupeditor.widget.BeautyMakeupView;
import com.renvozo.makeupeditor.widget.makeuplayer.BaseMakeupLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 用线画path
 *
 */
public class LinePathLayer extends BaseMakeupLayer<BeautyMakeupView> {
    /**
     * Polylines in bitmap pixel coordinates, stays null until setScaledPoints first gets non-empty
     * input; later calls append more polylines rather than replacing these.
     */
    public ArrayList<ArrayList<PointF>> points;
    /**
     * Mirrors points list for list and point for point, and its entries are overwritten in place
     * on every draw with screen positions, so no PointF is allocated per frame.
     */
    public ArrayList<ArrayList<PointF>> mappedPoints;
    private Paint paint;

    /**
     * Reads the bitmap matrix on every call, so the result follows the view's current zoom and pan
     * rather than the state when the points were set.
     */
    private void mapPoint(PointF out, PointF in) {
        Matrix matrix = getMakeupView().getBitmapMatrix();
        float[] dst = new float[2];
        float[] src = new float[] {in.x, in.y};
        matrix.mapPoints(dst, src);
        out.set(dst[0], dst[1]);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#f54040"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);

    }

    public LinePathLayer(BeautyMakeupView makeupView) {
        super(makeupView);
        initPaint();
    }

    /**
     * Walks points and mappedPoints by the same indices, which relies on setScaledPoints having
     * built both with identical sizes; a null source point is skipped and adds no vertex.
     */
    private void drawPaths(Canvas canvas) {
        if (ListUtils.isEmpty(points))
            return;

        if (ListUtils.isEmpty(mappedPoints))
            return;

        if (ListUtils.isEmpty(points))
            return;


        for(int i=0;i<points.size();i++) {
            ArrayList<PointF> _1 = points.get(i);
            ArrayList<PointF> _2 = mappedPoints.get(i);
            Path path = new Path();
            for (int j=0;j<_1.size();j++) {
                PointF point_1 = _1.get(j);
                if (point_1 == null)
                    continue;
                PointF point_2 = _2.get(j);
                mapPoint(point_2, point_1);

                // The first vertex starts the subpath and each later one adds a straight segment,
                // so three points give two segments and the path is never closed.
                if (j == 0) {
                    path.moveTo(point_2.x, point_2.y);
                } else {
                    path.lineTo(point_2.x, point_2.y);
                }
            }
            canvas.drawPath(path, paint);
        }

    }

    @Override
    public void onTouchEvent(MotionEvent event) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        drawPaths(canvas);
    }


    /**
     * Each point is multiplied by the image size, e.g. (0.5, 0.25) with width 800 and height 600
     * becomes (400, 150); null or empty input returns with no change.
     */
    public void setScaledPoints(List<ArrayList<PointF>> _points, int width, int height) {
        if (ListUtils.isEmpty(_points))
          return;
        if (points == null) {
            points = new ArrayList<>();
        }

        if (mappedPoints == null) {
            mappedPoints = new ArrayList<>();
        }

        for(ArrayList<PointF> _points_in : _points) {
            ArrayList<PointF> _points_out = new ArrayList<>();
            ArrayList<PointF> _points_mapped = new ArrayList<>();
            for (PointF _point_in : _points_in) {
                PointF _point_out = new PointF(_point_in.x * width, _point_in.y * height);
                _points_out.add(_point_out);
                PointF _point_dest = new PointF(0, 0);
                _points_mapped.add(_point_dest);
            }
            points.add(_points_out);
            mappedPoints.add(_points_mapped);
        }

    }

}
