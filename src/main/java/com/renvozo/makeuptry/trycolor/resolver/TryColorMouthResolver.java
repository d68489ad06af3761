/*
 * Turns a try-color material and a mouth texture into an AR effect result for the mouth. resolve
 * derives a numeric part id from the material id, builds the try-color path for the mouth part and
 * loads the mouth plist data for the given texture from there. It then applies the material's
 * real_filter value as intensity, and the result is either a single mouth item or an empty result
 * flagged as data lost.
 */
package com.renvozo.makeuptry.trycolor.resolver;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.bean.TryColorMaterial;
import com.renvozo.makeupcore.util.ChecksumUtil;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.MouthPlistData;
import com.renvozo.makeupeditor.effect.ARPlistDataLoader;
import com.renvozo.makeupeditor.effect.base.ArEffectHelper;
import com.renvozo.makeupeditor.effect.base.EffectResult;
import com.renvozo.makeupeditor.util.MakeupPathUtil;

import java.util.ArrayList;
import java.util.List;

public class TryColorMouthResolver extends ArEffectHelper<TryColorMouthResolver.Params, EffectResult> {

    private String TAG = "TryColor_MouthResolver";

    public static class Params {
        /**
         * Package-private fields that resolve reads directly; a null material throws when resolve
         * calls getMaterial_id.
         */
        TryColorMaterial material;
        MouthType mouthType;

        public Params(TryColorMaterial material, MouthType type) {
            this.material = material;
            this.mouthType = type;
        }
    }

    @Override
    public EffectResult resolve(Params params) {
        EffectResult result = new EffectResult();
        List<ARPlistDataBase> data = new ArrayList<>();
        TryColorMaterial material = params.material;
        MouthType mouthType = params.mouthType;
        PartPosition part = PartPosition.MOUTH;
        // The long id is both logged and used to build the path, so the log shows which directory
        // was read.
        long partId = ChecksumUtil.toLong(material.getMaterial_id());
        Debug.info(TAG, "parse part:" + part + ",id=" + partId);

        final String prefix = MakeupPathUtil.getTryColorPath(part, partId);
        int intensity = material.getReal_filter();
        MouthPlistData mouthData = ARPlistDataLoader.loadMouthData(prefix, mouthType);
        final boolean applyChanged = applyIntensity(mouthData, intensity);//apply intensity
        // When applyIntensity returns true, the mouth data becomes the only result item. Otherwise
        // no items are set and the result is only flagged data lost.
        if(applyChanged){
            data.add(mouthData);
            result.setItems(data);
        }else {
            result.setDataLost(true);
        }
        return result;
    }
}
