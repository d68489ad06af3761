package com.renvozo.makeupeditor.landmark;

/**
 * Face landmarks of one face: the points as x,y pairs in pixels of an image of the given size,
 * and the face center.
 */
public class LandmarkResult {
    private float[] center;
    private float[] points;
    private int width;
    private int height;

    public LandmarkResult(float[] center, float[] points, int width, int height) {
        this.center = center;
        this.points = points;
        this.width = width;
        this.height = height;
    }

    public float[] getCenter() {
        return center;
    }

    public float[] getPoints() {
        return points;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
