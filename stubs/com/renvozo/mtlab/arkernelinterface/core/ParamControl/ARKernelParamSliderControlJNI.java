package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

/**
 * Stand-in for the AR kernel's slider parameter: a float value, sent with dispatch().
 */
public class ARKernelParamSliderControlJNI extends ARKernelParamControlJNI {
    private float currentValue;

    public void setCurrentValue(float value) {
        currentValue = value;
    }

    public float getCurrentValue() {
        return currentValue;
    }
}
