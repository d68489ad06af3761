package com.renvozo.business.ads.utils;

public class StringUtils {

    /**
     * Whether a task key belongs to a tag: the key is the tag itself or the tag followed by a
     * number (the task's hash code), e.g. "splash4711" and "splash-12" match "splash", "splashy" does
     * not.
     */
    public static boolean matches(String key, String tag) {
        if (key == null || tag == null || !key.startsWith(tag)) {
            return false;
        }
        String rest = key.substring(tag.length());
        return rest.isEmpty() || rest.matches("-?\\d+");
    }
}
