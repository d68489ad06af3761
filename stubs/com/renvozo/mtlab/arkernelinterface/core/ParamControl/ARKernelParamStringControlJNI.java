package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

/**
 * Stand-in for the AR kernel's string select parameter, sent with dispatch().
 */
public class ARKernelParamStringControlJNI extends ARKernelParamControlJNI {
    private String currentValue;

    public void setCurrentValue(String value) {
        currentValue = value;
    }

    public String getCurrentValue() {
        return currentValue;
    }
}
