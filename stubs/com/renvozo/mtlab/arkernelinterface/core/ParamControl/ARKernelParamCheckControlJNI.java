package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

/**
 * Stand-in for the AR kernel's check box parameter: an on/off value, sent with dispatch().
 */
public class ARKernelParamCheckControlJNI extends ARKernelParamControlJNI {
    private boolean currentValue;

    public void setCurrentValue(boolean value) {
        currentValue = value;
    }

    public boolean getCurrentValue() {
        return currentValue;
    }
}
