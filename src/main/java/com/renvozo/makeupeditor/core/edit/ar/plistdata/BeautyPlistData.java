/*
 * Stores an overall strength plus per-part check states and slide values for ARBeautyPart
 * sub-effects, and sends them to the matching kernel controls in applyChanges. Its own BitFlags
 * uses 1 for strength, 2 for check states and 4 for slide values, kept apart from the base class's
 * flags. applyChanges sends the check states first, then the strength, then the per-part slides,
 * after the base class has already sent face ids and visibility.
 */
package com.renvozo.makeupeditor.core.edit.ar.plistdata;

import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.dirty.BitFlags;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.subtype.ARBeautyPart;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamCheckControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * {@link BeautyPlistData}类可以看作是一个集合容器，这个容器内部有很多子修型。
 * 对子修型进行参数设置是用{@link ARBeautyPart}来完成的。
 */
public class BeautyPlistData extends ARPlistDataBase {

    // 子修型被打开或关闭的标志
    private HashMap<ARBeautyPart, Boolean> checkStates;
    // 子修型的修型强度
    private HashMap<ARBeautyPart, Float> slideValues;
    // 整体的修型强度
    private float strength;

    /**
     * This is separate from the base class's dirtyFlags; the same numbers here mark different
     * values.
     */
    private BitFlags dirtyFlags = new BitFlags();

    public BeautyPlistData() {
        // Sized to the number of ARBeautyPart values, since each part appears at most once as a
        // key.
        checkStates = new HashMap<>(ARBeautyPart.values().length);
        slideValues = new HashMap<>(ARBeautyPart.values().length);
    }

    /**
     * 将整体修型强度传递给底层的滑块参数
     */
    private void applyPartIndexes() {
        if (!dirtyFlags.hasFlag(1)) {
            return;
        }

        if (getDataType() == null) {
            return;
        }
        // A flag of 0 means the data type has no strength slider, so nothing is sent.
        int paramFlag = getDataType().getSlideParamFlag();
        if (paramFlag == 0) {
            return;
        }

        ArrayList<ARKernelParamSliderControlJNI> sliderControls =
                getSliderControls(paramFlag);
        if (ListUtils.isEmpty(sliderControls)) {
            return;
        }

        for (ARKernelParamSliderControlJNI control : sliderControls) {
            // Every matching slider gets the same strength, and each one is dispatched separately.
            control.setCurrentValue(this.strength);
            control.dispatch();
        }
    }

    /**
     * 通过{@link #slideValues}表值来传递修型滑动值，这能很好的将已存在的{@link ARBeautyPart}和没存在的加以区分
     */
    private void applyPartFlag() {
        if (!dirtyFlags.hasFlag(4)) {
            return;
        }

        // The loop runs over a copy, so puts into slideValues during the loop do not change this
        // pass.
        HashMap<ARBeautyPart, Float> cloned = new HashMap<>(slideValues);
        for (ARBeautyPart part : cloned.keySet()) {
            if (!part.isSlideSupported()) {
                continue;
            }

            ArrayList<ARKernelParamSliderControlJNI> slideControls =
                    getSliderControls(part.getParamFlag());
            if (ListUtils.isEmpty(slideControls)) {
                continue;
            }

            for (ARKernelParamSliderControlJNI slideControl : slideControls) {
                slideControl.setCurrentValue(cloned.get(part));
                slideControl.dispatch();
            }
        }
    }

    /**
     * 传递子修型的打开和关闭标志给到底层
     */
    private void ensureParsed() {
        if (!dirtyFlags.hasFlag(2)) {
            return;
        }

        HashMap<ARBeautyPart, Boolean> cloned =
                new HashMap<>(checkStates);
        for (ARBeautyPart part : cloned.keySet()) {
            // Controls are looked up before the support check; parts that fail isCheckSupported
            // cannot reach the map through setPartCheck anyway.
            ArrayList<ARKernelParamCheckControlJNI> checkControls =
                    getCheckControls(part.getParamFlag());
            if (!part.isCheckSupported() || ListUtils.isEmpty(checkControls)) {
                continue;
            }
            for (ARKernelParamCheckControlJNI checkControl : checkControls) {
                checkControl.setCurrentValue(cloned.get(part));
                checkControl.dispatch();
            }
        }
    }

    /**
     * 将{@code strength}的值设置到内部变量里，{@link #strength}
     * 
     * @param strength 美容修型的参数
     */
    public void setStrength(@FloatRange(from = 0, to = 1) float strength) {
        this.strength = strength;
        dirtyFlags.addFlag(1);
    }

    public void setPartSlide(@NonNull ARBeautyPart part,
            @FloatRange(from = 0, to = 1) float slideValue) {
        // Unsupported parts are dropped silently; a part whose isSlideSupported is false leaves
        // both the map and flag 4 untouched.
        if (part.isSlideSupported()) {
            this.slideValues.put(part, slideValue);
            dirtyFlags.addFlag(4);
        }
    }

    public void setPartCheck(@NonNull ARBeautyPart part, boolean checked) {
        // As with slides, a part without check support is neither stored nor flagged.
        if (part.isCheckSupported()) {
            this.checkStates.put(part, checked);
            dirtyFlags.addFlag(2);
        }
    }

    @Override
    protected void applyChanges() {
        ensureParsed();
        applyPartIndexes();
        applyPartFlag();
    }
}
