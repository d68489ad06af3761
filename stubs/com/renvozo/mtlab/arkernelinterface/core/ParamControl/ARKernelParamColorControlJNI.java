package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

/**
 * Stand-in for the AR kernel's color parameter: an RGBA value and an intensity, sent with
 * dispatch().
 */
public class ARKernelParamColorControlJNI extends ARKernelParamControlJNI {
    private float[] currentRGBA;
    private float intensity;

    public void setCurrentRGBA(float[] rgba) {
        currentRGBA = rgba;
    }

    public float[] getCurrentRGBA() {
        return currentRGBA;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }
}
