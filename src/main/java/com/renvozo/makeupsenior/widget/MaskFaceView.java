/*
 * Transparent overlay that dims everything outside a set of face rectangles, outlines each face
 * with a dashed rounded border, and draws a nine-patch frame around the selected face. Faces
 * arrive through setFaceMap as a key-to-rect map. A touch down picks the face under the finger and
 * redraws. A touch up inside that face reports its key and the current FaceType to the listener,
 * then disables touch until setFaceMap is called again. A software layer is set up front so that
 * the path clip in onDraw is rendered in software.
 */
package com.renvozo.makeupsenior.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupsenior.R;

/**
 * 人脸选择遮罩控件
 */

public class MaskFaceView extends View {
    //默认选择状态
    private final int defaultMode = 1;
    private Paint bitmapPaint;
    private Bitmap frameBitmap;
    private Paint strokePaint;
    /**
     * Margin added on every side of a face rect when drawing the selection frame; set to 4dp in
     * initPaints.
     */
    private float framePadding = 0;
    //矩形圆角度数
    private float cornerRadius;
    //人脸位置集合
    private SparseArray<RectF> faceRects;
    //当前选中的人脸
    private RectF selectedRect ;
    private Path clipPath;
    /**
     * -1 until a face is touched. setFaceMap clears selectedRect but not this key.
     */
    private int selectedKey = -1;
    //触摸事件是否可用
    private boolean touchEnabled =true;
    //当前需要选择的面部类型
    private FaceType faceType;
    //人脸选中事件监听器
    private OnFaceSelectListener selectListener;

    /**
     * All three constructors perform the same initialisation.
     */
    public MaskFaceView(Context context) {
        super(context);
        faceRects = new SparseArray<>();
        selectedRect = new RectF();
        clipPath = new Path();
        faceType = FaceType.IDENTIFY;
        initPaints();
    }

