package com.renvozo.makeupassistant.bean;

/**
 * One item of the on-device skin analysis sent to the server: its position key (sex, acne, wrinkle...) and its result value.
 */
public class AnalysisNativeResult {

    private String position;
    private Object result;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "AnalysisNativeResult{position=" + position + ", result=" + result + "}";
    }
}
