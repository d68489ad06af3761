package com.renvozo.makeupcore.util;

/**
 * The language helpers of {@link LocaleUtil}, under the name that the share module uses.
 */
public class LocaleUtils extends LocaleUtil {
}
