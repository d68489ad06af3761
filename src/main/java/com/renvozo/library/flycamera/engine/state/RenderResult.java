/*
 * Mutable holder for a rotation value, default 0, and a size reference, null until setSize stores
 * it without copying.
 */
package com.renvozo.library.flycamera.engine.state;

import com.renvozo.library.flycamera.IntPoint;

public class RenderResult {

    private int rotation = 0;
    private IntPoint size = null;

    public IntPoint getSize() {
        return size;
    }


    public void setRotation(final int rotation) {
        this.rotation = rotation;
    }

    public void setSize(IntPoint size) {
        this.size = size;
    }

    public int getRotation() {
        return rotation;
    }


}
