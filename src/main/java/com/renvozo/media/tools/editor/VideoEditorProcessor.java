/*
 * Holds a Builder that stores the Android Context passed to its constructor.
 */
package com.renvozo.media.tools.editor;

import android.content.Context;

public class VideoEditorProcessor {

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }
    }

}
