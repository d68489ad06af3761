/*
 * Turns a theme makeup's part configs into AR plist data. It goes through the configs in list
 * order and finds a part position for each. It loads that part from its realtime path, with an
 * alpha worked out from the overall strength and the config's real filter. Blusher, eyebrow,
 * eyeliner and eyelash come as a shape entry and a color entry, which are collected in a
 * PartHolder and loaded together once both paths are known. The watermark goes straight onto the
 * result. The first failed load stops the loop and marks the result data lost; otherwise the items
 * and a 3D flag are set.
 */
package com.renvozo.makeupeditor.arplist;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.MouthPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.PartPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.extra.ARWatermark;
import com.renvozo.makeupeditor.effect.ARPlistDataLoader;
import com.renvozo.makeupeditor.effect.IntensityCalculator;
import com.renvozo.makeupeditor.effect.base.ArEffectHelper;
import com.renvozo.makeupeditor.effect.base.EffectResult;
import com.renvozo.makeupeditor.util.MakeupPathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the AR plist data for one theme makeup from its part configs. If a material fails to
 * load, the result is marked data lost and carries no items. Otherwise the items, the watermark and
 * the 3D flag are filled in.
 */
public class ThemeMakeupParser extends ArEffectHelper<ThemeMakeupParser.ParseParams, ThemeMakeupParser.ParseResult> {
    private static final String TAG = "Debug_" + ThemeMakeupParser.class.getSimpleName();
    @Override
    public ParseResult resolve(ParseParams input) {
        List<ThemeMakeupConcreteConfig> itemConfigs = input.configs;
        int strength = input.strength;
        boolean supportHair = input.supportHair;
        ParseResult result = new ParseResult();

        List<ARPlistDataBase> makeupDataList = new ArrayList<>();
        // The holders live for the whole call, so the shape and color entries of one pair may
        // appear anywhere in the list and in either order. A pair that never gets both halves adds
        // nothing to the items and raises no error.
        PartHolder blusherHolder = new PartHolder(PartPosition.BLUSHER);
        PartHolder eyeBrowHolder = new PartHolder(PartPosition.EYE_BROW);
        PartHolder eyeLinerHolder = new PartHolder(PartPosition.EYE_LINER);
        PartHolder eyeLashHolder = new PartHolder(PartPosition.EYE_LASH);
        // This is checked at the end of each pass, so the first failure breaks out of the loop and
        // no later config is loaded.
        boolean error = false;
        for (ThemeMakeupConcreteConfig itemConfig : itemConfigs) {
            if (!itemConfig.getSupportReal()) {
                Debug.e(TAG, "parse nonsupport real part,skip parse materialId=" + itemConfig.getPartMaterialId());
                continue;
            }
            ThemeMakeupMaterial material = itemConfig.getThemeMakeupMaterial();
            // If the native position cannot be mapped, the older partPosition field is tried
            // below; only when both give UNKNOWN is the config skipped.
            PartPosition partPosition = PartPosition.getByNativeValue(material.getNativePosition());
            if (partPosition == PartPosition.UNKNOWN) {
                //兼容老版本 先使用新版字段 再使用老版字段
                partPosition = PartPosition.get(material.getPartPosition());
            }
            long materialId = material.getMaterialId();
            if (partPosition == PartPosition.UNKNOWN) {
                Debug.e(TAG, "parse unknown part,partPosition=" + material.getPartPosition() + ",nativePosition="
                        + material.getNativePosition() + "materialId=" + materialId);
                continue;
            }
            if (partPosition == PartPosition.BEAUTY_DEGREE || partPosition == PartPosition.AR) {
                Debug.e(TAG, "parse deprecated part:" + partPosition);
                continue;
            }
            if (partPosition == PartPosition.HAIR && !supportHair) {
                Debug.e(TAG, "parse HAIR part,id=" + materialId + ",but mark supportHair=false");
                continue;
            }
            Debug.c(TAG, "parse part:" + partPosition + ",id=" + materialId);

            String partPath = MakeupPathUtil.getRealtimePartPath(partPosition, materialId);
            // Shape entries store this alpha in their holder and color entries ignore it. Mouth
            // and default parts apply it directly.
            int partAlpha = IntensityCalculator.calculate(strength, itemConfig.getRealFilter());
            PartHolder holder = null;
            switch (partPosition) {
                case MOUTH:
                    MouthPlistData mouthPlistData
                            = ARPlistDataLoader.loadMouthData(partPath, MouthType.get(itemConfig.getMouthType()));
                    if (applyIntensity(mouthPlistData, partAlpha)) {
                        makeupDataList.add(mouthPlistData);
                    } else {
                        error = true;
                    }
                    break;
                case BLUSHER:
                case BLUSHER_COLOR:
                    // A shape entry fills path and alpha, and a color entry fills colorPath and
                    // materialId. Both branches set holder so the completeness check below runs
                    // after either half arrives.
                    if (partPosition == PartPosition.BLUSHER) {
                        blusherHolder.path = partPath;
                        blusherHolder.alpha = partAlpha;
                        holder = blusherHolder;
                    } else {
                        blusherHolder.colorPath = partPath;
                        blusherHolder.materialId = materialId;
                        holder = blusherHolder;
                    }
                    break;
                case EYE_BROW:
                case EYE_BROW_COLOR:
                    if (partPosition == PartPosition.EYE_BROW) {
                        eyeBrowHolder.path = partPath;
                        eyeBrowHolder.alpha = partAlpha;
                        holder = eyeBrowHolder;
                    } else {
                        eyeBrowHolder.colorPath = partPath;
                        eyeBrowHolder.materialId = materialId;
                        holder = eyeBrowHolder;
                    }
                    break;
                case EYE_LINER:
                case EYE_LINER_COLOR:
                    if (partPosition == PartPosition.EYE_LINER) {
                        eyeLinerHolder.path = partPath;
                        eyeLinerHolder.alpha = partAlpha;
                        holder = eyeLinerHolder;
                    } else {
                        eyeLinerHolder.colorPath = partPath;
                        eyeLinerHolder.materialId = materialId;
                        holder = eyeLinerHolder;
                    }
                    break;
                case EYE_LASH:
                case EYE_LASH_COLOR:
                    if (partPosition == PartPosition.EYE_LASH) {
                        eyeLashHolder.path = partPath;
                        eyeLashHolder.alpha = partAlpha;
                        holder = eyeLashHolder;
                    } else {
                        eyeLashHolder.colorPath = partPath;
                        eyeLashHolder.materialId = materialId;
                        holder = eyeLashHolder;
                    }
                    break;
                // The watermark load is never checked for failure. If several watermark parts
                // appear, the last one wins. It stays on the result even when a later error marks
                // the data lost.
                case WATERMARK:
                    result.setWatermark(loadWatermark(partPath));
                    break;
                // Every other position loads ordinary part data of the plist type its position
                // maps to.
                default:
                    PartPlistData data
                            = ARPlistDataLoader.loadPlistData(partPosition.getARPlistDataType(), partPath);
                    if (applyIntensity(data, partAlpha)) {
                        makeupDataList.add(data);
                    } else {
                        error = true;
                    }
                    break;
            }

            // Example: EYE_BROW_COLOR comes first, so only colorPath is set and isComplete is
            // false. When EYE_BROW arrives, path is set and the holder is complete. The shape
            // plist is then loaded with the color file's extra data and the shape entry's alpha.
            if (holder != null && holder.isComplete()) {
                PartPlistData plistData
                        = ARPlistDataLoader.loadPlistData(holder.position.getARPlistDataType(), holder.path);
                if (applyIntensityWithExtra(plistData, ARPlistDataLoader.loadExtraData(holder.colorPath), holder.alpha)) {
                    makeupDataList.add(plistData);
                } else {
                    error = true;
                }
            }

            // For a pair, both stored paths are logged. For a single part, the position, material
            // id and path are logged.
            if (error) {
                if (holder != null) {
                    Debug.b(TAG, "parseError(material lost),partPath=[" + holder.path + "]");
                    Debug.b(TAG, "parseError(material lost),partColorPath=[" + holder.colorPath + "]");
                } else {
                    Debug.b(TAG, "parseError(material lost),partPosition="
                            + partPosition + ",materialId=" + materialId + "，materialPath=" + partPath);
                }
                break;
            }
        }
        // On failure the items are never set, so callers get only the data-lost flag (plus any
        // watermark already stored).
        if (error) {
            result.setDataLost(true);
            return result;
        }

        // The result is 3D if at least one loaded item needs the face 3D reconstructor. The scan
        // stops at the first such item.
        boolean have3D = false;
        for (ARPlistDataBase data : makeupDataList) {
            if (data.requiresFace3DReconstructor()) {
                have3D = true;
                break;
            }
        }

        result.setHave3D(have3D);
        Debug.c(TAG, "parse success,makeupDataList.size()=" + makeupDataList.size()
                + ",have3D=" + have3D+",watermark="+result.watermark);

        result.setItems(makeupDataList);
        return result;
    }

    /**
     * Collects the two halves of a paired part. The position is fixed at construction and picks
     * the plist type when the pair is loaded.
     */
    private static class PartHolder {
        String path;
        String colorPath;
        int alpha;
        long materialId;
        PartPosition position;

        PartHolder(PartPosition position) {
            this.position = position;
        }

        boolean isComplete() {
            return path != null && colorPath != null;
        }
    }

    /**
     * Input for resolve. strength is combined with each config's real filter to get part alpha,
     * and supportHair decides whether hair parts are kept.
     */
    public static class ParseParams {
        List<ThemeMakeupConcreteConfig> configs;
        int strength;
        boolean supportHair;

        public ParseParams(List<ThemeMakeupConcreteConfig> configs, int strength, boolean supportHair) {
            this.configs = configs;
            this.strength = strength;
            this.supportHair = supportHair;
        }
    }

    /**
     * Adds the watermark and the 3D flag to the items and data-lost flag that the parser sets
     * through EffectResult.
     */
    public static class ParseResult extends EffectResult {
        private ARWatermark watermark;
        private boolean have3D;

        public void setWatermark(ARWatermark watermark) {
            this.watermark = watermark;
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
    }
}
