package com.renvozo.makeuptry.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Builds the picture to share: the saved image fitted inside a canvas of the given size, over the
 * background bitmap (scaled to fill) or the background colour, framed in the foreground colour.
 */
public class ShareImageMaker {
    private final int backgroundColor;
    private final int foregroundColor;
    private final int width;
    private final int height;
    private final int margin;
    private final Bitmap background;

    private ShareImageMaker(Builder builder) {
        this.backgroundColor = builder.backgroundColor;
        this.foregroundColor = builder.foregroundColor;
        this.width = builder.width;
        this.height = builder.height;
        this.margin = builder.margin;
        this.background = builder.bitmap;
    }

    /** The composed picture, or null when the size is empty or the image can't be read. */
    public Bitmap create(String imagePath) {
        Bitmap image = BitmapFactory.decodeFile(imagePath);
        if (image == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(backgroundColor);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (background != null && !background.isRecycled()) {
            canvas.drawBitmap(background, null, new Rect(0, 0, width, height), paint);
        }
        float scale = Math.max(0f, Math.min((width - 2f * margin) / image.getWidth(),
                (height - 2f * margin) / image.getHeight()));
        float w = image.getWidth() * scale;
        float h = image.getHeight() * scale;
        RectF target = new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        canvas.drawBitmap(image, null, target, paint);
        image.recycle();
        Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
        frame.setStyle(Paint.Style.STROKE);
        frame.setColor(foregroundColor);
        canvas.drawRect(target, frame);
        return result;
    }

    public static class Builder {
        private int backgroundColor;
        private int foregroundColor;
        private int width;
        private int height;
        private int margin;
        private Bitmap bitmap;

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setForegroundColor(int foregroundColor) {
            this.foregroundColor = foregroundColor;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public ShareImageMaker build() {
            return new ShareImageMaker(this);
        }
    }
}
