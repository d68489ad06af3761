package com.renvozo.makeupselfie.operating.theme;

import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;

import java.util.List;

/**
 * Pairs the campaign theme list with ThemePresenter.
 */
public interface ThemeContract {

    interface View {
        void showError(String message);

        void showConcretes(List<ThemeMakeupConcrete> list);
    }
}
