/*
 * Loads the eyebrow-removal data file as eraser data under its own data type and returns it as the
 * single item of an EffectResult, or null when the inherited usability check rejects it.
 */
package com.renvozo.makeupeditor.arplist;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.EraserPlistData;
import com.renvozo.makeupeditor.effect.ARPlistDataLoader;
import com.renvozo.makeupeditor.effect.base.ArEffectHelper;
import com.renvozo.makeupeditor.effect.base.EffectResult;

import java.util.ArrayList;

/**
 * 去眉metaData解析器
 */
public class RemoveEyebrowsResolver extends ArEffectHelper<Void, EffectResult> {
    private static final String logTag = "Debug_" + RemoveEyebrowsResolver.class.getSimpleName();

    @Override
    public EffectResult resolve(Void input) {
        // The eraser data class is reused here; only the REMOVE_EYEBROWS type passed to the loader
        // sets this call apart from the eraser start and end loads.
        EraserPlistData eraserPlistData = ARPlistDataLoader.loadPlistAs(ARPlistDataType.REMOVE_EYEBROWS, "arkernel/arplistdata/remove_eyebrows.mtdata");
        EffectResult result = null;
        if (isExtraUsable(eraserPlistData)) {
            Debug.c(logTag, "resolve()...success");
            ArrayList<ARPlistDataBase> list = new ArrayList<>(1);
            list.add(eraserPlistData);
            result = new EffectResult();
            result.setItems(list);
        } else {
            Debug.b(logTag, "resolve()...error");
        }
        return result;
    }

}
