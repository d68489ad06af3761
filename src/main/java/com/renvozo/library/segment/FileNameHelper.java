package com.renvozo.library.segment;

import android.text.TextUtils;

/**
 * Names files kept for a model after the model's own file.
 */
final class FileNameHelper {
    private FileNameHelper() {
    }

    /**
     * @param path a model path or url
     * @return the last path segment without its extension, or null when there is none
     */
    static String fileNameFor(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name.isEmpty() ? null : name;
    }
}
