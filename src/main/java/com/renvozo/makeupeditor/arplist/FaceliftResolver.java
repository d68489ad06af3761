/*
 * Loads face-slimming data from one of two asset files and returns it as the single item of an
 * EffectResult, or null when the inherited usability check rejects it. The flag set at
 * construction picks the file, and nothing in the class changes it afterwards.
 */
package com.renvozo.makeupeditor.arplist;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.FaceLiftPlistData;
import com.renvozo.makeupeditor.effect.ARPlistDataLoader;
import com.renvozo.makeupeditor.effect.base.ArEffectHelper;
import com.renvozo.makeupeditor.effect.base.EffectResult;

import java.util.ArrayList;

/**
 * 瘦脸metaData解析器
 */
public class FaceliftResolver extends ArEffectHelper<Void, EffectResult> {
    private static final String logTag = "Debug_" + FaceliftResolver.class.getSimpleName();

    /**
     * When true, the real-time variant file is loaded; otherwise the regular one.
     */
    private boolean realTime;

    /**
     * Defaults to the regular, non-real-time file.
     */
    public FaceliftResolver() {
        this(false);
    }

    public FaceliftResolver(boolean realTime) {
        this.realTime = realTime;
    }

    @Override
    public EffectResult resolve(Void input) {
        FaceLiftPlistData faceLiftPlistData;
        if (realTime) {
            faceLiftPlistData = ARPlistDataLoader.loadFaceLift("arkernel/arplistdata/facelift_real_time.mtdata");
        } else {
            faceLiftPlistData = ARPlistDataLoader.loadFaceLift("arkernel/arplistdata/facelift.mtdata");
        }
        // Stays null on failure, and that null is what the caller receives.
        EffectResult result = null;
        if (isExtraUsable(faceLiftPlistData)) {
            Debug.c(logTag, "resolve()...success");
            ArrayList<ARPlistDataBase> list = new ArrayList<>(1);
            list.add(faceLiftPlistData);
            result = new EffectResult();
            result.setItems(list);
        } else {
            Debug.b(logTag, "resolve()...error");
        }
        return result;
    }

}
