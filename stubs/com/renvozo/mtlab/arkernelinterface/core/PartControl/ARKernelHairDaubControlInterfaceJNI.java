package com.renvozo.mtlab.arkernelinterface.core.PartControl;

import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;

/**
 * Stand-in for the AR kernel's hair painting part control. The brush settings are kept; without
 * the kernel nothing is painted.
 */
public class ARKernelHairDaubControlInterfaceJNI extends ARKernelPartControlInterfaceJNI {
    private int brushSize;
    private int strength;
    private float opacity;
    private float offsetX;
    private float offsetY;
    private String texturePath;
    private ARKernelPlistDataInterfaceJNI referencePart;

    public ARKernelHairDaubControlInterfaceJNI(long handle) {
        super(handle);
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    public void setTexturePath(String texturePath) {
        this.texturePath = texturePath;
    }

    public void setReferencePart(ARKernelPlistDataInterfaceJNI plistData) {
        referencePart = plistData;
    }
}
