/*
 * Draws a skin-analysis report over a gender-specific face template image. setData or
 * setDataOnlyAcne chooses the template's face rectangle, outline polygon, background and overlay
 * bitmaps, then reads the analysis result from the manager. Acne and fleck mark rectangles arrive
 * in the analysis image's pixels. They are remapped into fractions of the view size inside the
 * template face rectangle, shifted sideways onto the outline when their centers fall outside it,
 * and kept in lists that onDraw scales by the view size. Once a result is set, onDraw paints the
 * dark-circle and blackhead bitmaps, then acne markers, then fleck markers, plus the outline and
 * face rectangle when AppConfig.isForTester() is true.
 */
package com.renvozo.makeupassistant.report.skin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.renvozo.core.types.FaceData;
import com.renvozo.makeupassistant.R;
import com.renvozo.makeupassistant.bean.SkinAnalysisNativeResult;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupcore.widget.ratio.RatioImageView;

import java.util.ArrayList;
import java.util.List;

public class SkinResultView extends RatioImageView {
    /**
     * Non-null only after a setData call read a result; onDraw uses it as the switch for all
     * overlay drawing.
     */
    private SkinAnalysisNativeResult analysisResult;
    private FaceData.MTGender gender;

    private Drawable acneDrawable;
    private Drawable fleckDrawable;

    /**
     * Decoded per gender on every setData call and drawn at the view's top-left at their own pixel
     * size, not scaled to the view.
     */
    private Bitmap darkCircleBitmap;
    private Bitmap blackHeadBitmap;

    private Paint strokePaint;
    private Paint dashPaint;
    private Paint textPaint;

    /**
     * Read from the result in setData and forced false in setDataOnlyAcne; they keep earlier
     * values when a later result has no face rect.
     */
    private boolean hasBlackEye;
    private boolean hasBlackHead;

    /**
     * View size in pixels from onSizeChanged; zero before the first layout, which shrinks every
     * marker and the face rectangle to the origin.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Template face areas as fractions of view width and height (left, top, right, bottom); mark
     * rectangles from the analysis are fitted into the chosen one.
     */
    private static final RectF MALE_FACE_RECT = new RectF(0.3f, 0.32599f, 0.6833f, 0.6299f);
    private static final RectF FEMALE_FACE_RECT = new RectF(0.3222f, 0.37885f, 0.6777f, 0.6563f);

    /**
     * Closed outline in the same fractional space, with the last point joined to the first; it is
     * drawn in tester mode and used to test mark centers.
     */
    private static final PointF[] MALE_FACE_OUTLINE = {
            new PointF(0.35f, 0.19823788f),
            new PointF(0.44444445f, 0.22026432f),
            new PointF(0.55f, 0.22026432f),
            new PointF(0.67777777f, 0.22026432f),
            new PointF(0.7111111f, 0.26872247f),
            new PointF(0.73333335f, 0.34361234f),
            new PointF(0.7277778f, 0.40969163f),
            new PointF(0.71666664f, 0.4801762f),
            new PointF(0.7f, 0.5462555f),
            new PointF(0.6722222f, 0.59911895f),
            new PointF(0.62777776f, 0.6475771f),
            new PointF(0.5777778f, 0.69603527f),
            new PointF(0.4888889f, 0.7092f),
            new PointF(0.42777777f, 0.7048458f),
            new PointF(0.37777779f, 0.6696035f),
            new PointF(0.33333334f, 0.62995595f),
            new PointF(0.3f, 0.5859031f),
            new PointF(0.2777778f, 0.5330396f),
            new PointF(0.2611111f, 0.46696034f),
            new PointF(0.25555557f, 0.3876652f),
            new PointF(0.26666668f, 0.31277534f),
            new PointF(0.2888889f, 0.24669604f)
    };

    private static final PointF[] FEMALE_FACE_OUTLINE = {
            new PointF(0.33888888f, 0.24669604f),
            new PointF(0.46666667f, 0.23788546f),
            new PointF(0.5888889f, 0.23348017f),
            new PointF(0.6611111f, 0.25110132f),
            new PointF(0.71666664f, 0.29955947f),
            new PointF(0.73333335f, 0.3524229f),
            new PointF(0.75f, 0.4185022f),
            new PointF(0.73888886f, 0.49779737f),
            new PointF(0.7222222f, 0.55947137f),
            new PointF(0.6888889f, 0.6123348f),
            new PointF(0.65f, 0.6563877f),
            new PointF(0.6f, 0.69162995f),
            new PointF(0.5388889f, 0.72246695f),
            new PointF(0.48333332f, 0.7312775f),
            new PointF(0.41666666f, 0.69162995f),
            new PointF(0.3611111f, 0.65198237f),
            new PointF(0.32222223f, 0.6167401f),
            new PointF(0.28333333f, 0.5638766f),
            new PointF(0.25555557f, 0.49339208f),
            new PointF(0.25555557f, 0.40969163f),
            new PointF(0.27222222f, 0.33920705f),
            new PointF(0.2888889f, 0.2907489f)
    };