    public MaskFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        faceRects = new SparseArray<>();
        selectedRect = new RectF();
        clipPath = new Path();
        faceType = FaceType.IDENTIFY;
        initPaints();
    }

    public MaskFaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        faceRects = new SparseArray<>();
        selectedRect = new RectF();
        clipPath = new Path();
        faceType = FaceType.IDENTIFY;
        initPaints();
    }

    private void initPaints() {
        // 使用软件绘制图层
        try {
            // A failure to switch layers is only logged, and drawing continues on the default
            // layer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //背景设为透明
        setBackgroundColor(Color.TRANSPARENT);
        //九宫格
        frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_senior_face_select);
        float strokeWidth = DensityUtil.dpToPxFloat(getContext(), 1.5f);
        float dashLength = DensityUtil.dpToPxFloat(getContext(), 4);
        //边框画笔
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        //边框颜色
        strokePaint.setColor(getResources().getColor(R.color.white50));
        //path effect
        DashPathEffect pathEffect = new DashPathEffect(new float[]{dashLength, dashLength, dashLength, dashLength}, 1);
        // Dashes and gaps are both 4dp long, and the stroke is 1.5dp wide in 50% white.
        strokePaint.setPathEffect(pathEffect);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        framePadding = DensityUtil.dpToPxFloat(getContext(), 4);
        cornerRadius = DensityUtil.dpToPxFloat(getContext(), 11);
    }

    /**
     * Grows the face rect by framePadding on every side before stretching the nine-patch over it.
     * For example, with a padding of 12px, a face spanning 100..200 gets a frame spanning 88..212.
     * Nothing is drawn unless the mode equals defaultMode and the bitmap is available.
     */
    public void drawSelectFrame(Canvas canvas, int mode, RectF selectedFaceRect) {
        RectF destRect = new RectF();
        destRect.left = selectedFaceRect.left - framePadding;
        destRect.top = selectedFaceRect.top - framePadding;
        destRect.bottom = selectedFaceRect.bottom + framePadding;
        destRect.right = selectedFaceRect.right + framePadding;
        if (mode == defaultMode) {
            if (BitmapUtil.isAvailable(frameBitmap)) {
                NinePatch patch = new NinePatch(frameBitmap, frameBitmap.getNinePatchChunk(), null);
                patch.setPaint(bitmapPaint);
                patch.draw(canvas, destRect);
            }
        }
    }

    /**
     * 选择当前点击的人脸返回
     *
     * @param canvasX 在画布上x坐标
     * @param canvasY 在画布上y坐标
     * @return 点击位置在人脸之中
     */
    public boolean selectFaceAt(float canvasX, float canvasY) {
        if(faceRects!=null && faceRects.size()>0){
            RectF faceRect;
            // SparseArray iterates in ascending key order, so when rects overlap the lowest key
            // wins. selectedRect becomes the very instance stored in the map.
            for(int i=0,size=faceRects.size();i<size;i++){
                faceRect = faceRects.valueAt(i);
                int faceKey = faceRects.keyAt(i);
                if(faceRect!=null&&faceRect.contains(canvasX,canvasY)){
                    selectedRect = faceRect;
                    selectedKey = faceKey;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw as the union of all face rounded rects.
        clipPath.reset();
        if(faceRects!=null&&faceRects.size()>0){
            RectF faceRect;
            int i,size;
            for(i=0,size=faceRects.size();i<size;i++){
                faceRect = faceRects.valueAt(i);
                if(faceRect!=null){
                    clipPath.addRoundRect(faceRect ,cornerRadius,cornerRadius, Path.Direction.CW);
                }
            }
            canvas.save();
            // The DIFFERENCE clip limits the 50% black fill to the area outside the faces.
            canvas.clipPath(clipPath,Region.Op.DIFFERENCE);
            canvas.drawColor(getResources().getColor(R.color.black50));
            canvas.restore();

            for (int j = 0, size1 = faceRects.size(); j < size1; j++) {
                faceRect = faceRects.valueAt(j);
                if (faceRect != null) {
                    // RectF.equals compares coordinates, so any face with the selected coordinates
                    // gets the frame. After setFaceMap, selectedRect is an empty rect, so usually
                    // no face is framed.
                    if (selectedRect != null && selectedRect.equals(faceRect)) {
                        drawSelectFrame(canvas, defaultMode, selectedRect);
                    } else {
                        canvas.drawRoundRect(faceRect, cornerRadius, cornerRadius, strokePaint);
                    }
                }
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The method always returns true, so touches are consumed even while disabled and never
        // reach views underneath.
        if (touchEnabled) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (selectFaceAt(x, y)) {
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The release must land inside the face picked on touch down. An empty
                    // selectedRect never contains a point, so no face is reported after setFaceMap
                    // until a new touch down. Touch is disabled only when a listener actually
                    // received the event.
                    if (selectedRect!=null &&selectedRect.contains(x,y)){
                        if (this.selectListener != null) {
                            selectListener.onFaceSelected(selectedKey,faceType);
                            touchEnabled = false;
                        }
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Stores the map by reference, clears the selection and re-enables touch for a new pick.
     */
    public void setFaceMap(SparseArray<RectF> faceMap) {
        touchEnabled = true;
        selectedRect = new RectF();
        this.faceRects = faceMap;
        invalidate();
    }

    public void setFaceType(FaceType faceType) {
        // A null type is ignored and the previous type, IDENTIFY by default, is kept.
        if(faceType!=null){
            this.faceType = faceType;
        }
    }

    public void setSelectFaceListener(OnFaceSelectListener listener) {
        this.selectListener = listener;
    }

    public interface OnFaceSelectListener {
        void onFaceSelected(int faceKey,FaceType faceType);
    }

    public enum FaceType {
        /**
         * 仅选择人脸
         */
        SELECT,

        /**
         * 识别人脸
         */
        IDENTIFY,

        /**
         * 调整人脸
         */
        ADJUST,
    }
}
