/*
 * Holds the current makeup state, which is either a theme makeup or a set of per-part material ids
 * with alphas and a mouth type. setThemeMakeup and setCustomMakeup both start from reset, so each
 * replaces the other's state. realTimeIds tracks the parts whose material came in through
 * putMaterial and has not since been set through applyMaterial, and hasRealTimeMaterials reports
 * whether any such part remains.
 */
package com.renvozo.makeupselfie.camera.state;

import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupCategoryManager;
import com.renvozo.makeupselfie.camera.material.MaterialManager;
import com.renvozo.makeupselfie.camera.material.model.SelfieAdditionalPart;
import com.renvozo.makeupselfie.camera.material.model.SelfiePart;
import com.renvozo.makeupselfie.camera.material.model.MaterialSelection;

import java.util.HashMap;

/**
 * 美妆模式的状态
 */
public class MakeupStateHolder {
    private ThemeMakeupConcrete themeMakeup;
    private MouthType mouthType;

    /**
     * Material id per part, including additional-part positions.
     */
    private HashMap<PartPosition, Long> materialIds = new HashMap<>(8);
    /**
     * Only its emptiness is read; its ids are never returned.
     */
    private HashMap<PartPosition, Long> realTimeIds = new HashMap<>(8);
    /**
     * Filled by applyMaterial from getAlphaForRealTimeMakeup and by setAlpha; setCustomMakeup sets
     * none.
     */
    private HashMap<PartPosition, Integer> alphas = new HashMap<>(8);

    /**
     * The maps are emptied in place, so maps already obtained from the getters show the empty
     * state too.
     */
    public void reset() {
        themeMakeup = null;
        mouthType = null;
        materialIds.clear();
        alphas.clear();
        realTimeIds.clear();
    }

    /**
     * A null argument just leaves the state reset. Each config's native position is mapped to a
     * part, whose material id goes into both materialIds and realTimeIds; for the mouth part the
     * config's mouth type is stored as well.
     */
    public void setCustomMakeup(CustomMakeupConcrete customMakeup) {
        reset();
        if (customMakeup != null) {
            for (ThemeMakeupConcreteConfig config : customMakeup.getConfigList()) {
                ThemeMakeupMaterial themeMakeupMaterial = config.getThemeMakeupMaterial();
                PartPosition part = PartPosition.getByNativeValue(themeMakeupMaterial.getNativePosition());
                // 设置素材
                putMaterial(part, themeMakeupMaterial);
                // 设置口型
                if (part == PartPosition.MOUTH) {
                    setMouthType(MouthType.get(config.getMouthType()));
                }
            }
        }
    }

    /**
     * A theme that isNoneMakeup accepts leaves themeMakeup null, so passing it works the same as
     * reset.
     */
    public void setThemeMakeup(ThemeMakeupConcrete themeMakeup) {
        reset();
        if (!ThemeMakeupCategoryManager.isNoneMakeup(themeMakeup)) {
            this.themeMakeup = themeMakeup;
        }
    }

    public void setMouthType(MouthType mouthType) {
        this.mouthType = mouthType;
    }

    public void setAlpha(PartPosition partPosition, int alpha) {
        alphas.put(partPosition, alpha);
    }

    /**
     * Writing the id to both maps makes the part count toward hasRealTimeMaterials until
     * applyMaterial sets it.
     */
    public void putMaterial(PartPosition partPosition, ThemeMakeupMaterial material) {
        materialIds.put(partPosition, material.getMaterialId());
        realTimeIds.put(partPosition, material.getMaterialId());
    }

    /**
     * Stores the id under the additional part's own position and stops that position counting as
     * real-time.
     */
    public void putAdditionalMaterial(SelfieAdditionalPart additionalPart, ThemeMakeupMaterial material) {
        materialIds.put(additionalPart.getPartPosition(), material.getMaterialId());
        realTimeIds.remove(additionalPart.getPartPosition());
    }

    /**
     * An empty material removes the part's id and alpha and clears its additional part: the mouth
     * type becomes null, or the additional position's id is removed. Any other material stores its
     * id and real-time alpha, then carries over the additional part's current selection. A mouth
     * selection sets the mouth type; otherwise the selection's material, when present, is stored.
     * A null selection leaves the additional part unchanged.
     */
    public void applyMaterial(SelfiePart part, ThemeMakeupMaterial material) {
        PartPosition partPosition = part.getPartPosition();
        SelfieAdditionalPart additionalPart = part.getAdditionalPart();
        if (MaterialManager.isEmptyMaterial(material)) {
            if (materialIds.containsKey(partPosition)) {
                materialIds.remove(partPosition);
            }
            if (alphas.containsKey(partPosition)) {
                alphas.remove(partPosition);
            }

            if (part.containsAdditionalPart()) {
                PartPosition additionalPartPosition = additionalPart.getPartPosition();
                if (additionalPart == SelfieAdditionalPart.MOUTH_TYPE) {
                    setMouthType(null);
                } else {
                    if (materialIds.containsKey(additionalPartPosition)) {
                        materialIds.remove(additionalPartPosition);
                    }
                }
            }
        } else {
            materialIds.put(partPosition, material.getMaterialId());
            alphas.put(partPosition, material.getAlphaForRealTimeMakeup());

            if (part.containsAdditionalPart()) {
                MaterialSelection selection = additionalPart.getSelectedMaterialWrapper();
                if (selection != null) {
                    if (selection.isMouth()) {
                        setMouthType(selection.getMouthType());
                    } else {
                        if (selection.getMaterial() != null) {
                            putAdditionalMaterial(additionalPart, selection.getMaterial());
                        }
                    }
                }
            }
        }

        // After either branch, the part and its non-mouth-type additional position stop counting
        // as real-time. For example, if a custom makeup filled parts A and B, applying A leaves
        // {B}, so hasRealTimeMaterials stays true until B is applied.
        realTimeIds.remove(partPosition);
        if (part.containsAdditionalPart()) {
            PartPosition additionalPartPosition = additionalPart.getPartPosition();
            if (additionalPart != SelfieAdditionalPart.MOUTH_TYPE) {
                realTimeIds.remove(additionalPartPosition);
            }
        }
    }

    public ThemeMakeupConcrete getThemeMakeup() {
        return themeMakeup;
    }

    /**
     * Returns the live map, so changes made by callers alter this state.
     */
    public HashMap<PartPosition, Long> getMaterialIds() {
        return materialIds;
    }

    public HashMap<PartPosition, Integer> getAlphas() {
        return alphas;
    }

    public MouthType getMouthType() {
        return mouthType;
    }

    public boolean hasRealTimeMaterials() {
        return !realTimeIds.isEmpty();
    }
}