    /**
     * Point at one of the static templates after setData runs; onDraw reaches them only once
     * analysisResult is set, which happens after they are assigned.
     */
    private RectF faceRect;
    private PointF[] faceOutline;

    private boolean firstDraw = true;

    /**
     * Marks in fractions of the view size; cleared and refilled on each setData call so onDraw
     * keeps using the same list objects.
     */
    private List<RectF> acneRects;
    private List<RectF> fleckRects;

    private Path path;
    private Context context;

    public SkinResultView(Context context) {
        this(context, null);
    }

    public SkinResultView(Context context,@Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinResultView(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        path = new Path();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.context = context;

        acneDrawable = context.getResources().getDrawable(R.drawable.skin_result_ace_point);
        fleckDrawable = context.getResources().getDrawable(R.drawable.skin_result_flect_point);

        strokePaint.setColor(Color.RED);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2.0f);

        dashPaint.setColor(Color.BLACK);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{8.0f, 8.0f}, 0));

        textPaint.setTextSize(33);
        textPaint.setColor(Color.WHITE);
    }

    /**
     * Multiplies x by width and y by height; FEMALE_FACE_RECT in a 1000x1000 view gives (322.2,
     * 378.85, 677.7, 656.3).
     */
    private RectF scaleRect(float viewWidth, float viewHeight, RectF normalizedRect) {
        return new RectF(normalizedRect.left * viewWidth,
                normalizedRect.top * viewHeight,
                normalizedRect.right * viewWidth,
                normalizedRect.bottom * viewHeight);
    }

    private void markInitialized() {
        firstDraw = false;
    }

    /**
     * The bitmap is placed at (0,0) with its decoded size, so its position does not follow the
     * view size.
     */
    private void drawBlackHeads(Canvas canvas) {
        canvas.drawBitmap(blackHeadBitmap, 0, 0, strokePaint);
    }


    private void drawFaceRect(Canvas canvas, RectF scaledRect) {
        canvas.drawRect(scaledRect, strokePaint);
    }

    /**
     * Each marker is a square whose side is the smaller of twice the mark's width and twice its
     * height, anchored at the mark's top-left, so it grows right and down rather than around the
     * center.
     */
    private void drawMarkers(Canvas canvas, List<RectF> rectList, Drawable drawable) {
        Rect dst;

        if (rectList != null && rectList.size() > 0) {
            for (RectF markRect : rectList) {
                RectF srcRect = scaleRect(viewWidth, viewHeight, markRect);

                float width = (srcRect.right - srcRect.left) * 2;
                float height = (srcRect.bottom - srcRect.top) * 2;

                // Example: in a 1000x1000 view a mark at (411.075, 448.2125) sized 17.775 by
                // 13.8725 px doubles to 35.55 and 27.745, giving bounds truncated to (411, 448,
                // 438, 475).
                width = height = Math.min(width, height);

                dst = new Rect();
                dst.set(
                        (int) srcRect.left,
                        (int) srcRect.top,
                        (int) (srcRect.left + width),
                        (int) (srcRect.top + height)
                );
                // One Drawable is re-bounded and drawn again for every mark.
                drawable.setBounds(dst);
                drawable.draw(canvas);
            }
        }
    }

    private void drawDarkCircles(Canvas canvas) {
        canvas.drawBitmap(darkCircleBitmap, 0, 0, strokePaint);
    }

    /**
     * Scales by the canvas size, while the markers and face rectangle scale by viewWidth and
     * viewHeight.
     */
    private void drawFaceOutline(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        PointF pt0;
        PointF pt1;
        for (int i = 0; i < faceOutline.length; ++i) {
            pt0 = faceOutline[i];
            pt1 = faceOutline[(i + 1) % faceOutline.length];
            canvas.drawLine(pt0.x * width, pt0.y * height,
                    pt1.x * width, pt1.y * height,
                    strokePaint);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (firstDraw) {
            markInitialized();
        }

        // Until setData or setDataOnlyAcne stores a non-null result, only the background image is
        // drawn.
        if (analysisResult != null) {
            if (AppConfig.isForTester()) {
                drawFaceOutline(canvas);

                RectF scaledRect = scaleRect(viewWidth, viewHeight, faceRect);
                drawFaceRect(canvas, scaledRect);
            }

            if (hasBlackEye) {
                drawDarkCircles(canvas);
            }

            if (hasBlackHead) {
                drawBlackHeads(canvas);
            }

            // Flecks are drawn after acne, so where the two overlap the fleck markers show on top.
            if (!ListUtils.isEmpty(acneRects)) {
                drawMarkers(canvas, acneRects, acneDrawable);
            }

            if (!ListUtils.isEmpty(fleckRects)) {
                drawMarkers(canvas, fleckRects, fleckDrawable);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for scaleRect, since onDraw and drawMarkers use these rather than the canvas
        // size.
        viewWidth = w;
        viewHeight = h;
    }

    public void setData(AssistantAnalysisManager manager) {
        if (manager != null) {
            gender = manager.getGender();

            // Any gender other than FEMALE, null included, gets the male template.
            if (gender == FaceData.MTGender.FEMALE) {
                faceRect = FEMALE_FACE_RECT;
                faceOutline = FEMALE_FACE_OUTLINE;
                setImageResource(R.drawable.skin_report_model_women_bg);

                blackHeadBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.skin_report_model_women_blackhead_ic);
                darkCircleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.skin_report_model_women_dark_circle_ic);
            } else {
                faceRect = MALE_FACE_RECT;
                faceOutline = MALE_FACE_OUTLINE;
                setImageResource(R.drawable.skin_report_model_man_bg);

                blackHeadBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.skin_report_model_man_blackhead_ic);
                darkCircleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.skin_report_model_man_dark_circle_ic);
            }

            analysisResult = manager.getExtendSkinResult();

            if (analysisResult != null) {
                // This local shadows the field: the local is the face box in analysis-image
                // pixels, while this.faceRect is the template box in view fractions.
                RectF faceRect = analysisResult.getFaceRect();

                // Without a face box there is nothing to map from, so flags and lists keep their
                // previous values, and onDraw still draws them because analysisResult is already
                // set.
                if (faceRect != null) {
                    hasBlackEye = analysisResult.isHasBlackEyeLeft()
                            || analysisResult.isHasBlackEyeRight();
                    // The blackhead overlay is one fixed bitmap; only whether any blackhead
                    // rectangle exists matters, not where it is.
                    hasBlackHead = !ListUtils.isEmpty(analysisResult.getBlackHeadsRects());

                    if (acneRects == null) {
                        acneRects = new ArrayList<RectF>();
                    } else {
                        acneRects.clear();
                    }

                    if (fleckRects == null) {
                        fleckRects = new ArrayList<RectF>();
                    } else {
                        fleckRects.clear();
                    }

                    ArrayList<RectF> mAcneRects = analysisResult.getAcneAcneMarkRects();
                    ArrayList<RectF> mFleckRects = analysisResult.getFleckMarkRects();

                    float imageWidth = faceRect.right - faceRect.left;
                    float imageHeight = faceRect.bottom - faceRect.top;

                    float viewImageWidth = this.faceRect.right - this.faceRect.left;
                    float viewImageHeight = this.faceRect.bottom - this.faceRect.top;

                    if (mAcneRects != null) {
                        RectF normalizedRect;
                        for (RectF markRect : mAcneRects) {
                            normalizedRect = new RectF();
                            // First pass: the mark's position relative to the analysis face box as
                            // 0..1 fractions; face box (100,200,300,400) and mark
                            // (150,250,160,260) give (0.25, 0.25, 0.3, 0.3).
                            normalizedRect.set(
                                    (markRect.left - faceRect.left) / imageWidth,
                                    (markRect.top - faceRect.top) / imageHeight,
                                    (markRect.right - faceRect.left) / imageWidth,
                                    (markRect.bottom - faceRect.top) / imageHeight
                            );

                            // Second pass: those fractions placed inside the template box; with
                            // FEMALE_FACE_RECT (width 0.3555, height 0.27745) the example's left
                            // becomes 0.3222 + 0.25 * 0.3555 = 0.411075 and its top becomes
                            // 0.4482125.
                            normalizedRect.set(
                                    this.faceRect.left + normalizedRect.left * viewImageWidth,
                                    this.faceRect.top + normalizedRect.top * viewImageHeight,
                                    this.faceRect.left + normalizedRect.right * viewImageWidth,
                                    this.faceRect.top + normalizedRect.bottom * viewImageHeight
                            );

                            // isInsidePolygon moves its argument. When the center is outside,
                            // center.x ends on the nearest outline crossing on that row, or stays
                            // put if the row crosses none. The offset moves the whole rect by that
                            // same amount, keeping its size.
                            PointF center = new PointF(normalizedRect.centerX(), normalizedRect.centerY());
                            if (!GeometryUtil.isInsidePolygon(faceOutline, center)) {
                                normalizedRect.offset(center.x - normalizedRect.centerX(), 0);
                            }
                            acneRects.add(normalizedRect);
                        }
                    }

                    if (mFleckRects != null) {
                        RectF normalizedRect;

                        for (RectF markRect : mFleckRects) {
                            normalizedRect = new RectF();
                            normalizedRect.set(
                                    (markRect.left - faceRect.left) / imageWidth,
                                    (markRect.top - faceRect.top) / imageHeight,
                                    (markRect.right - faceRect.left) / imageWidth,
                                    (markRect.bottom - faceRect.top) / imageHeight
                            );

                            normalizedRect.set(
                                    this.faceRect.left + normalizedRect.left * viewImageWidth,
                                    this.faceRect.top + normalizedRect.top * viewImageHeight,
                                    this.faceRect.left + normalizedRect.right * viewImageWidth,
                                    this.faceRect.top + normalizedRect.bottom * viewImageHeight
                            );

                            PointF center = new PointF(normalizedRect.centerX(), normalizedRect.centerY());
                            // Same center test and sideways shift as for acne marks.
                            if (!GeometryUtil.isInsidePolygon(faceOutline, center)) {
                                normalizedRect.offset(center.x - normalizedRect.centerX(), 0);
                            }

                            fleckRects.add(normalizedRect);
                        }
                    }

                    // A redraw is requested only when a face box was available to map from.
                    invalidate();
                }
            }
        }
    }

    /**
     * Acne-only mode uses the acne background and turns off the dark-circle and blackhead
     * overlays. It also refills the acne list from the result.
     */
    public void setDataOnlyAcne(AssistantAnalysisManager manager) {
        if (manager != null) {
            gender = manager.getGender();

            if (gender == FaceData.MTGender.FEMALE) {
                faceRect = FEMALE_FACE_RECT;
                faceOutline = FEMALE_FACE_OUTLINE;
                setImageResource(R.drawable.skin_report_model_women_acne_bg);

                blackHeadBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.skin_report_model_women_blackhead_ic);
                darkCircleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.skin_report_model_women_dark_circle_ic);
            } else {
                faceRect = MALE_FACE_RECT;
                faceOutline = MALE_FACE_OUTLINE;
                setImageResource(R.drawable.skin_report_model_man_acne_bg);

                blackHeadBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.skin_report_model_man_blackhead_ic);
                darkCircleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.skin_report_model_man_dark_circle_ic);
            }

            analysisResult = manager.getExtendSkinResult();

            if (analysisResult != null) {
                RectF faceRect = analysisResult.getFaceRect();

                if (faceRect != null) {
                    // The overlays are switched off whatever the result reports; the overlay
                    // bitmaps are still decoded above.
                    hasBlackEye = false;
                    hasBlackHead = false;

                    if (acneRects == null) {
                        acneRects = new ArrayList<RectF>();
                    } else {
                        acneRects.clear();
                    }

                    // Only acne marks are mapped, using the same two-step fitting and outline
                    // shift as setData.
                    ArrayList<RectF> mAcneRects = analysisResult.getAcneAcneMarkRects();

                    float imageWidth = faceRect.right - faceRect.left;
                    float imageHeight = faceRect.bottom - faceRect.top;

                    float viewImageWidth = this.faceRect.right - this.faceRect.left;
                    float viewImageHeight = this.faceRect.bottom - this.faceRect.top;

                    if (mAcneRects != null) {
                        RectF normalizedRect;
                        for (RectF markRect : mAcneRects) {
                            normalizedRect = new RectF();
                            normalizedRect.set(
                                    (markRect.left - faceRect.left) / imageWidth,
                                    (markRect.top - faceRect.top) / imageHeight,
                                    (markRect.right - faceRect.left) / imageWidth,
                                    (markRect.bottom - faceRect.top) / imageHeight
                            );

                            normalizedRect.set(
                                    this.faceRect.left + normalizedRect.left * viewImageWidth,
                                    this.faceRect.top + normalizedRect.top * viewImageHeight,
                                    this.faceRect.left + normalizedRect.right * viewImageWidth,
                                    this.faceRect.top + normalizedRect.bottom * viewImageHeight
                            );

                            PointF center = new PointF(normalizedRect.centerX(), normalizedRect.centerY());
                            if (!GeometryUtil.isInsidePolygon(faceOutline, center)) {
                                normalizedRect.offset(center.x - normalizedRect.centerX(), 0);
                            }
                            acneRects.add(normalizedRect);
                        }
                    }
                    // As in setData, a redraw is requested only when the result carried a face
                    // box.
                    invalidate();
                }
            }
        }
    }
}
