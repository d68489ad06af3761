package com.renvozo.library.util.device;

/** The language checks of {@link com.renvozo.library.util.language.LanguageUtils}. */
public class LanguageUtils extends com.renvozo.library.util.language.LanguageUtils {
}
