/*
 * Holds the theme makeup picked for real-time rendering: its concrete, its part configs, the mouth
 * type taken from its mouth part, and the last parse result. select always starts from reset, so
 * state from an earlier pick never carries into the next. apply turns the applied configs and
 * alpha into parse params and resolves them. buildCacheKey summarizes the same state as a string.
 */
package com.renvozo.makeupselfie.camera.category.selection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.material.local.MaterialCopyUtil;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupCategoryManager;
import com.renvozo.makeupeditor.arplist.ThemeMakeupParser;
import com.renvozo.makeupeditor.util.MakeupMaterialUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectedMakeup {

    private static final String TAG = "Debug_" + SelectedMakeup.class.getSimpleName();

    public ThemeMakeupConcrete concrete;
    private List<ThemeMakeupConcreteConfig> configs = new ArrayList<>();
    /**
     * An immutable empty list until select copies the configs into a fresh list; reset restores
     * it.
     */
    private List<ThemeMakeupConcreteConfig> appliedConfigs = Collections.emptyList();

    private ThemeMakeupParser.ParseResult result;

    private MouthType mouthType = MouthType.getDefault();

    /**
     * A none makeup leaves everything in its reset state, so hasConfigs is false and getConcrete
     * is null. Only the first config whose material sits at the mouth position sets the mouth
     * type; without one the default stays.
     */
    public void select(ThemeMakeupConcrete themeMakeupConcrete) {
        reset();
        if (ThemeMakeupCategoryManager.isNoneMakeup(themeMakeupConcrete)) {
            return;
        }
        List<ThemeMakeupConcreteConfig> themeMakeupConcreteConfigList = themeMakeupConcrete
                .getThemeMakeupConcreteConfigList();
        for (ThemeMakeupConcreteConfig config : themeMakeupConcreteConfigList) {
            if (PartPosition.getByNativeValue(config.getThemeMakeupMaterial().getNativePosition()) ==
                    PartPosition.MOUTH) {
                setMouthType(MouthType.get(config.getMouthType()));
                break;
            }
        }
        configs.addAll(themeMakeupConcreteConfigList);
        // A separate copy, so later changes to the list returned by getConfigs do not alter what
        // apply renders.
        appliedConfigs = new ArrayList<>(configs);
        this.concrete = themeMakeupConcrete;
    }

    public void setMouthType(MouthType mouthType) {
        this.mouthType = mouthType;
    }

    /**
     * Concatenates hex hash codes of the concrete, each config in order, and the mouth type.
     * Example: after reset the key holds only the default mouth type's hash; a concrete with two
     * configs puts three more segments in front of it.
     */
    @NonNull
    public String buildCacheKey() {
        StringBuilder keyBuilder = new StringBuilder();
        if (concrete != null) {
            keyBuilder.append(Integer.toHexString(concrete.hashCode()));
        }
        for (ThemeMakeupConcreteConfig config : configs) {
            keyBuilder.append(Integer.toHexString(config.hashCode()));
        }
        if (mouthType != null) {
            keyBuilder.append(Integer.toHexString(mouthType.hashCode()));
        }
        return keyBuilder.toString();
    }

    public void reset() {
        concrete = null;
        mouthType = MouthType.getDefault();
        configs.clear();
        appliedConfigs = Collections.emptyList();
        result = null;
    }

    public boolean hasConfigs() {
        return !configs.isEmpty();
    }

    @Nullable
    public ThemeMakeupConcrete getConcrete() {
        return concrete;
    }

    public int getManyFace() {
        // 0 when nothing is selected.
        return concrete != null ? concrete.getManyFace() : 0;
    }

    public List<ThemeMakeupConcreteConfig> getConfigs() {
        return configs;
    }

    public List<ThemeMakeupConcreteConfig> getAppliedConfigs() {
        return appliedConfigs;
    }

    public int getAlpha() {
        // Falls back to 70 when no concrete is selected.
        return concrete != null ?concrete.getAlphaForRealTimeMakeup() : 70;
    }

    @NonNull
    public ThemeMakeupParser.ParseParams buildRealTimeParams() {
        return new ThemeMakeupParser.ParseParams(getAppliedConfigs(), getAlpha(), true);
    }

    @Nullable
    public ThemeMakeupParser.ParseResult getResult() {
        return result;
    }

    /**
     * Must run off the main thread. The result is kept for getResult. Only when materials are lost
     * are the built-in materials copied again and the concrete reset, so it can be fetched anew.
     */
    @WorkerThread
    public ThemeMakeupParser.ParseResult apply() {
        // The stored result is overwritten on every call, including when data is lost.
        result = new ThemeMakeupParser().resolve(buildRealTimeParams());

        if (result.isDataLost()) {
            MaterialCopyUtil.copyMaterials();
            MakeupMaterialUtil.deleteConcrete(getConcrete());
        }
        return result;
    }

}
