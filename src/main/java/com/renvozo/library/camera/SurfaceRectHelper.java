/*
 * Works out where the camera preview sits on the surface and which part of it the user sees. A
 * display rect is fitted to the configured aspect ratio inside the surface minus its margins. A
 * preview rect is the camera frame scaled to cover that display rect. validRectF is the display
 * rect expressed as 0..1 fractions of the preview rect. Each setter stores its input and reruns
 * updateDisplayRect, then updatePreviewRect, which reads the display rect, then updateValidRect,
 * which reports through RectCallback; the last* rects keep previous results so a change is flagged
 * only when a rect really differs.
 */
package com.renvozo.library.camera;

import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.renvozo.library.camera.util.CameraLog;

/**
 * 根据当前 UI 配置计算 display rect 在预览图坐标系中的有效范围
 */
class SurfaceRectHelper
{
    /**
     * Decides whether onValidRectChanged fires after validRectF is recomputed (true, the default)
     * or before it, with the unit rect (false).
     */
    private boolean notifyImmediately;
    /**
     * 2 uses the preview size as given; any other value swaps its width and height. Only
     * updatePreviewRect reads it, so a change waits for the next setter call.
     */
    private int orientation;
    private int surfaceWidth;
    private int surfaceHeight;
    private MTCamera.PreviewSize previewSize;
    private MTCamera.PreviewParams viewportConfig;

    /**
     * Copies of the previous results; comparing against them with equals is what produces the
     * change flags.
     */
    private Rect lastPreviewRect;
    private Rect lastDisplayRect;

    private Rect displayRect;
    private Rect previewRect;

    /**
     * A single instance mutated in place and handed to both callbacks, so a receiver that keeps it
     * sees later updates.
     */
    private RectF validRectF;
    /**
     * The whole unit square, sent by the early notification when notifyImmediately is false.
     */
    private RectF unitRectF;
    private RectCallback rectCallback;

    static String TAG = "MTCameraSurfaceRectHelper";

    SurfaceRectHelper(@NonNull RectCallback rectCallback)
    {
        orientation = 1; //portrait
        notifyImmediately = true;

        lastPreviewRect = new Rect();
        lastDisplayRect = new Rect();

        displayRect = new Rect();
        previewRect = new Rect();

        validRectF = new RectF(0, 0, 1, 1);
        unitRectF = new RectF(0, 0, 1, 1);

        this.rectCallback = rectCallback;
    }


    /**
     * Maps the display rect into the preview rect as fractions. Example: preview (0,0,1080,1920)
     * and display (0,240,1080,1680) give startPY 240 and endPY 1680, so Y spans 0.125 to 0.875
     * while X stays 0 to 1. With neither flag set it only logs.
     */
    private void updateValidRect(boolean isDisplayChanged, boolean isPreviewChanged)
    {
        if (isDisplayChanged || isPreviewChanged)
        {
            if (!notifyImmediately)
            {//有变化而且不在变化时通知
                rectCallback.onValidRectChanged(unitRectF, isDisplayChanged, displayRect, isPreviewChanged, previewRect);
            }

            final Rect previewSizeRect = previewRect;
            Rect displayRect = this.displayRect;

            float startX = 0;
            float startY = 0;
            float endX = 1;
            float endY = 1;

            if (!previewSizeRect.isEmpty() && !displayRect.isEmpty())
            {//有效范围必须大于0

                // Only a display rect lying fully inside the preview rect is mapped; otherwise
                // validRectF becomes the whole unit square.
                if (previewSizeRect.contains(displayRect))
                {
                    final float width = previewSizeRect.width();
                    final float height = previewSizeRect.height();
                    final float displayWidth = displayRect.width();
                    final float displayHeight = displayRect.height();

                    //预览图超过 UI 部分占全幅预览图的比耐
                    float startPX = displayRect.left - previewSizeRect.left;
                    float startPY = displayRect.top - previewSizeRect.top;

                    float endPX = startPX + displayWidth;
                    float endPY = startPY + displayHeight;

                    // When a side equals the preview side, containment already forces that axis to
                    // span 0 to 1, so the division is skipped.
                    if (displayWidth != width)
                    {
                        startX = startPX / width;
                        endX = endPX / width;
                    }

                    if (displayHeight != height)
                    {
                        startY = startPY / height;
                        endY = endPY / height;
                    }

                }
                validRectF.set(startX, startY, endX, endY);

                rectCallback.onValidRectFChanged(validRectF);

                if (notifyImmediately)
                {//通知外部 validRect 有变化
                    rectCallback.onValidRectChanged(validRectF, isDisplayChanged, this.displayRect, isPreviewChanged, this.previewRect);
                }
            }
            else
            {
                if (CameraLog.isEnabled())
                {
                    CameraLog.debug(TAG, "updateValidRectF but neither displayRect nor previewSizeRect is ready");
                }
                // With either rect empty, validRectF keeps its previous value, onValidRectFChanged
                // is not called, and onValidRectChanged fires whatever notifyImmediately is.
                rectCallback.onValidRectChanged(validRectF, isDisplayChanged, this.displayRect, isPreviewChanged, this.previewRect);
            }
        }
        else if (CameraLog.isEnabled())
        {
            CameraLog.error(TAG, "want notify validRect change,but neither displayRect nor previewSizeRect have changed");
        }
    }

