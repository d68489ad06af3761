package com.renvozo.makeupcore.modular.data;

import android.graphics.Bitmap;

import com.renvozo.makeupcore.modular.media.MediaResultHolder;

/**
 * The point adjustment's way into {@link MediaResultHolder}: the original picture.
 */
public class ModularSession {

    private static final ModularSession INSTANCE = new ModularSession();

    public static ModularSession getInstance() {
        return INSTANCE;
    }

    public Bitmap getOriginalBitmap() {
        return MediaResultHolder.getInstance().getBitmap();
    }
}
