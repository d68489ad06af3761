/*
 * Declares what a makeup editing screen must provide: messages, loading indicators, original and
 * compare display, dialogs, interaction enabling, and release. It also has setters that push in
 * the theme, masks, materials, face-lift progress, part positions, an effect, a preview bitmap and
 * a concrete makeup.
 */
package com.renvozo.makeupsenior;

import android.graphics.Bitmap;

import com.renvozo.makeupcore.bean.MaskBean;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.bean.ThemeMakeupMaterial;
import com.renvozo.makeupeditor.configuration.PartPosition;
import com.renvozo.makeupeditor.effect.base.ArEffect;
import com.renvozo.makeupsenior.model.BeautyFaceLiftManager;

import java.util.HashMap;
import java.util.List;

public interface MakeupSeniorView {

    //显示提示
    void showMessage(boolean success, String message, boolean isShort);

    void showLoading();

    void showLoading2();

    void hideLoading();

    void showOriginal();

    void refreshMakeupView();

    void exitCompare();

    void restoreDefaults();

    void initDialogs();

    void dismissDialog();

    void setInteractionEnabled(boolean enabled);

    //释放资源
    void releaseAndFinish();

    void setThemeId(long themeId);

    void setSelectedIndex(int selectedIndex);

    void setMaskList(List<MaskBean> maskBeans);

    void setMaterialList(int maskIndex, List<ThemeMakeupMaterial> materialList);

    /**
     * Takes the same part type that FaceLiftFragment reports through onPartChanged, together with
     * an int progress.
     */
    void setPartProgress(BeautyFaceLiftManager.FaceLiftPart faceLiftPart, int progress);

    /**
     * Maps each PartPosition to an Integer.
     */
    void setPartPositionMap(HashMap<PartPosition, Integer> partPositionIntegerHashMap);

    void setEditorListener(ArEffect arEffect);

    void setPreviewBitmap(Bitmap previewBitmap);

    void applyConcreteMakeup(ThemeMakeupConcrete themeMakeupConcrete);
}
