package com.renvozo.face.bean;

import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.Keep;

import java.util.HashMap;

/**
 * One detected face: its id, bounds, 2D landmarks, optional 3D and ear landmarks, head pose and the attribute scores
 * the attribute detectors add (keys such as "MTFACE_ATTR_AGE"). The face detector fills the public
 * fields. Coordinates are in pixels of the detected image unless a caller normalized them.
 */
@Keep
public class MTFaceFeature implements Cloneable {
    public int ID;
    public RectF faceBounds;
    public PointF[] facePoints;
    public MTPoint3F[] facePoints3D;
    public PointF[] leftEarPoints;
    public PointF[] leftEarCentre;
    public PointF[] rightEarPoints;
    public PointF[] rightEarCentre;
    public float poseX;
    public float poseY;
    public float poseZ;
    public float score;
    public float pitchAngle;
    public float yawAngle;
    public float rollAngle;
    public HashMap<String, Float> attributes = new HashMap<>();

    /**
     * Deep copy: bounds, points and attributes are new objects.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        MTFaceFeature copy = (MTFaceFeature) super.clone();
        copy.faceBounds = faceBounds == null ? null : new RectF(faceBounds);
        copy.facePoints = copyPoints(facePoints);
        if (facePoints3D != null) {
            copy.facePoints3D = new MTPoint3F[facePoints3D.length];
            for (int i = 0; i < facePoints3D.length; i++) {
                copy.facePoints3D[i] = facePoints3D[i] == null ? null : new MTPoint3F(facePoints3D[i]);
            }
        }
        copy.leftEarPoints = copyPoints(leftEarPoints);
        copy.leftEarCentre = copyPoints(leftEarCentre);
        copy.rightEarPoints = copyPoints(rightEarPoints);
        copy.rightEarCentre = copyPoints(rightEarCentre);
        copy.attributes = attributes == null ? null : new HashMap<>(attributes);
        return copy;
    }

    private static PointF[] copyPoints(PointF[] points) {
        if (points == null) {
            return null;
        }
        PointF[] copy = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            copy[i] = points[i] == null ? null : new PointF(points[i].x, points[i].y);
        }
        return copy;
    }
}
