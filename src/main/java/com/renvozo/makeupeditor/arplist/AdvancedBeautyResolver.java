/*
 * Loads the fixed advanced-beauty data file from the AR assets and, when the inherited usability
 * check accepts it, wraps it as the only item of an EffectResult; the input is ignored.
 */
package com.renvozo.makeupeditor.arplist;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.BeautyPlistData;
import com.renvozo.makeupeditor.effect.ARPlistDataLoader;
import com.renvozo.makeupeditor.effect.base.ArEffectHelper;
import com.renvozo.makeupeditor.effect.base.EffectResult;

import java.util.ArrayList;

/**
 * 高级美颜metaData解析器
 */
public class AdvancedBeautyResolver extends ArEffectHelper<Void, EffectResult> {
    private static final String logTag = "Debug_" + AdvancedBeautyResolver.class.getSimpleName();

    /**
     * Returns null rather than an empty result when the loaded data is rejected, so callers must
     * test for null before reading items.
     */
    @Override
    public EffectResult resolve(Void input) {
        BeautyPlistData beautyPlistData = ARPlistDataLoader.loadBeauty("arkernel/arplistdata/advanced_beauty.mtdata");
        EffectResult result = null;
        if (isExtraUsable(beautyPlistData)) {
            Debug.c(logTag, "resolve()...success");
            ArrayList<ARPlistDataBase> list = new ArrayList<>(1);
            list.add(beautyPlistData);
            result = new EffectResult();
            result.setItems(list);
        } else {
            Debug.b(logTag, "resolve()...error");
        }
        return result;
    }

}
