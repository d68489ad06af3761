/*
 * Lets the user erase parts of an edited image with a finger brush and keeps each finished stroke
 * as a MaskBean. Touch events build a Path in image coordinates. Lifting the finger turns that
 * path into a mask entry and notifies the MaskAddListener. draw paints the source bitmap, then a
 * layer holding the view's display bitmap with every stroke cut out by DST_OUT, so the source
 * shows through wherever the user brushed. maskBeans is the editable list used by undo and
 * renderMask, while originalMasks keeps the list given to setMasks for the show-original toggle;
 * setSourceBitmap must run before draw shows anything or renderMask returns a bitmap.
 */
package com.renvozo.makeupsenior.widget.ball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapUtil;
import com.renvozo.library.util.device.DensityUtil;
import com.renvozo.makeupcore.bean.MaskBean;
import com.renvozo.makeupcore.util.GeometryUtil;
import com.renvozo.makeupeditor.widget.makeuplayer.BaseMakeupLayer;
import com.renvozo.makeupeditor.widget.makeuplayer.BeautyMakeupBaseView;
import com.renvozo.makeupsenior.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂抹笔刷Layer
 */
public class BrushLayer extends BaseMakeupLayer {

    public static final String TAG = BrushLayer.class.getName();

    /**
     * Drawn beneath the erasable layer, and its size fixes the size of maskBitmap.
     */
    private Bitmap sourceBitmap;
    /**
     * Same size as sourceBitmap; only renderMask writes to it, through maskCanvas.
     */
    private Bitmap maskBitmap;
    /**
     * Re-read from the view at the start of every draw; it is the content that strokes erase.
     */
    private Bitmap displayBitmap;
    private Canvas maskCanvas;
    private List<MaskBean> maskBeans;
    /**
     * Copy of the list last passed to setMasks, drawn instead of maskBeans while showOriginal is
     * true; undo and new strokes never touch it.
     */
    private List<MaskBean> originalMasks;

    /**
     * True only between an ACTION_DOWN that mapped to an image point and the end of that gesture;
     * MOVE events extend the path only while it holds.
     */
    private boolean isTouchValid = false;

    /**
     * Stroke in progress, in image (bitmap) coordinates rather than view coordinates.
     */
    private Path strokePath;
    private PointF currentPoint = new PointF();

    private PointF tempPoint = new PointF();
    /**
     * Set by the first accepted MOVE, so a tap without movement never produces a MaskBean.
     */
    private boolean isPathChanged = false;
    private Paint strokePaint;
    private Paint bitmapPaint;
    /**
     * DST_OUT keeps the destination only where the painted stroke is transparent, so each opaque
     * stroke clears the pixels it covers.
     */
    private PorterDuffXfermode eraseXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    /**
     * Diameter in view pixels, half of 37.5 dp; at density 3 this is 56.25 px.
     */
    private float brushSize = DensityUtil.getDensity() * 37.5f / 2;
    /**
     * Touch positions in view pixels; lastTouchPoint only advances once a move passes the minimum
     * distance.
     */
    private PointF lastTouchPoint = new PointF(0,0);
    private PointF currentTouchPoint = new PointF(0,0);
    private boolean showOriginal = false;

    private MaskAddListener maskAddListener;

    public BrushLayer(BeautyMakeupBaseView activity) {
        super(activity);
        initPaints();
    }

