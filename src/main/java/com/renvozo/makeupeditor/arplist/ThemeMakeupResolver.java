/*
 * Walks a theme's material list once, loads each entry's render data from its real-time path and
 * collects the accepted data in list order. Single-file parts and the mouth load right away. The
 * four parts that pair a shape with a color are buffered in a PartSlot until both halves have
 * arrived, in either order, and only then load together. Watermarks go straight onto the result.
 * After the loop the outcome depends only on failedMaterials: if it is empty, the 3D flag is
 * derived and the items are set; otherwise the result carries the failures instead.
 */
package com.renvozo.makeupeditor.arplist;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.MouthPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.PartPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.extra.ARWatermark;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.extra.MakeupPartColor;
import com.renvozo.makeupeditor.effect.ARPlistDataLoader;
import com.renvozo.makeupeditor.effect.base.ArEffectHelper;
import com.renvozo.makeupeditor.effect.base.EffectResult;
import com.renvozo.makeupeditor.util.MakeupPathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a theme's materials into render data. Any failed material fails the whole parse: setItems
 * is then not called, dataLost is true, and the failed materials are returned along with any
 * watermark already set.
 */
public class ThemeMakeupResolver extends ArEffectHelper<ThemeMakeupResolver.ParseInput, ThemeMakeupResolver.ParseResult> {
    private static final String logTag = "Debug_" + ThemeMakeupResolver.class.getSimpleName();

    /**
     * Never returns null, unlike the single-file resolvers; callers read dataLost or the failed
     * list to tell success from failure. The input and its material list must be non-null, because
     * both are dereferenced at once.
     */
    @Override
    public ParseResult resolve(ParseInput input) {
        List<ThemeMakeupMaterial> materials = input.materials;
        MouthType mouthType = input.mouthType;
        ParseResult result = new ParseResult();
        List<ARPlistDataBase> makeupDataList = new ArrayList<>();

        // One slot per paired part lasts for the whole call, so a shape and its color may appear
        // anywhere in the materials, not only next to each other.
        PartSlot blusherGroup = new PartSlot(PartPosition.BLUSHER, PartPosition.BLUSHER_COLOR);
        PartSlot eyeBrowGroup = new PartSlot(PartPosition.EYE_BROW, PartPosition.EYE_BROW_COLOR);
        PartSlot eyeLinerGroup = new PartSlot(PartPosition.EYE_LINER, PartPosition.EYE_LINER_COLOR);
        PartSlot eyeLashGroup = new PartSlot(PartPosition.EYE_LASH, PartPosition.EYE_LASH_COLOR);

        List<ThemeMakeupMaterial> failedMaterials = new ArrayList<>(materials.size());

        for (ThemeMakeupMaterial material : materials) {
            PartPosition partPosition = PartPosition.get(material.getPartPosition());
            long materialId = material.getMaterialId();
            Debug.c(logTag, "parse part:" + partPosition + ",id=" + materialId);
            // lost marks a failure in this iteration only, and it is used only to choose the
            // generic log at the end of the loop.
            boolean lost = false;
            // Set only by the four paired cases, which sends the entry into the slot-loading step
            // below.
            PartSlot partSlot = null;

            String materialPath = MakeupPathUtil.getRealtimePartPath(partPosition, materialId);
            int alpha = material.getAlphaForRealTimeMakeup();
            switch (partPosition) {
                case WATERMARK:
                    // A watermark never fails the parse: whatever loadWatermark returns is stored,
                    // and nothing is added to failedMaterials.
                    result.setWatermark(loadWatermark(materialPath));
                    break;
                case MOUTH:
                    Debug.c(logTag, "parse part:" + partPosition + ",mouthType=" + mouthType);
                    // The mouth type comes from the input, not the material, so every mouth entry
                    // in one call uses the same type.
                    MouthPlistData mouthPlistData = ARPlistDataLoader.loadMouthData(materialPath, mouthType);
                    if (applyIntensity(mouthPlistData, alpha)) {
                        makeupDataList.add(mouthPlistData);
                    } else {
                        failedMaterials.add(material);
                        lost = true;
                    }
                    break;
                case BLUSHER_COLOR:
                case BLUSHER: {
                    if (partPosition == PartPosition.BLUSHER) {
                        // For blusher the intensity comes from the color entry, because the shape
                        // entry stores no alpha. For example, a color alpha of 40 is applied even
                        // if the shape entry says 80.
                        blusherGroup.path = materialPath;
                        blusherGroup.material = material;
                    } else {
                        blusherGroup.colorPath = materialPath;
                        blusherGroup.materialId = materialId;
                        blusherGroup.alpha = alpha;
                        blusherGroup.colorMaterial = material;
                    }
                    partSlot = blusherGroup;
                    break;
                }
                case EYE_BROW_COLOR:
                case EYE_BROW: {
                    // For eyebrow, and likewise for liner and lash below, the alpha comes from the
                    // shape entry, and the color entry's alpha is ignored.
                    if (partPosition == PartPosition.EYE_BROW) {
                        eyeBrowGroup.path = materialPath;
                        eyeBrowGroup.alpha = alpha;
                        eyeBrowGroup.material = material;
                    } else {
                        eyeBrowGroup.colorPath = materialPath;
                        eyeBrowGroup.materialId = materialId;
                        eyeBrowGroup.colorMaterial = material;
                    }
                    partSlot = eyeBrowGroup;
                    break;
                }
                case EYE_LINER_COLOR:
                case EYE_LINER: {
                    if (partPosition == PartPosition.EYE_LINER) {
                        eyeLinerGroup.path = materialPath;
                        eyeLinerGroup.alpha = alpha;
                        eyeLinerGroup.material = material;
                    } else {
                        eyeLinerGroup.colorPath = materialPath;
                        eyeLinerGroup.materialId = materialId;
                        eyeLinerGroup.colorMaterial = material;
                    }
                    partSlot = eyeLinerGroup;
                    break;
                }
                case EYE_LASH_COLOR:
                case EYE_LASH: {
                    if (partPosition == PartPosition.EYE_LASH) {
                        eyeLashGroup.path = materialPath;
                        eyeLashGroup.alpha = alpha;
                        eyeLashGroup.material = material;
                    } else {
                        eyeLashGroup.colorPath = materialPath;
                        eyeLashGroup.materialId = materialId;
                        eyeLashGroup.colorMaterial = material;
                    }
                    partSlot = eyeLashGroup;
                    break;
                }
                default: {
                    PartPlistData partPlistData = ARPlistDataLoader.loadPlistData(partPosition.getARPlistDataType(), materialPath);
                    if (applyIntensity(partPlistData, alpha)) {
                        makeupDataList.add(partPlistData);
                    } else {
                        failedMaterials.add(material);
                        lost = true;
                    }
                }
            }
            // a part and its color are only loaded once both paths are known
            if (partSlot != null && partSlot.isComplete()) {
                // This runs after each paired entry, so the load happens when the second half
                // arrives. A pair missing one half is never loaded and records no failure, so it
                // drops out of the items. A slot that is already complete loads and adds its data
                // again if a later entry for the same pair arrives.
                PartPlistData partPlistData = ARPlistDataLoader.loadPlistData(partSlot.position.getARPlistDataType(), partSlot.path);
                MakeupPartColor colorData = ARPlistDataLoader.loadExtraData(partSlot.colorPath);
                if (applyIntensityWithExtra(partPlistData, colorData, partSlot.alpha)) {
                    makeupDataList.add(partPlistData);
                } else {
                    // Only a half whose own data fails its check is recorded, each with its own
                    // log. If both halves pass those checks but the combined apply still fails,
                    // nothing is added to failedMaterials and the pair is simply left out.
                    lost = true;
                    if (!isExtraUsable(partPlistData)) {
                        failedMaterials.add(partSlot.material);
                        Debug.b(logTag, "parseError(material lost),partPath=[" + partSlot.path + "]");
                    }
                    if (!isPartColorUsable(colorData)) {
                        failedMaterials.add(partSlot.colorMaterial);
                        Debug.b(logTag, "parseError(material lost),partColorPath=[" + partSlot.colorPath + "]");
                    }
                }
            }
            // Paired failures were already logged above with their paths, so this generic message
            // covers only mouth and single-file failures.
            if (lost && partSlot == null) {
                Debug.b(logTag, "parseError(material lost),partPosition=" + partPosition + ",materialId=" + materialId + "，materialPath=" + materialPath);
            }
        }

        // Success is decided by failedMaterials alone; one failed entry discards every loaded
        // item, because setItems is never reached.
        if (failedMaterials.isEmpty()) {
            // have3D turns true if any item needs the 3D face reconstructor, and the loop stops at
            // the first such item.
            for (ARPlistDataBase effect : makeupDataList) {
                if (effect.requiresFace3DReconstructor()) {
                    result.setHave3D(true);
                    break;
                }
            }
            Debug.c(logTag, "parse success,makeupDataList.size()=" + makeupDataList.size() + ",have3D=" + result.isHave3D());
            result.setItems(makeupDataList);
            return result;
        }
        // have3D stays false here because the scan above runs only on success.
        result.setDataLost(true);
        result.setFailedMaterials(failedMaterials);
        return result;
    }

