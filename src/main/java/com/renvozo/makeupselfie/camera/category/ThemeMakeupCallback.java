/*
 * Contract through which theme makeup events are reported: a chosen category, a chosen concrete
 * within a category, a chosen theme, a clear, an updated concrete, and showing, hiding or
 * dismissal.
 */
package com.renvozo.makeupselfie.camera.category;

import android.support.annotation.NonNull;

import com.renvozo.makeupcore.bean.ThemeMakeupCategory;
import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;

public interface ThemeMakeupCallback {
    void onCategorySelected(@NonNull ThemeMakeupCategory category);

    void onConcreteSelected(@NonNull ThemeMakeupCategory category, @NonNull ThemeMakeupConcrete concrete);

    void onThemeSelected(@NonNull ThemeMakeupConcrete concrete);

    void onClear();

    void onHide();

    void onShow();

    void onDismiss();

    void onConcreteUpdated(ThemeMakeupConcrete concrete);
}
