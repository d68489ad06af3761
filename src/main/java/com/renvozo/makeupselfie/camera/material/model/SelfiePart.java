/*
 * The parts shown in the camera makeup UI. Each links a PartPosition, an optional
 * SelfieAdditionalPart, a name string resource and a statistics label. Constants also hold mutable
 * state shared across the process: the offered material and concrete lists and the current
 * selections. Selections start at the default material and the none concrete, fetched once when
 * the enum initialises. Static lookups map back from a position or a sub-part, and supportAlpha
 * returns false for four of the twelve constants.
 */
package com.renvozo.makeupselfie.camera.material.model;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupcore.bean.download.DownloadStates;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupselfie.AppResources;
import com.renvozo.makeupselfie.camera.customconcrete.CustomConcreteManager;
import com.renvozo.makeupselfie.camera.material.MaterialManager;

import java.util.List;

/**
 * UI部分的材质部位
 */
public enum SelfiePart {

    /**
     * Uses the three-argument constructor, so it has no sub-part, its statistics name is null, and
     * its position is UNKNOWN.
     */
    CUSTOM_CONCRETE(PartPosition.UNKNOWN,
            AppResources.StringResources.selfie_makeup_custom_makeup, null),
    MOUTH(PartPosition.MOUTH, SelfieAdditionalPart.MOUTH_TYPE, AppResources.StringResources.senior_tv_gloss, "唇彩"),
    /**
     * Its sub-part's position is BLUSHER, not BLUSHER_COLOR, so moving between the two must go
     * through getByAdditionPart rather than by matching positions.
     */
    BlUSHER_COLOR(PartPosition.BLUSHER_COLOR, SelfieAdditionalPart.BLUSHER,
            AppResources.StringResources.senior_tv_blusher, "腮红"),
    EYEBROW(PartPosition.EYE_BROW, SelfieAdditionalPart.EYE_BROW_COLOR,
            AppResources.StringResources.senior_tv_eyebrow, "眉毛"),
    HAIR(PartPosition.HAIR, AppResources.StringResources.beauty_senior_part_hair_color, "染发"),
    EYE(PartPosition.EYE_SHADOW, AppResources.StringResources.senior_tv_eyeshadow,
            "眼影"),
    EYELASH(PartPosition.EYE_LASH, SelfieAdditionalPart.EYE_LASH_COLOR,
            AppResources.StringResources.senior_tv_eyelash, "睫毛"),
    EYE_LINE(PartPosition.EYE_LINER, SelfieAdditionalPart.EYE_LINER_COLOR,
            AppResources.StringResources.senior_tv_eyeline, "眼线"),
    EYE_PUPIL(PartPosition.EYE_PUPIL, AppResources.StringResources.senior_tv_lenses,
            "美瞳"),
    GLASSES(PartPosition.EYE_DECORATE,
            AppResources.StringResources.ar_category_name_glasses, "眼镜"),
    HEADWEAR(PartPosition.HEADWEAR,
            AppResources.StringResources.ar_category_name_headwear, "头饰"),
    EARRING(PartPosition.EARDROP,
            AppResources.StringResources.ar_category_name_earring, "耳环");

    private List<ThemeMakeupMaterial> mMaterialList;
    private List<CustomMakeupConcrete> mConcreteList;
    private SelfieAdditionalPart mAdditionalPart;
    private PartPosition mPartPosition;

    @StringRes
    private int mNameStringRes;

    /**
     * These initializers run once per constant during enum class initialisation, so both manager
     * singletons must be obtainable by then.
     */
    private ThemeMakeupMaterial mSelectedMaterial = MaterialManager.getInstance().getDefaultMaterial();
    private CustomMakeupConcrete mSelectedConcrete = CustomConcreteManager.getInstance().getNoneConcrete();
    private String mStatisticsName;


    /**
     * Delegates with a null sub-part; seven constants use this form.
     */
    SelfiePart(PartPosition partPosition, @StringRes int nameStringRes,String statisticsName) {
        this(partPosition, null, nameStringRes, statisticsName);
    }

    SelfiePart(PartPosition partPosition, SelfieAdditionalPart additionalPart, @StringRes int nameStringRes, String statisticsName) {
        mPartPosition = partPosition;
        mAdditionalPart = additionalPart;
        mNameStringRes = nameStringRes;
        mStatisticsName=statisticsName;
    }

    @Nullable
    public static SelfiePart getByAdditionPart(SelfieAdditionalPart additionalPart) {
        for (SelfiePart each : values()) {
            if (each.getAdditionalPart() == additionalPart) {
                return each;
            }
        }
        return null;
    }

    @Nullable
    public static SelfiePart getByPartPosition(PartPosition partPosition) {
        // Returns the first match; PartPosition.UNKNOWN gives CUSTOM_CONCRETE.
        for (SelfiePart each : values()) {
            if (each.getPartPosition() == partPosition) {
                return each;
            }
        }
        return null;
    }

    public boolean containsAdditionalPart() {
        return mAdditionalPart != null;
    }

    /**
     * 当前选中的材质还可用
     */
    public boolean containsUsableSelectedMaterial() {
        // A list that has not been set yet counts as not usable.
        if (mMaterialList == null) {
            return false;
        }
        // Both checks must hold: the list contains the selection by equals, and its download has
        // finished. For example, a selection missing from a refreshed list, or still downloading,
        // gives false.
        return mMaterialList.contains(mSelectedMaterial)
                && DownloadStates.getDownloadState(mSelectedMaterial) == DownloadState.FINISH;
    }

    public SelfieAdditionalPart getAdditionalPart() {
        return mAdditionalPart;
    }

    public List<CustomMakeupConcrete> getConcreteList() {
        return mConcreteList;
    }

    @Nullable
    public List<ThemeMakeupMaterial> getMaterialList() {
        return mMaterialList;
    }

    @StringRes
    public int getNameStringRes() {
        return mNameStringRes;
    }

    public PartPosition getPartPosition() {
        return mPartPosition;
    }

    public CustomMakeupConcrete getSelectedConcrete() {
        return mSelectedConcrete;
    }

    public ThemeMakeupMaterial getSelectedMaterial() {
        return mSelectedMaterial;
    }

    public String getStatisticsName() {
        return mStatisticsName;
    }


    public void setConcreteList(List<CustomMakeupConcrete> concreteList) {
        mConcreteList = concreteList;
    }

    /**
     * Stores the reference as given; later changes to the caller's list show up here.
     */
    public void setMaterialList(List<ThemeMakeupMaterial> materialList) {
        mMaterialList = materialList;
    }

    public void setSelectedConcrete(CustomMakeupConcrete selectedConcrete) {
        mSelectedConcrete = selectedConcrete;
    }

    public void setSelectedMaterial(ThemeMakeupMaterial selectedMaterial) {
        mSelectedMaterial = selectedMaterial;
    }

    public boolean supportAlpha() {
        // Switches on the constant itself; every part not listed falls to true.
        switch (this) {
            case CUSTOM_CONCRETE:
            case GLASSES:
            case HEADWEAR:
            case EARRING:
                return false;
            default:
                return true;
        }
    }

}
