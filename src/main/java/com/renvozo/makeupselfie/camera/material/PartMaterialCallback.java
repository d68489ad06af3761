package com.renvozo.makeupselfie.camera.material;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupselfie.camera.material.model.SelfiePart;

import java.util.List;

/**
 * Implementations must accept non-null part and material in applyMaterial, and a non-null concrete
 * in applyCustomMakeup. updateMaterial has no such annotation.
 */
public interface PartMaterialCallback {

    void onShow();

    void onDestroy();

    void onReset();

    void showPart(SelfiePart part);

    void hideMaterials();

    void updateMaterial(SelfiePart part, ThemeMakeupMaterial material);

    void applyMaterial(@NonNull SelfiePart part, @NonNull ThemeMakeupMaterial material);

    void applyCustomMakeup(@NonNull SelfiePart part, @NonNull CustomMakeupConcrete concrete);

    void onPartPositionsChanged(List<PartPosition> positions);
}
