/*
 * Loads two eraser data files, start and end, each under its own data type, and returns them as a
 * two-item EffectResult in start-then-end order. If either file fails the inherited usability
 * check, it returns null.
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
 * 橡皮擦metaData解析器
 */
public class EraserResolver extends ArEffectHelper<Void, EffectResult> {
    private static final String logTag = "Debug_" + EraserResolver.class.getSimpleName();

    @Override
    public EffectResult resolve(Void input) {
        EraserPlistData startPlistData = ARPlistDataLoader.loadPlistAs(ARPlistDataType.ERASER_START, "arkernel/arplistdata/eraser_start.mtdata");
        EraserPlistData endlPlistData = ARPlistDataLoader.loadPlistAs(ARPlistDataType.ERASER_END, "arkernel/arplistdata/eraser_end.mtdata");
        EffectResult result = null;
        // Both halves must pass; if only one is usable nothing is returned, so callers never
        // receive a start without its end.
        if (isExtraUsable(startPlistData) && isExtraUsable(endlPlistData)) {
            Debug.c(logTag, "resolve()...success");
            // A capacity of 2 matches the two items added below.
            ArrayList<ARPlistDataBase> list = new ArrayList<>(2);
            list.add(startPlistData);
            list.add(endlPlistData);
            result = new EffectResult();
            result.setItems(list);
        } else {
            Debug.b(logTag, "resolve()...error");
        }
        return result;
    }

}