    /**
     * The fields are package-visible and read once by resolve; the constructor stores the list
     * reference as given.
     */
    public static class ParseInput {
        List<ThemeMakeupMaterial> materials;
        MouthType mouthType;

        public ParseInput(List<ThemeMakeupMaterial> materials, MouthType mouthType) {
            this.materials = materials;
            this.mouthType = mouthType;
        }
    }

    /**
     * Adds the theme-specific outputs to EffectResult; failedMaterials stays null on success and
     * have3D stays false on failure.
     */
    public static class ParseResult extends EffectResult {
        private ARWatermark watermark;
        private List<ThemeMakeupMaterial> failedMaterials;
        private boolean have3D;

        public void setWatermark(ARWatermark watermark) {
            this.watermark = watermark;
        }

        public void setFailedMaterials(List<ThemeMakeupMaterial> failedMaterials) {
            this.failedMaterials = failedMaterials;
        }

        public void setHave3D(boolean have3D) {
            this.have3D = have3D;
        }

        public ARWatermark getWatermark() {
            return watermark;
        }

        public boolean isHave3D() {
            return have3D;
        }

        public List<ThemeMakeupMaterial> getFailedMaterials() {
            return failedMaterials;
        }
    }

    /**
     * Per-call buffer for one shape-and-color pair; when the pair loads, position supplies the
     * data type for the shape file.
     */
    private static class PartSlot {
        String path;
        String colorPath;
        PartPosition position;
        PartPosition colorPosition;
        long materialId;
        int alpha;
        ThemeMakeupMaterial material;
        ThemeMakeupMaterial colorMaterial;

        PartSlot(PartPosition position, PartPosition colorPosition){
            this.position = position;
            this.colorPosition = colorPosition;
        }

        boolean isComplete(){
            return path != null && colorPath != null;
        }
    }

}
