/*
 * Creates GLTexture objects, either as empty storage of a given width and height or filled from a
 * Bitmap. GLHelper makes the GL calls, and this class pairs the resulting ids with their sizes.
 */
package com.renvozo.makeupopengl.gl;

import android.graphics.Bitmap;

import com.renvozo.makeupopengl.util.GLHelper;
import com.renvozo.makeupopengl.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class TextureFactory {
    public static GLTexture createTexture(int width, int height) {
        String name = Thread.currentThread().getName();
        Logger.debug("GLTextureFactory", "createTexture thread:" + name + " width: " + width + " height:" + height);

        // Takes the single texture from a batch of one.
        return createTextures(1, width, height).get(0);
    }

    public static GLTexture createTextureFromBitmap(Bitmap bitmap) {
        int id = GLHelper.loadBitmapTexture(bitmap);
        return new GLTexture(id, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * All ids are generated and sized in one GLHelper call, so every returned texture has the same
     * width and height; the list keeps the order of the id array.
     */
    public static List<GLTexture> createTextures(int count, int width, int height) {
        Logger.debug("GLTextureFactory", "createTextures");
        List<GLTexture> result = new ArrayList<>(count);

        int[] ids = new int[count];
        GLHelper.allocateTextures(ids, width, height);

        for (int i = 0; i < count; i++) {
            Logger.debug("GLTextureFactory", "createTexture id:" + ids[i]);
            final GLTexture texture = new GLTexture(ids[i], width, height);
            result.add(texture);
        }

        return result;
    }
}
