package com.renvozo.makeupeditor.core.edit.ar.plistdata.extra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Watermark of a makeup material: where it sits on the picture, its size, and the image file (or a
 * folder with one image per language) that the AR plist names.
 */
public class ARWatermark {

    /** Corner or edge of the picture the watermark is aligned to. */
    public enum Location {
        ALIGN_LEFT_TOP,
        ALIGN_RIGHT_TOP,
        ALIGN_LEFT_BOTTOM,
        ALIGN_RIGHT_BOTTOM,
        ALIGN_MIDDLE_TOP,
        ALIGN_MIDDLE_BOTTOM
    }

    /** Language of the watermark text image; the suffix names the image in a per-language folder. */
    public enum SpecificLanguage {
        ZH_CN("zh_cn"),
        ZH("zh"),
        EN("en");

        private final String suffix;

        SpecificLanguage(String suffix) {
            this.suffix = suffix;
        }

        public String getSuffix() {
            return suffix;
        }
    }

    private Location location = Location.ALIGN_LEFT_BOTTOM;
    private Rect rect = new Rect();
    private String path;

    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getAlignment() {
        return location;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public Rect getRect() {
        return rect;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** A watermark is drawable when it has an image path and a non-empty size. */
    public boolean isValid() {
        return path != null && path.length() > 0 && rect != null && rect.width() > 0 && rect.height() > 0;
    }

    /**
     * Decodes the watermark image for the language: a folder holds one image per language
     * ("en.png", "zh_cn.png", ...), falling back to English; a file is used for every language.
     * Null when no image can be read.
     */
    public Bitmap getBitmap(SpecificLanguage language) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            File own = new File(file, language.getSuffix() + ".png");
            file = own.exists() ? own : new File(file, SpecificLanguage.EN.getSuffix() + ".png");
        }
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    /** Draws watermarks onto pictures. */
    public enum Drawer {
        INSTANCE;

        /**
         * Draws the watermark into the (mutable) bitmap at its alignment; rect.left and rect.top are
         * the margins from the aligned edges, its width and height the drawn size.
         */
        public void draw(ARWatermark watermark, SpecificLanguage language, Bitmap bitmap) {
            if (watermark == null || bitmap == null || !bitmap.isMutable() || !watermark.isValid()) {
                return;
            }
            Bitmap image = watermark.getBitmap(language);
            if (image == null) {
                return;
            }
            Rect r = watermark.getRect();
            int w = r.width();
            int h = r.height();
            int marginX = Math.max(r.left, 0);
            int marginY = Math.max(r.top, 0);
            int left;
            int top;
            switch (watermark.getAlignment()) {
                case ALIGN_LEFT_TOP:
                    left = marginX;
                    top = marginY;
                    break;
                case ALIGN_RIGHT_TOP:
                    left = bitmap.getWidth() - w - marginX;
                    top = marginY;
                    break;
                case ALIGN_RIGHT_BOTTOM:
                    left = bitmap.getWidth() - w - marginX;
                    top = bitmap.getHeight() - h - marginY;
                    break;
                case ALIGN_MIDDLE_TOP:
                    left = (bitmap.getWidth() - w) / 2;
                    top = marginY;
                    break;
                case ALIGN_MIDDLE_BOTTOM:
                    left = (bitmap.getWidth() - w) / 2;
                    top = bitmap.getHeight() - h - marginY;
                    break;
                case ALIGN_LEFT_BOTTOM:
                default:
                    left = marginX;
                    top = bitmap.getHeight() - h - marginY;
                    break;
            }
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(image, null, new Rect(left, top, left + w, top + h), new Paint(Paint.FILTER_BITMAP_FLAG));
            image.recycle();
        }
    }
}
