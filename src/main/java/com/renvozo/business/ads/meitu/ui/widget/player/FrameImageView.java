/*
 * Draws a cached frame bitmap underneath the ImageView's own content, scaled so it covers the
 * padded area and shifted so it is centred horizontally, and also vertically when the fit mode is
 * 2. The bitmap and the fit mode are read once from AdCacheUtils at construction. The view hides
 * itself when no bitmap is available.
 */
package com.renvozo.business.ads.meitu.ui.widget.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvozo.business.ads.core.utils.AdCacheUtils;

/**
 * 使用 matrix 缩放并平移帧图片，绘制在组件内容之下。
 */
public class FrameImageView extends ImageView {
    private Bitmap bitmap;
    private Matrix matrix;
    private int fitMode;

    public FrameImageView(Context context) {
        this(context, null);
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The matrix is created before initFrame and reused on every draw, so onDraw allocates
        // nothing.
        matrix = new Matrix();
        initFrame();
    }

    private void initFrame() {
        setScaleType(ScaleType.MATRIX);
        bitmap = AdCacheUtils.getFrameBitmap();
        fitMode = AdCacheUtils.getFrameFitMode();

        // 初始化动效图片失败，直接隐藏
        if (bitmap == null) {
            // INVISIBLE, not GONE, so the view still takes its space in the layout while it draws
            // nothing.
            setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // 帧图片的尺寸
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // 组件可用区域尺寸
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

            // 计算缩放比和偏移值
            float scale;
            float widthScale = ((float) viewWidth) / bitmapWidth;
            float heightScale = ((float) viewHeight) / bitmapHeight;

            // 选择更大的缩放比
            scale = heightScale < widthScale ? widthScale : heightScale;

            // The larger scale makes the bitmap cover the whole area, and any overflow falls
            // outside. Example: a 1080x1920 area with a 720x1080 bitmap gives widthScale 1.5 and
            // heightScale 1.777…, so scale is 1.777… and the scaled width is 1280; dx =
            // round((1080 - 1280) * 0.5) = -100, which crops 100 px on each side.
            float dx = Math.round((viewWidth - bitmapWidth * scale) * 0.5f);
            float dy = 0;
            // fitMode 为 2 时垂直居中
            if (fitMode == 2) {
                dy = Math.round((viewHeight - bitmapHeight * scale) * 0.5f);
            }

            // setScale resets the matrix before postTranslate, so offsets from earlier draws do
            // not add up.
            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);

            // 绘制帧图片
            canvas.drawBitmap(bitmap, matrix, null);
        }

        // The superclass draws last, so the ImageView's own drawable appears on top of the frame.
        super.onDraw(canvas);
    }
}
