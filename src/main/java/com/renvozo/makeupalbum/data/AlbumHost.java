package com.renvozo.makeupalbum.data;

import android.widget.ImageView;

/** The screen hosting the album lists: it loads the thumbnails into their views. */
public interface AlbumHost {
    void loadImage(String path, ImageView imageView);
}