    /**
     * 更新 display rect
     *
     * @return true 表示 display rect 有变化
     */
    private boolean updateDisplayRect()
    {
        // Leaves the display rect untouched and reports no change until a config, an aspect ratio
        // and a non-zero surface size all exist.
        MTCamera.PreviewParams config = viewportConfig;
        if (config == null || surfaceWidth == 0 || surfaceHeight == 0)
        {
            return false;
        }

        MTCamera.AspectRatio aspectRatio = config.aspectRatio;

        if (aspectRatio == null)
        {
            return false;
        }
        boolean changes = false;

        // maxWidth and maxHeight hold the left and top edges of the usable area; width and height
        // below hold its right and bottom edges.
        int maxWidth = config.previewMarginLeft; // origin
        int maxHeight = config.previewMarginTop; // origin

        int width = surfaceWidth - config.previewMarginRight; // width
        int height = surfaceHeight - config.previewMarginBottom; // height

        int availableW = width - maxWidth; // available width
        int availableH = height - maxHeight; // available height

        // EXACT aspect ratio will be worked in availableW/H
        float ratio;
        //将 ratio 统一设为 h/w 比率
        //如果 display rect 高宽比例 > 1 那么使用 viewport config 中的 ratio
        //预览大小比例为 1:1.33 的情况下，那么目标 display rect 比例为 1:1.33
        if (availableH > availableW)
        {
            ratio = aspectRatio.getRatio();
        }
        else
        {
            // 1 / ratio 将会是 3:4 比例
            //预览大小比例为 1:0.75 的情况下，那么目标 display rect 比例为 1:0.75
            ratio = 1.0f / aspectRatio.getRatio();
        }

        // ratio is height over width. Fit to the full width first, then, if that is too tall, to
        // the full height. Example: 1080x1920 surface, no margins, getRatio() 1.3333: the area is
        // taller, so realHeight = (int)(1439.96 + 0.5) = 1440, which fits.
        int realWidth = availableW;
        int realHeight = (int) (availableW * ratio + 0.5f);

        if (realHeight > availableH)
        {//高度大于可用最大高度那么使用固定高度
            realHeight = availableH;
            realWidth = (int) (realHeight / ratio + 0.5f);
        }

        Rect displayRect = this.displayRect;
        Rect oldDisplayRect = lastDisplayRect;

        int gravity = config.surfaceAlign;
        int x = maxWidth;
        int y = maxHeight;

        int offsetY = config.surfaceOffsetY;

        // 1 aligns to the top, 2 to the bottom, anything else centres vertically; horizontal
        // placement is centred in every case. Centred, the example gets y = 240, so
        // (0,240,1080,1680).
        switch (gravity)
        {
        case 1: // top
            x += (availableW - realWidth) / 2;
            y = maxHeight;

            break;
        case 2: // bottom
            x += (availableW - realWidth) / 2;
            y = height - realHeight;
            break;
        default: // center
            x += (availableW - realWidth) / 2;
            y += (availableH - realHeight) / 2;
            break;
        }

        int bottom;
        {//确定纵坐标的可视范围
            // After the offset, a rect sticking out above the top margin or below the bottom edge
            // is shifted back inside with its height kept; realHeight never exceeds availableH, so
            // one shift is enough.
            y += offsetY;
            bottom = y + realHeight;
            if (y < maxHeight)
            {
                bottom += maxHeight - y;
                y = maxHeight;
            }
            else if (bottom > height)
            {//底部自动 clip
                int dy = bottom - height;
                y -= dy;
                bottom = height;
            }
        }

        displayRect.set(x, y, x + realWidth, bottom);

        // Only a real difference from the last result counts as a change and refreshes the stored
        // copy.
        if (!displayRect.equals(oldDisplayRect))
        {
            changes = true;
        }
        if (changes)
        {
            oldDisplayRect.set(displayRect);
        }

        return changes;
    }

