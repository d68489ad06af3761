package com.renvozo.makeupeditor.material.thememakeup.helper;

/**
 * The parser of the theme makeups bundled in the assets, under the name the startup and the
 * material center use: the same as {@link ThemeMakeupLoader}.
 */
public class ThemeMakeupLocalParser extends ThemeMakeupLoader {
}
