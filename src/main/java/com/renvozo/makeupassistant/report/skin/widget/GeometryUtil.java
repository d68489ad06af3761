/*
 * Tests whether a point lies inside a closed polygon by counting edge crossings of a ray from the
 * point toward larger x. It also counts crossings of a ray toward larger y. Besides returning the
 * result, it moves the caller's point: when the horizontal count is even, x shifts onto the
 * nearest crossing on that row. When the horizontal count is odd but the vertical count is even, y
 * shifts the same way.
 */
package com.renvozo.makeupassistant.report.skin.widget;

import android.graphics.PointF;
import android.util.Log;

public class GeometryUtil {
    /**
     * Ray-casting point-in-polygon test. When the horizontal crossing count is even,
     * the point's x is moved by the nearest horizontal crossing distance.
     */
    public static boolean isInsidePolygon(PointF[] vertex, PointF point) {
        long startTime = System.currentTimeMillis();
        boolean inside = false;
        int xIntersections = 0;
        int yIntersections = 0;
        // Integer.MAX_VALUE means no crossing has been found yet.
        float deltaX = Integer.MAX_VALUE;
        float deltaY = Integer.MAX_VALUE;
        float xCross;
        float yCross;

        for (int i = 0; i < vertex.length; i++) {
            PointF pt0 = vertex[i];
            PointF pt1 = vertex[(i + 1) % vertex.length];
            if (pt0.y == pt1.y) {
                continue;
            }

            if (point.y < Math.min(pt0.y, pt1.y)) {
                continue;
            }

            // The half-open range counts a vertex on the ray only for the edge whose lower end it
            // is, so an outline passing through that vertex adds one crossing, not two.
            if (point.y >= Math.max(pt0.y, pt1.y)) {
                continue;
            }

            xCross = (point.y - pt0.y) * (pt1.x - pt0.x) / (pt1.y - pt0.y) + pt0.x;
            if (xCross > point.x) {
                xIntersections++;
            }

            if (Math.abs(xCross - point.x) < Math.abs(deltaX)) {
                deltaX = xCross - point.x;
            }

        }

        for (int i = 0; i < vertex.length; i++) {
            PointF pt0 = vertex[i];
            PointF pt1 = vertex[(i + 1) % vertex.length];
            // Vertical edges are skipped: the vertical ray never crosses them, and the y
            // formula would divide by zero.
            if (pt0.x == pt1.x) {
                continue;
            }

            if (point.x < Math.min(pt0.x, pt1.x)) {
                continue;
            }

            if (point.x >= Math.max(pt0.x, pt1.x)) {
                continue;
            }

            yCross = (point.x - pt0.x) * (pt1.y - pt0.y) / (pt1.x - pt0.x) + pt0.y;
            if (yCross > point.y) {
                yIntersections++;
            }

            if (Math.abs(yCross - point.y) < Math.abs(deltaY)) {
                deltaY = yCross - point.y;
            }
        }

        // Example: square (0,0),(1,0),(1,1),(0,1) with point (2, 0.5) has crossings at x 1 and 0,
        // none right of 2, so the count is 0 and deltaX is -1; the point becomes (1, 0.5).
        if ((xIntersections % 2) == 0) {
            if (deltaX != Integer.MAX_VALUE) {
                point.x += deltaX;
            }
        } else if ((yIntersections % 2) == 0) {
            point.y += deltaY;
        } else if (((xIntersections % 2) == 0) && ((yIntersections % 2) == 0)) {
            point.set(0, 0);
        }

        // The counts do not change when the point moves, so the shift never alters the returned
        // value.
        inside = (xIntersections % 2 == 1);

        Log.d("GeometryUtil", "Time: " + (System.currentTimeMillis() - startTime) + "ms");

        return inside;
    }


}