    /**
     * 更新 preview size rect
     *
     * @return true 表示 preview size rect 有变化
     */
    private boolean updatePreviewRect()
    {
        // Needs only a config. With no preview size or an empty display rect, the float divisions
        // below yield zero, infinite or NaN values instead of throwing.
        final MTCamera.PreviewSize W_H_previewSize = previewSize;
        final MTCamera.PreviewParams viewportConfig = this.viewportConfig;
        final Rect displayRect = this.displayRect;
        boolean changes = false;
        if (viewportConfig == null)
        {
            return false;
        }

        // 这是竖屏下参数，横竖屏是相反顺序
        int realHeight = 0;
        int realWidth = 0;
        if (W_H_previewSize != null)
        {
            // 2 takes the preview size as is; other orientations swap width and height.
            if (orientation == 2)
            {
                realHeight = W_H_previewSize.height;
                realWidth = W_H_previewSize.width;
            }
            else
            {
                realHeight = W_H_previewSize.width;
                realWidth = W_H_previewSize.height;
            }
        }

        float deltaW = (float) realWidth / displayRect.width();
        float deltaH = (float) realHeight / displayRect.height();

        // Dividing by the smaller ratio scales the frame until it covers the display rect on both
        // sides. Example: a 1920x1080 preview in portrait becomes 1080x1920 over a 1080x1440
        // display; ratios 1 and 1.333 give scale 1, so the size stays 1080x1920.
        float scale = Math.min(deltaW, deltaH);

        //按照显示 rect 等比缩放后 preview size rect 新大小
        int newWidth = (int) (realWidth / scale + 0.5f);
        int newHeight = (int) (realHeight / scale + 0.5f);

        //计算 preview rect 的 origin
        int originX = displayRect.left;
        int originY = displayRect.top;

        // height and width are the bottom and right edges, not sizes; the next lines centre the
        // frame horizontally on the display rect.
        int height = originY + newHeight;
        int width = originX + newWidth;

        originX -= (newWidth - displayRect.width()) / 2;

        width -= (newWidth - displayRect.width()) / 2;

        Rect previewRect = this.previewRect;
        Rect lastPreviewRect = this.lastPreviewRect;

        int gravity = viewportConfig.previewAlign;
        int offsetY = 0;

        // Same gravity codes as for the surface. Centred, the example gets offsetY = (1920 - 1440)
        // / 2 = 240, giving (0,0,1080,1920).
        switch (gravity)
        {
        case 1: // top
            break;
        case 2: // bottom
            offsetY = newHeight - displayRect.height();
            break;
        default: // center
            offsetY = (newHeight - displayRect.height()) / 2;
            break;
        }

        height -= offsetY;
        originY -= offsetY;

        originY += viewportConfig.previewOffsetY;
        height += viewportConfig.previewOffsetY;

        //避免预览图比 display rect 漏出部分
        if (originY > displayRect.top)
        {
            height -= originY - displayRect.top;
            originY = displayRect.top;
        }
        else if (height < displayRect.bottom)
        {
            originY -= height - displayRect.bottom;
            height = displayRect.bottom;
        }

        previewRect.set(originX, originY, width, height);

        if (!previewRect.equals(lastPreviewRect))
        {
            changes = true;
        }

        if (changes)
        {
            lastPreviewRect.set(previewRect);
        }

        return changes;
    }

    /**
     * 设置当前方向
     *
     * @param orientation
     */
    void setOrientation(int orientation)
    {
        this.orientation = orientation;
    }

    /**
     * 设置 surface size
     *
     * @param width
     * @param height
     */
    void setSurfaceSize(int width, int height)
    {
        // The display rect must be rebuilt first, because updatePreviewRect scales against it.
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        boolean isDisplayChanged = this.updateDisplayRect();
        boolean isPreviewChanged = this.updatePreviewRect();
        updateValidRect(isDisplayChanged, isPreviewChanged);
    }

    /**
     * 设置预览图大小
     *
     * @param previewSize
     */
    void setPreviewSize(MTCamera.PreviewSize previewSize)
    {
        this.previewSize = previewSize;
        // Only the preview rect depends on the preview size, so the display flag passed on is
        // false.
        boolean isPreviewChanged = updatePreviewRect();
        updateValidRect(false, isPreviewChanged);

    }

    void setNotifyImmediately(boolean notifyImmediately)
    {
        // Only stored; it takes effect on the next update.
        this.notifyImmediately = notifyImmediately;
    }

    /**
     * 设置 viewport config
     *
     * @param v
     */
    boolean setViewportConfig(MTCamera.PreviewParams v)
    {
        // Returns just the display change flag; a preview change is reported only through the
        // callback.
        viewportConfig = v;
        boolean isDisplayChanged = updateDisplayRect();
        boolean isPreviewChanged = updatePreviewRect();
        updateValidRect(isDisplayChanged, isPreviewChanged);
        return isDisplayChanged;
    }


    /**
     * Receives the results of updateValidRect; the rects passed are this helper's own instances
     * and change again on later updates.
     */
    interface RectCallback
    {

        /**
         * 物理坐标系和有效坐标系对应的 rectf 有变化
         *
         * @param rectF
         */
        void onValidRectFChanged(RectF rectF);

        /**
         * few ui change notify
         */
        void onValidRectChanged(RectF rectF, boolean isDisplayChanged, Rect displayRect,
                                boolean isPreviewChanged, Rect previewRect);
    }


}
