package com.renvozo.makeupeditor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that skips drawing once its bitmap was recycled elsewhere, instead of failing.
 */
public class BitmapRecycledImageView extends ImageView {

    public BitmapRecycledImageView(Context context) {
        super(context);
    }

    public BitmapRecycledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BitmapRecycledImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && bitmap.isRecycled()) {
                return;
            }
        }
        super.onDraw(canvas);
    }
}
