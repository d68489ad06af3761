/*
 * Declares the events a part-and-material panel reports to its host: the panel opening and
 * closing, makeup being cleared, a part being selected, a material being clicked or selected, a
 * custom concrete being selected or deselected, and a list of part positions being cleaned.
 */
package com.renvozo.makeupselfie.camera.material;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.CustomMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupselfie.camera.material.model.SelfiePart;

import java.util.List;

public interface PartMaterialCallback {

    void onPanelOpened();

    void onPanelClosed();

    void onClearMakeup();

    void onPartSelected(SelfiePart part);

    void onConcreteDeselected();

    void onSelectedMaterialClicked(SelfiePart part, ThemeMakeupMaterial material);

    void onMaterialSelected(@NonNull SelfiePart part, @NonNull ThemeMakeupMaterial material);

    void onConcreteSelected(@NonNull SelfiePart part, @NonNull CustomMakeupConcrete concrete);

    void onPartsCleaned(List<PartPosition> positions);
}
