package com.renvozo.makeupcore.glide;

import android.widget.ImageView;

/** Image loading of {@link GlideLoader}, under the name that the account screens use. */
public class GlideSupport {

    public static GlideLoader from(ImageView imageView) {
        return GlideLoader.from(imageView);
    }
}
