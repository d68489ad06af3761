/*
 * Loads the half-face data file through the generic loader, tagged with the half-face data type,
 * and returns it as a one-item EffectResult, or null when the inherited usability check fails.
 */
package com.renvozo.makeupeditor.arplist;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeupeditor.effect.ARPlistDataLoader;
import com.renvozo.makeupeditor.effect.base.ArEffectHelper;
import com.renvozo.makeupeditor.effect.base.EffectResult;

import java.util.ArrayList;

/**
 * 半脸metaData解析器
 */
public class HalfFaceResolver  extends ArEffectHelper<Void, EffectResult> {
    private static final String logTag = "Debug_" + HalfFaceResolver.class.getSimpleName();

    @Override
    public EffectResult resolve(Void input) {
        // The generic loader returns the base data type, so the value goes into the item list
        // without a cast.
        ARPlistDataBase halfFacePlistData = ARPlistDataLoader.loadPlist(ARPlistDataType.HALF_FACE, "arkernel/arplistdata/half_face.mtdata");
        // Null is returned as is on failure.
        EffectResult result = null;
        if (isExtraUsable(halfFacePlistData)) {
            Debug.c(logTag, "resolve()...success");
            ArrayList<ARPlistDataBase> list = new ArrayList<>(1);
            list.add(halfFacePlistData);
            result = new EffectResult();
            result.setItems(list);
        } else {
            Debug.b(logTag, "resolve()...error");
        }
        return result;
    }

}
