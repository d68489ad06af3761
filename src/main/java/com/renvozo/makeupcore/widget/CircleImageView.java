/*
 * Draws the image clipped to a circle, with an optional stroked ring around it, or as a rounded
 * rectangle once setRadius has been called. Each image setter turns its input into a Bitmap and
 * calls updateShader. updateShader rebuilds a clamped BitmapShader, works out the border and image
 * rectangles and radii from the view size, padding and border width, and sets a centre-crop
 * matrix. onDraw then paints the shapes from that state. Updates requested before setup() has run
 * are held with mSetupPending and replayed once setup() runs.
 */
package com.renvozo.makeupcore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvozo.makeupcore.AppResources;

public class CircleImageView extends ImageView {
    private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private final RectF mDrawableRect = new RectF();
    private final RectF mBorderRect = new RectF();

    private final Matrix mShaderMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint();
    private final Paint mBorderPaint = new Paint();
    private int mBorderColor = Color.BLACK;
    private int mBorderWidth = 0;

    /**
     * Set to true only by setRadius; then onDraw paints a rounded rectangle with cornerRadius and
     * draws no border ring.
     */
    private boolean oval = false;          //  是否绘制为圆角矩形
    private int cornerRadius = 0;         //  圆角大小

    private Bitmap mBitmap;
    @Nullable
    private BitmapShader mBitmapShader;
    private int mBitmapWidth;
    private int mBitmapHeight;
    @Nullable
    private RectF mInnerRoundRect;

    /**
     * mDrawableRadius is the radius of the image circle and mBorderRadius is the radius of the
     * stroke's centre line; updateShader recomputes both.
     */
    private float mDrawableRadius;
    private float mBorderRadius;
    private ColorFilter mColorFilter;
    /**
     * These two flags and mBitmap have no field initializers, so values written while the
     * ImageView constructor calls the overridden setters survive; setup() then replays the
     * deferred update.
     */
    private boolean mSetupPending;
    private boolean mReady;

    public CircleImageView(Context context) {
        super(context);
        setup();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.styleable.CircleImageView, defStyle, 0);
        mBorderWidth = typedArray.getDimensionPixelSize(AppResources.styleable.CircleImageView_border_width, 0);
        mBorderColor = typedArray.getColor(AppResources.styleable.CircleImageView_border_color, Color.BLACK);

