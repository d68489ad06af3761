/*
 * Outlines skin-defect rectangles over the makeup view's bitmap, optionally coloured by defect
 * type. setScaledRects turns fractional rectangles into bitmap pixels and appends a blank output
 * rectangle for each one. setRectsWithTypes does the same and also stores a type list matched to
 * the rectangles by index. On each onDraw, every rectangle is mapped through the view's current
 * bitmap matrix into its output rectangle and stroked with the shared paint.
 */
package com.renvozo.makeupassistant.report.facedefect.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.renvozo.core.skin.MTSkinData;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupeditor.widget.BeautyMakeupView;
import com.renvozo.makeupeditor.widget.makeuplayer.BaseMakeupLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 脸部的皮肤瑕疵
 */
public class RectDefectLayer extends BaseMakeupLayer<BeautyMakeupView> {
    /**
     * Rectangles in bitmap pixel coordinates, appended by setScaledRects; null until the first
     * non-empty call.
     */
    public List<RectF> rects;
    /**
     * One reusable output rectangle per entry in rects, overwritten with screen bounds on every
     * draw.
     */
    public List<RectF> mappedRects;
    /**
     * Defect type per rect index; when non-null it must have at least as many entries as rects,
     * since drawRects reads it by the same index.
     */
    private List<MTSkinData.FLECK_TYPE> fleckTypes;
    private Paint paint;

    private void drawRect(Canvas canvas, RectF rectF) {
        if((rectF!= null) && (canvas != null)){
            canvas.drawRect(rectF, paint);
        }
    }

    /**
     * Matrix.mapRect writes the bounds of the transformed rectangle into out, so the result is
     * always axis-aligned.
     */
    private void mapRect2(RectF out, RectF in) {
        Matrix matrixBitmap = getMakeupView().getBitmapMatrix();
        matrixBitmap.mapRect(out, in);
    }

    public RectDefectLayer(BeautyMakeupView makeupView) {
        super(makeupView);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#f54040"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    /**
     * Nothing is drawn unless both lists are non-empty; with types present each rectangle gets a
     * colour picked by its type, otherwise every rectangle uses the paint's current colour.
     */
    private void drawRects(Canvas canvas) {
        if (ListUtils.isEmpty(rects)) {
            return;
        }

        if (ListUtils.isEmpty(mappedRects)) {
            return;
        }
        if(fleckTypes != null){
            for(int i=0;i<rects.size();i++){
                RectF rectF = rects.get(i);
                // The single shared paint is recoloured per rectangle, so the colour must be set
                // before each drawRect call; unlisted types fall back to the default stroke
                // colour.
                if (fleckTypes.get(i) == MTSkinData.FLECK_TYPE.fleck_pimple_acne) {// 痘痘
                    paint.setColor(Color.parseColor("#f184fa"));
                }else if(fleckTypes.get(i) == MTSkinData.FLECK_TYPE.fleck_papule){// 丘疹
                    paint.setColor(Color.parseColor("#ff7777"));
                }else if(fleckTypes.get(i) == MTSkinData.FLECK_TYPE.fleck_tophus){// 结节
                    paint.setColor(Color.parseColor("#b85b44"));
                }else if(fleckTypes.get(i) == MTSkinData.FLECK_TYPE.fleck_acne_mark){// 痣坑洞
                    paint.setColor(Color.parseColor("#ecc18e"));
                }else {
                    paint.setColor(Color.parseColor("#f54040"));
                }
                if (rectF == null)
                    continue;
                RectF rectDes = mappedRects.get(i);
                mapRect2(rectDes, rectF);

                drawRect(canvas, rectDes);
            }
            return;
        }
        for(int i=0;i<rects.size();i++){
            RectF rectF = rects.get(i);
            if (rectF == null)
                continue;
            RectF rectDes = mappedRects.get(i);
            mapRect2(rectDes, rectF);

            drawRect(canvas, rectDes);
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawRects(canvas);
    }

    /**
     * Scales each fraction by the image size, e.g. left 0.1 and right 0.3 with width 1000 give 100
     * and 300; null or empty input returns with no change.
     */
    public void setScaledRects(List<RectF> _rects, int width, int height) {
        if (ListUtils.isEmpty(_rects)) {
            return;
        }

        if (rects == null) {
            rects = new ArrayList<>();
        }

        if (mappedRects == null) {
            mappedRects = new ArrayList<>();
        }

        for(RectF rectF : _rects) {
            RectF scaledRect = new RectF(rectF.left * width,
                                         rectF.top * height,
                                         rectF.right * width,
                                         rectF.bottom * height);
            rects.add(scaledRect);
            RectF destRect = new RectF(0, 0, 0, 0);
            mappedRects.add(destRect);
        }
    }

    /**
     * The new types list replaces any earlier one rather than being appended.
     */
    public void setRectsWithTypes(List<RectF> _rects, List<MTSkinData.FLECK_TYPE> types, int width, int height) {
        setScaledRects(_rects, width, height);
        fleckTypes = types;
    }
}