    /**
     * Paints the source bitmap first, then a separate layer whose display bitmap has each mask
     * path and the live stroke erased from it, so erasing reveals the source instead of making the
     * view transparent.
     */
    private void drawMaskLayer(Canvas canvas, Matrix matrix, List<MaskBean> masks) {
        if (masks != null) {

            //在蒙版图层绘制之前绘制原图
            canvas.drawBitmap(sourceBitmap, matrix, bitmapPaint);

            // The erase must act on this layer alone; without saveLayer, DST_OUT would also cut
            // through the source bitmap drawn just above. restoreToCount then composites the layer
            // over it.
            int saveLayer = canvas.saveLayer(0, 0, getView().getViewWidth(),
                    getView().getViewHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            // The paths are stored in image coordinates, so the canvas takes on the bitmap matrix
            // before the display bitmap and paths are drawn.
            canvas.concat(matrix);
            canvas.drawBitmap(displayBitmap, 0, 0, bitmapPaint);

            // Each stored mask uses the width recorded when it was created, so later brush size
            // changes do not alter old strokes.
            for (MaskBean mask : masks) {
                strokePaint.setStrokeWidth(mask.getmPaintSize());
                canvas.drawPath(mask.getMaskPath(), strokePaint);
            }

            // Live stroke width in image units, brushSize divided by the bitmap scale; for example
            // 56.25 with a scale of 0.5 gives 112.5, the same value a finished stroke stores.
            strokePaint.setStrokeWidth(getBrushSize() / getView().getBitmapScale());
            canvas.drawPath(strokePath, strokePaint);

            canvas.restoreToCount(saveLayer);
        }
    }

    /**
     * Shifts an image-space point by a view-space offset: it maps the point to the view, subtracts
     * the offset, maps back through the inverse matrix, then clamps it to the bitmap bounds.
     */
    private void movePoint(PointF point, float distanceX, float distanceY) {
        mapToView(tempPoint, point);
        tempPoint.set(tempPoint.x - distanceX, tempPoint.y - distanceY);
        mapToImage(point, tempPoint);
        // Clamping keeps the stroke inside the bitmap; a drag past the right edge of an 800-wide
        // bitmap leaves x at 800.
        if (point.x < 0) {
            point.x = 0;
        } else if (point.x > getView().getBitmapWidth()) {
            point.x = getView().getBitmapWidth();
        }
        if (point.y < 0) {
            point.y = 0;
        } else if (point.y > getView().getBitmapHeight()) {
            point.y = getView().getBitmapHeight();
        }
    }

    /**
     * Image to view coordinates through the view's bitmap matrix.
     */
    private void mapToView(PointF out, PointF original) {
        Matrix matrix = getView().getBitmapMatrix();
        float[] dest = new float[2];
        float[] source = new float[2];
        source[0] = original.x;
        source[1] = original.y;
        matrix.mapPoints(dest, source);
        out.set(dest[0], dest[1]);
    }

    /**
     * View to image coordinates through the view's inverse image matrix; the counterpart of
     * mapToView.
     */
    private void mapToImage(PointF out, PointF original) {
        Matrix invertMatrix = getView().getImageInvertMatrix();
        float[] dest = new float[2];
        float[] source = new float[2];
        source[0] = original.x;
        source[1] = original.y;
        invertMatrix.mapPoints(dest, source);
        out.set(dest[0], dest[1]);
    }

    private void initPaints() {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);

        //涂抹
        strokePath = new Path();
        if (maskBeans == null) {
            maskBeans = new ArrayList<>();
        }

        if (originalMasks == null) {
            originalMasks = new ArrayList<>();
        }

        strokePaint = new Paint();

        strokePaint.setAntiAlias(true);
        // Round caps and joins with an erase mode: each stroke clears a smooth band the width of
        // the brush.
        strokePaint.setXfermode(eraseXfermode);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(brushSize);
        strokePaint.setColor(Color.WHITE);
    }

    /**
     * Clears the touch state only if a gesture was active, but always starts a fresh Path.
     */
    private void resetStroke() {
        if (isTouchValid) {
            isTouchValid = false;
            if (currentPoint == null) {
                currentPoint = new PointF();
            }
            currentPoint.set(0, 0);
            lastTouchPoint.set(0, 0);
            currentTouchPoint.set(0, 0);
        }
        // Replaced rather than reset, so the Path object just handed to a MaskBean is not cleared
        // here.
        strokePath = new Path();
    }

    /**
     * Affects the live stroke and strokes started later; finished masks keep their own mPaintSize.
     */
    public void setBrushSize(float size) {
        brushSize = size;
        strokePaint.setStrokeWidth(brushSize);
    }

    /**
     * An unavailable bitmap is ignored and the previous source and mask canvas are kept; otherwise
     * a fresh ARGB_8888 mask bitmap of matching size is created.
     */
    public void setSourceBitmap(Bitmap sourceBitmap) {
        if (BitmapUtil.isAvailable(sourceBitmap)) {
            this.sourceBitmap = sourceBitmap;
            maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        displayBitmap = getView().getDisplayBitmap();
        if (BitmapUtil.isAvailable(displayBitmap)
                && BitmapUtil.isAvailable(sourceBitmap)) {

            // showOriginal swaps in the list from setMasks, hiding any strokes and undos done
            // since.
            drawMaskLayer(canvas, getView().getBitmapMatrix(), showOriginal ? originalMasks : maskBeans);
        }
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchPoint.set(event.getX(), event.getY());
                // toImagePoint returning null means the touch fell outside the image, so the whole
                // gesture is ignored until the next ACTION_DOWN.
                currentPoint = this.getView().toImagePoint(lastTouchPoint);
                if (currentPoint == null) {
                    isTouchValid = false;
                    return;
                }
                isTouchValid = true;
                isPathChanged = false;
                strokePath.moveTo(currentPoint.x, currentPoint.y);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                currentTouchPoint.set(event.getX(), event.getY());

                // Moves shorter than the view's minimum distance return without updating
                // lastTouchPoint, so small moves add up until one crosses the threshold.
                float distance = GeometryUtil.distance(currentTouchPoint.x, lastTouchPoint.x, currentTouchPoint.y, lastTouchPoint.y);
                if (distance <= getView().getMinMoveDis()) {
                    return;
                }

                if (isTouchValid) {
                    if (currentPoint != null) {
                        isPathChanged = true;
                        float oldX = currentPoint.x;
                        float oldY = currentPoint.y;
                        // Passing last minus current makes movePoint shift the point by the
                        // finger's movement, current minus last.
                        movePoint(currentPoint, lastTouchPoint.x - currentTouchPoint.x, lastTouchPoint.y - currentTouchPoint.y);
                        // The segment is skipped only when the midpoint has both x and y below 3;
                        // old (1,1) and new (2,2) give midpoint (1.5,1.5) and add nothing.
                        if ((currentPoint.x + oldX) / 2 >= 3 || (currentPoint.y + oldY) / 2 >= 3) {
                            // The previous point is the control point and the midpoint is the end,
                            // which smooths the line through the sampled positions.
                            strokePath.quadTo(oldX, oldY, (currentPoint.x + oldX) / 2, (currentPoint.y + oldY) / 2);
                        }
                        getView().invalidate();
                    }
                    lastTouchPoint.set(currentTouchPoint.x, currentTouchPoint.y);
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            // A second finger also ends the stroke, so pinch gestures do not keep drawing.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (isPathChanged) {
                    MaskBean maskBean = new MaskBean();
                    maskBean.setMaskPath(strokePath);
                    // Width stored in image units, the same conversion draw uses for the live
                    // stroke.
                    maskBean.setmPaintSize(getBrushSize() / getView().getBitmapScale());
                    maskBeans.add(maskBean);
                    if (maskAddListener != null) {
                        maskAddListener.onMaskAdded(maskBean);
                    }
                    isPathChanged = false;
                }
                resetStroke();
                getView().invalidate();
                break;

            default:
                break;
        }

    }