        typedArray.recycle();
        setup();
    }


    @Nullable
    private Bitmap getBitmapFromDrawable(@Nullable Drawable drawable) {
        if (drawable == null)
            return null;
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            try {
                Bitmap bitmap;
                if (drawable instanceof ColorDrawable) {
                    bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
                } else {
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                            BITMAP_CONFIG);
                }
                final Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            } catch (OutOfMemoryError | IllegalArgumentException e) {
                return null;
            }
        }
    }

    /**
     * Called at the end of every constructor; until mReady is true, updateShader only records that
     * an update is pending.
     */
    private void setup() {
        super.setScaleType(SCALE_TYPE);
        mReady = true;

        if (mSetupPending) {
            updateShader();
            mSetupPending = false;
        }
    }

    /**
     * Shared by the size callback and every setter that changes the image or the border width. It
     * needs the current view size, so before the first layout the rectangles come out empty or
     * negative until onSizeChanged calls it again.
     */
    private void updateShader() {
        if (!mReady) {
            mSetupPending = true;
            return;
        }
        if (mBitmap == null)
            return;

        mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setShader(mBitmapShader);

        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);

        mBitmapHeight = mBitmap.getHeight();
        mBitmapWidth = mBitmap.getWidth();

        // mBorderRect is in view coordinates and includes the padding, while mDrawableRect below
        // starts at the origin; updateShaderMatrix and onDraw add the padding back.
        mBorderRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());

        // The stroke is centred on its path, so the radius is inset by half the width. For a
        // 100x100 view with no padding and a 4px border it is (100-4)/2 = 48, so the ring covers
        // radius 46 to 50.
        mBorderRadius = Math.min((mBorderRect.height() - mBorderWidth) / 2.0f,
                (mBorderRect.width() - mBorderWidth) / 2.0f);

        // For the same example the image area is 4..96, or 92x92, giving mDrawableRadius 46, which
        // meets the inner edge of the ring.
        mDrawableRect.set(mBorderWidth, mBorderWidth, mBorderRect.width() - mBorderWidth,
                mBorderRect.height() - mBorderWidth);
        mDrawableRadius = Math.min(mDrawableRect.height() / 2.0f, mDrawableRect.width() / 2.0f);

        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        mShaderMatrix.set(null);

        // Centre-crop without division: if the bitmap is relatively wider than the area, it is
        // scaled to fit the height and centred horizontally, otherwise it is scaled to fit the
        // width. A 200x100 bitmap in a 100x100 area gives scale 1 and dx = (100-200)/2 = -50, so
        // 50px are cropped on each side.
        if (mBitmapWidth * mDrawableRect.height() > mDrawableRect.width() * mBitmapHeight) {
            scale = mDrawableRect.height() / (float) mBitmapHeight;
            dx = (mDrawableRect.width() - mBitmapWidth * scale) * 0.5f;
        } else {
            scale = mDrawableRect.width() / (float) mBitmapWidth;
            dy = (mDrawableRect.height() - mBitmapHeight * scale) * 0.5f;
        }

        mShaderMatrix.setScale(scale, scale);
        // dx and dy are rounded to whole pixels, then shifted by the border width and the padding,
        // so the bitmap lands in the same place as the circle drawn in onDraw.
        mShaderMatrix.postTranslate((int) (dx + 0.5f) + mBorderWidth, (int) (dy + 0.5f) + mBorderWidth);
        mShaderMatrix.postTranslate(getPaddingLeft(), getPaddingTop());
        mBitmapShader.setLocalMatrix(mShaderMatrix);
    }

    /**
     * Return the color of the border around the circle-shaped drawable.
     *
     * @return The border color
     */
    public int getBorderColor() {
        return mBorderColor;
    }

    /**
     * Return the width of the border around the circle-shaped drawable.
     *
     * @return The width of the border in pixels
     */
    public int getBorderWidth() {
        return mBorderWidth;
    }

    @NonNull
    @Override
    public ScaleType getScaleType() {
        return SCALE_TYPE;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        if (getDrawable() != null) {
            if (!oval) {
                // The centre is padding + border + radius. This equals the centre of the padded
                // area only when that area is square; otherwise the circle sits against the
                // top-left corner.
                float drawableCircleX = getPaddingLeft() + mBorderWidth + mDrawableRadius;
                float drawableCircleY = getPaddingTop() + mBorderWidth + mDrawableRadius;
                canvas.drawCircle(drawableCircleX, drawableCircleY, mDrawableRadius, mBitmapPaint);
                if (mBorderWidth > 0) {
                    canvas.drawCircle(drawableCircleX, drawableCircleY, mBorderRadius, mBorderPaint);
                }
            } else {
                // This branch draws only the shader-filled rectangle, whose image placement still
                // follows the shader matrix built for the circle.
                if (mInnerRoundRect != null) {
                    canvas.drawRoundRect(mInnerRoundRect, cornerRadius, cornerRadius, mBitmapPaint);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rounded rectangle covers the full new bounds, without padding, and is rebuilt on
        // each size change before the shader is recomputed.
        mInnerRoundRect = new RectF(0, 0, w, h);
        updateShader();
    }


    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Passing false is accepted but not forwarded to the superclass.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    public void setBorderColor(int borderColor) {
        // Only the paint colour changes, so no geometry needs recomputing and a redraw is enough.
        if (borderColor == mBorderColor) {
            return;
        }

        mBorderColor = borderColor;
        mBorderPaint.setColor(mBorderColor);
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == mBorderWidth) {
            return;
        }

        // The border width changes both radii, the image rectangle and the shader offset, so the
        // full update runs.
        mBorderWidth = borderWidth;
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Filters are compared by reference, so an equal but different instance is still applied.
        if (cf == mColorFilter) {
            return;
        }

        mColorFilter = cf;
        mBitmapPaint.setColorFilter(mColorFilter);
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mBitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass stores the drawable first, then its bitmap form becomes the shader
        // source; a null drawable leaves mBitmap null and updateShader returns early.
        mBitmap = getBitmapFromDrawable(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        mBitmap = getBitmapFromDrawable(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        mBitmap = getBitmapFromDrawable(getDrawable());
        updateShader();
    }

    /**
     * Switches drawing to rounded-rectangle mode. Nothing is recomputed here, so the change shows
     * at the next redraw.
     */
    public void setRadius(int cornerRadius) {
        this.oval = true;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // CENTER_CROP is silently accepted and any other type throws, because the shader matrix
        // always crops to the centre.
        if (scaleType != SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }
}
