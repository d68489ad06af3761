/*
 * Loads the spot and acne removal data file and returns it as the single item of an EffectResult,
 * or null after an error log when the inherited usability check rejects it.
 */
package com.renvozo.makeupeditor.arplist;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ParamCheckLayer;
import com.renvozo.makeupeditor.effect.ARPlistDataLoader;
import com.renvozo.makeupeditor.effect.base.ArEffectHelper;
import com.renvozo.makeupeditor.effect.base.EffectResult;

import java.util.ArrayList;

/**
 * 祛斑祛痘metaData解析器
 */
public class RemoveSpotsResolver extends ArEffectHelper<Void, EffectResult> {
    private static final String logTag = "Debug_" + RemoveSpotsResolver.class.getSimpleName();

    @Override
    public EffectResult resolve(Void input) {
        // The loader's result is held as a ParamCheckLayer and added to a list of the base data
        // type, so that type must extend the base class.
        ParamCheckLayer spotsPlistData = ARPlistDataLoader.loadRemoveSpots("arkernel/arplistdata/remove_spots.mtdata");
        EffectResult result = null;
        if (isExtraUsable(spotsPlistData)) {
            Debug.c(logTag, "resolve()...success");
            ArrayList<ARPlistDataBase> list = new ArrayList<>(1);
            list.add(spotsPlistData);
            result = new EffectResult();
            result.setItems(list);
        } else {
            Debug.b(logTag, "resolve()...error");
        }
        return result;
    }

}