    /**
     * Adds a mask from outside without calling the MaskAddListener; null masks are ignored.
     */
    public void addMask(MaskBean mask) {
        if (maskBeans != null && mask != null) {
            maskBeans.add(mask);
            getView().invalidate();
        }
    }

    public void setMaskAddListener(MaskAddListener maskAddListener) {
        this.maskAddListener = maskAddListener;
    }

    /**
     * 设置蒙版的东西
     * @param masks 蒙版数据
     */
    public void setMasks(List<MaskBean> masks){
        // Copies the list into both maskBeans and originalMasks; later changes to the caller's
        // list do not reach this layer, and a null list changes nothing.
        if (masks != null) {

            if (maskBeans == null) {
                maskBeans = new ArrayList<>();
            }
            maskBeans.clear();
            maskBeans.addAll(masks);

            if (originalMasks == null) {
                originalMasks = new ArrayList<>();
            }
            originalMasks.clear();
            originalMasks.addAll(masks);
        }
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
        getView().invalidate();
    }

    public float getBrushSize() {
        return brushSize;
    }

    /**
     * Unlike setMasks, keeps the caller's list itself, so later strokes and undos change it;
     * originalMasks is left as it was.
     */
    public void setMaskBeans(List<MaskBean> maskBeans) {
        if (maskBeans != null) {
            this.maskBeans = maskBeans;
        }
    }

    public void recycleMaskBitmap() {
        if (BitmapUtil.isAvailable(maskBitmap)) {
            BitmapUtil.release(maskBitmap);
        }
    }

    /**
     * Drops the most recent mask, whether it came from a stroke or addMask; an empty list is left
     * alone.
     */
    public void undoStroke() {
        if (maskBeans != null && maskBeans.size() > 0) {
            maskBeans.remove(maskBeans.size() - 1);
            getView().invalidate();
        }
    }

    /**
     * Produces a black-and-white mask of every stored stroke, white where the user brushed,
     * reusing and overwriting the same bitmap each call; the live stroke is not included. Returns
     * null until setSourceBitmap has created maskCanvas.
     */
    public Bitmap renderMask() {
        if (maskCanvas != null) {
            // 将画布刷黑
            maskCanvas.drawColor(BaseApplication.getApplication().getResources().getColor(ResourceIds.ColorRes2.black));
            // Without the erase mode the white paint color is drawn normally, so strokes show as
            // white on the black fill.
            strokePaint.setXfermode(null);
            for (MaskBean path : maskBeans) {
                strokePaint.setStrokeWidth(path.getmPaintSize());
                maskCanvas.drawPath(path.getMaskPath(), strokePaint);
            }
            // Restores the erase mode so later draw calls keep cutting strokes out of the display
            // bitmap.
            strokePaint.setXfermode(eraseXfermode);
            return maskBitmap;
        }
        return null;
    }

    /**
     * Returns the live list, so callers that change it change what this layer draws and renders.
     */
    public List<MaskBean> getMaskBeans() {
        if (maskBeans == null) {
            maskBeans = new ArrayList<>();
        }
        return maskBeans;
    }

    public void refresh() {
        getView().invalidate();
    }

    public interface MaskAddListener {
        void onMaskAdded(MaskBean maskBean);
    }
}
