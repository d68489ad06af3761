/*
 * Builds a fixed default look from one mouth and one blusher, using hard-coded material ids, and
 * returns both as items of one EffectResult. The mouth is loaded with the default mouth type. The
 * blusher combines a shape file with a separate color file. Each piece gets its intensity from the
 * inherited helpers before it is accepted, and either piece failing ends the resolve with null.
 */
package com.renvozo.makeupeditor.arplist;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataType;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.MouthPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.PartPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.extra.MakeupPartColor;
import com.renvozo.makeupeditor.effect.ARPlistDataLoader;
import com.renvozo.makeupeditor.effect.base.ArEffectHelper;
import com.renvozo.makeupeditor.effect.base.EffectResult;
import com.renvozo.makeupeditor.util.MakeupPathUtil;

import java.util.ArrayList;

/**
 * 腮红和嘴唇metaData解析器
 */
public class BlusherMouthResolver extends ArEffectHelper<Void, EffectResult> {
    private static final String logTag = "Debug_" + BlusherMouthResolver.class.getSimpleName();

    /**
     * Intensities depend on the tester build flag: testers get 100 for both parts, and other
     * builds get 8 for blusher and 15 for mouth.
     */
    private static final int blusherAlpha = AppConfig.isForTester() ? 100 : 8;
    private static final MouthType defaultMouthType = MouthType.getDefault();
    private static final int mouthAlpha = AppConfig.isForTester() ? 100 : 15;


    @Override
    public EffectResult resolve(Void input) {

        // mouth
        EffectResult result = null;
        String mouthPath = MakeupPathUtil.getRealtimePartPath(PartPosition.MOUTH, 2000053);
        MouthPlistData mouthPlistData = ARPlistDataLoader.loadMouthData(mouthPath, defaultMouthType);
        // A false return from applyIntensity counts as lost material, and the method returns null
        // before any blusher file is read.
        if (!applyIntensity(mouthPlistData, mouthAlpha)) {
            Debug.b(logTag, "resolve()... parseError(material lost),materialId=2000053");
            return result;
        }

        // blusher
        String blusherPath = MakeupPathUtil.getRealtimePartPath(PartPosition.BLUSHER, 3000007);
        String blusherColorPath = MakeupPathUtil.getRealtimePartPath(PartPosition.BLUSHER_COLOR, 10001);
        PartPlistData blusherPlistData = ARPlistDataLoader.loadPlistData(ARPlistDataType.BLUSHER, blusherPath);
        MakeupPartColor blusherColor = ARPlistDataLoader.loadExtraData(blusherColorPath);
        // Shape and color are checked together and the result is a single boolean, so the log
        // prints both paths without knowing which one failed.
        if (!applyIntensityWithExtra(blusherPlistData, blusherColor, blusherAlpha)) {
            Debug.b(logTag, "resolve()... parseError(material lost),partPath=[" + blusherPath + "]");
            Debug.b(logTag, "resolve()... parseError(material lost),partColorPath=[" + blusherColorPath + "]");
            return result;
        }

        // Mouth is added before blusher, and callers receive the items in that order.
        ArrayList<ARPlistDataBase> list = new ArrayList<>();
        list.add(mouthPlistData);
        list.add(blusherPlistData);
        Debug.c(logTag, "resolve()...success");
        result = new EffectResult();
        result.setItems(list);
        return result;
    }

}
