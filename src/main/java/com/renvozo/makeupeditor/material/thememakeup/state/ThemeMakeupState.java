package com.renvozo.makeupeditor.material.thememakeup.state;

import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupCategoryManager;
import com.renvozo.makeupsenior.model.FaceMakeupStore;

/**
 * Which theme makeup the editor currently has on the face.
 */
public class ThemeMakeupState {

    /** True when a theme makeup is applied (the "none" placeholder does not count). */
    public static boolean hasSelectedTheme() {
        ThemeMakeupConcrete current = FaceMakeupStore.getInstance().getCurrentThemeMakeup();
        return current != null && !ThemeMakeupCategoryManager.isNoneMakeup(current);
    }

    /** True when the applied theme makeup is the editor's default one. */
    public static boolean isDefaultTheme() {
        ThemeMakeupConcrete current = FaceMakeupStore.getInstance().getCurrentThemeMakeup();
        ThemeMakeupConcrete defaultConcrete = ThemeMakeupCategoryManager.getInstance().getNoneConcrete();
        return current != null && defaultConcrete != null
                && current.getMakeupId() != null && current.getMakeupId().equals(defaultConcrete.getMakeupId());
    }
}
