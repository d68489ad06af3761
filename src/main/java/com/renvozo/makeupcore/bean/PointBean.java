package com.renvozo.makeupcore.bean;

import java.io.Serializable;

/**
 * A named point of the face (an eye, the mouth) that the user places on the picture.
 */
public class PointBean implements Serializable {

    private float pointX;
    private float pointY;
    private String pointName;

    public PointBean() {
    }

    public PointBean(float pointX, float pointY) {
        this.pointX = pointX;
        this.pointY = pointY;
    }

    public float getPointX() {
        return pointX;
    }

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public float getPointY() {
        return pointY;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public void set(float pointX, float pointY) {
        this.pointX = pointX;
        this.pointY = pointY;
    }

    /** Takes the position of the other point; the name stays. */
    public void set(PointBean other) {
        if (other != null) {
            set(other.pointX, other.pointY);
        }
    }
}
