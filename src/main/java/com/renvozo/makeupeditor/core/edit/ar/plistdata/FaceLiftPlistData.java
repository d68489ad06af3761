/*
 * Keeps one slider value per ARFaceLiftPart. On applyChanges it writes each value to the slider
 * controls found with that part's slide parameter flag and dispatches them. Values are sent only
 * when the data type is FACE_LIFT and a plist handle with part controls is set. Flag 1 of its own
 * BitFlags marks that any part changed.
 */
package com.renvozo.makeupeditor.core.edit.ar.plistdata;

import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.dirty.BitFlags;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.subtype.ARFaceLiftPart;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 美型修型{@link FaceLiftPlistData}，可以根据被调用的函数自然判断需要设置的美型种类，所以和{@link
 * BeautyPlistData}一样不需要子修型对象
 */
public class FaceLiftPlistData extends ARPlistDataBase {
    // 可供美型的部分和它们在值的映射表
    private HashMap<ARFaceLiftPart, Float> partValues;

    private BitFlags dirtyFlags = new BitFlags();

    public FaceLiftPlistData() {
        this.partValues = new HashMap<>(ARFaceLiftPart.values().length);
    }

    /**
     * 根据{@link #partValues}中的{@link ARFaceLiftPart}映射表将值传递给到底层
     */
    private void applyPartIndexes() {
        if (!dirtyFlags.hasFlag(1)) {
            return;
        }

        final ARPlistDataType dataType = this.getDataType();
        if (dataType == null) {
            return;
        }

        if (dataType != ARPlistDataType.FACE_LIFT) {
            return;
        }

        ARKernelPlistDataInterfaceJNI facePlist = this.getPlistDataJni();
        if (facePlist == null) {
            return;
        }
        // Without part controls getSliderControls would return null for every part, so the whole
        // loop is skipped.
        if (facePlist.getPartControls() == null) {
            return;
        }

        // for each part kind, find its slider controls
        // apply the slide value.
        HashMap<ARFaceLiftPart, Float> cloned = new HashMap<>(partValues);
        // Every stored part is sent again, not only the one that changed, because a single flag
        // covers the whole map.
        for (ARFaceLiftPart part : cloned.keySet()) {
            ArrayList<ARKernelParamSliderControlJNI> sliderControls =
                    getSliderControls(part.getSlideParamFlag());
            if (ListUtils.isEmpty(sliderControls)) {
                continue;
            }

            for (ARKernelParamSliderControlJNI control : sliderControls) {
                control.setCurrentValue(cloned.get(part));
                control.dispatch();
            }
        }
    }

    /**
     * 设置美型部位和对应的滑块值，并设置脏标志，以期传递时能避免部分更新
     *
     * @param part 要设置的美型部位
     * @param slideValue 对应的滑块值
     */
    public void setPartSlide(@NonNull ARFaceLiftPart part,
            @FloatRange(from = 0, to = 1) float slideValue) {
        // A later call for the same part overwrites its value; no range check is made beyond the
        // annotation.
        this.partValues.put(part, slideValue);
        dirtyFlags.addFlag(1);
    }

    @Override
    protected void applyChanges() {
        applyPartIndexes();
    }
}
