/*
 * Loads the fixed hair-dye data file and returns it as the single item of an EffectResult when the
 * inherited usability check accepts it. Otherwise it logs an error and returns null, so callers
 * must check for null.
 */
package com.renvozo.makeupeditor.arplist;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.HairDaubPlistData;
import com.renvozo.makeupeditor.effect.ARPlistDataLoader;
import com.renvozo.makeupeditor.effect.base.ArEffectHelper;
import com.renvozo.makeupeditor.effect.base.EffectResult;

import java.util.ArrayList;

/**
 * 染发metaData解析器
 */
public class HairDaubResolver extends ArEffectHelper<Void, EffectResult> {
    private static final String logTag = "Debug_" + HairDaubResolver.class.getSimpleName();

    @Override
    public EffectResult resolve(Void input) {
        HairDaubPlistData hairDaubPlistData = ARPlistDataLoader.loadHairDaub("arkernel/arplistdata/hair_daub.mtdata");
        EffectResult result = null;
        // Success depends only on the usability check; no intensity is applied here, unlike the
        // mouth and blusher paths.
        if (isExtraUsable(hairDaubPlistData)) {
            Debug.c(logTag, "resolve()...success");
            ArrayList<ARPlistDataBase> list = new ArrayList<>(1);
            list.add(hairDaubPlistData);
            result = new EffectResult();
            result.setItems(list);
        } else {
            Debug.b(logTag, "resolve()...error");
        }
        return result;
    }

}
