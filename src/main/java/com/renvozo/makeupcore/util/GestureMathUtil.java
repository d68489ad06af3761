/*
 * Geometry helpers for touch gestures: angles and distances between two points or between the
 * first two pointers of a MotionEvent, and snapping an angle to the nearest multiple of 90
 * degrees. The pointer-reading methods catch exceptions, such as one thrown for an event with a
 * single pointer, and then return a default or leave the point unchanged.
 */
package com.renvozo.makeupcore.util;

import android.graphics.PointF;
import android.view.MotionEvent;

public class GestureMathUtil {
    /**
     * Returns the rotation that brings the angle to the nearest of 0, 90, 180, 270 or 360.
     * Negative angles, as atan2 gives for -180..0, are first shifted into 0..360. For example,
     * -100 becomes 260, which gives 270 - 260 = 10, and 50 gives 40.
     */
    public static float getAngleOffsetToRightAngle(float angle) {
        if(angle < 0){
            angle = angle + 360;
        }
        float offset = 0f;
        if (angle < 45f) {
            offset = -angle;
        } else if (angle >= 45f && angle < 135f) {
            offset = 90-angle;
        } else if (angle >= 135 && angle < 225f) {
            offset = 180-angle;
        } else if (angle >= 225f && angle < 315f) {
            offset = 270-angle;
        } else if (angle >= 315f) {
            offset = 360-angle;
        }

        return offset;
    }

    /**
     * Gives the angle in degrees of the vector from point 2 to point 1, in the range -180..180. On
     * screen, y grows downward.
     */
    public static float getAngleBetweenPoints(float xpos1, float ypos1, float xpos2, float ypos2) {
        float angle = 0f;
        try {
            double xx = xpos1 - xpos2;
            double yy = ypos1 - ypos2;

            angle = (float) Math.toDegrees(Math.atan2(yy, xx));
        } catch (Exception e) {

        }
        return angle;
    }

    public static float getPointerDistance(MotionEvent event) {
        // This value is returned if reading the second pointer throws.
        float distance = 1f;
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            distance = (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {

        }
        return distance;
    }

    public static void setMidPoint(PointF mid, MotionEvent event) {
        try {
            float xx = event.getX(0) + event.getX(1);
            float yy = event.getY(0) + event.getY(1);
            mid.set(xx / 2, yy / 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter order is x1, x2, y1, y2, the same as distance().
     */
    public static float getDistance(float x1, float x2, float y1, float y2) {
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }


    public static float getPointerAngle(MotionEvent event) {
        float angle = 0f;
        try {
            double x = event.getX(0) - event.getX(1);
            double y = event.getY(0) - event.getY(1);
            angle = (float) Math.toDegrees(Math.atan2(y, x));
        } catch (Exception e) {

        }
        return angle;
    }


    /** Distance between (x1, y1) and (x2, y2); the x values come first. */
    public static float distance(float x1, float x2, float y1, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
