package com.renvozo.mtlab.arkernelinterface.core.ParseData;

/**
 * Stand-in for the AR kernel's parsed makeup color configuration, wrapping the kernel's handle.
 * Without the kernel nothing is parsed: index 0, no color values, intensity 0, not hidden.
 */
public class ARKernelMakeupPartColorData {
    private final long handle;

    public ARKernelMakeupPartColorData(long handle) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    public int getIndex() {
        return 0;
    }

    public float[] getColorValues() {
        return new float[0];
    }

    public float getIntensity() {
        return 0f;
    }

    public boolean isHidden() {
        return false;
    }
}
