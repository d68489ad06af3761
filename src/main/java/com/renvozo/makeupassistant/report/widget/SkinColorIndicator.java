/*
 * Draws a six-segment skin tone bar with a wider pill-shaped marker over the current level and the
 * caption 你的肤色 inside the marker. All six level names appear underneath, the current one in black
 * and the rest in gray. The height is fixed at 45dp and onSizeChanged records the width. onDraw
 * recomputes every horizontal position from that width, with 6.5 step widths filling the view: six
 * segments plus a quarter-step margin on each side.
 */
package com.renvozo.makeupassistant.report.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.util.display.DensityUtil;

/**
 * 底部指示器效果
 */

public class SkinColorIndicator extends View {

    /**
     *  标题文字尺寸
     */
    private int titleTextSize;
    /**
     * 标签文字尺寸
     */
    private int labelTextSize;
    /**
     *  指示器高度
     */
    private int indicatorHeight;
    /**
     *  底部色带高度
     */
    private int barHeight;
    /**
     *  底部色带圆角半径
     */
    private int cornerRadius;
    /**
     * Vertical gap between the bottom of the marker and the top of the label line.
     */
    private int labelGap;
    /**
     * 肤色等级名称
     * 透白、白皙、自然、小麦、偏黑、黝黑
     */
    private String[] levelNames = new String[]{"透白", "白皙", "自然", "小麦", "偏黑", "黝黑"};
    /**
     * Colors for levels 0 to 5 from light to dark, indexed like levelNames.
     */
    private int[] levelColors = new int[6];
    /**
     *  肤色等级
     */
    private int skinLevel = 0;

    private Paint paint;
    private RectF rect;
    /**
     *  视图显示宽度
     */
    private int viewWidth;

    public SkinColorIndicator(Context context) {
        this(context, null);
    }

    public SkinColorIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinColorIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();
        init();
    }

    private void init() {
        levelColors[0] = Color.rgb(251, 219, 189);
        levelColors[1] = Color.rgb(247, 198, 156);
        levelColors[2] = Color.rgb(244, 181, 150);
        levelColors[3] = Color.rgb(236, 151, 108);
        levelColors[4] = Color.rgb(226, 120, 61);
        levelColors[5] = Color.rgb(200, 91, 30);

        titleTextSize = DensityUtil.dipToPx(11);
        labelTextSize = DensityUtil.dipToPx(12);
        barHeight = DensityUtil.dipToPx(13);
        indicatorHeight = DensityUtil.dipToPx(22);
        cornerRadius = DensityUtil.dipToPx(5.5F);
        labelGap = DensityUtil.dipToPx(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (skinLevel < 0 || skinLevel > 5) {
            return;
        }

        // With viewWidth 650 this gives stepWidth 100, indicatorWidth 150 and offset 25. Segment i
        // then spans 25 + 100i to 125 + 100i, and the marker at 100i to 100i + 150 is centered on
        // it.
        int stepWidth = (int) (viewWidth / 6.5F + 0.5F);
        int indicatorWidth = (int) (stepWidth * 1.5F);
        int offset = (indicatorWidth - stepWidth) / 2;
        // Centers the thinner bar vertically on the marker's height.
        int offsetTop = (indicatorHeight - barHeight) / 2;

        // Each end segment is a rounded rectangle stretched cornerRadius toward the middle. The
        // middle segments, drawn afterwards, cover that inner rounding, so only the outer ends
        // look rounded. The segment under the marker is skipped because the marker covers it.
        if (skinLevel != 0) {
            paint.setColor(levelColors[0]);
            rect.set(offset, offsetTop, offset + stepWidth + cornerRadius, offsetTop + barHeight);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
        if (skinLevel != 5) {
            paint.setColor(levelColors[5]);
            rect.set(viewWidth - offset - stepWidth - cornerRadius, offsetTop, viewWidth -
                    offset, offsetTop + barHeight);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        int startX = offset;
        for (int i = 1; i < 5; i++) {
            startX += stepWidth;
            if (skinLevel != i) {
                paint.setColor(levelColors[i]);
                rect.set(startX, offsetTop, startX + stepWidth, offsetTop + barHeight);
                canvas.drawRect(rect, paint);
            }
        }

        // 绘制指示器
        paint.setColor(levelColors[skinLevel]);
        // Marker left needs no offset term because its extra half step, split over both sides,
        // equals offset.
        int left = skinLevel * stepWidth;
        rect.set(left, 0, left + indicatorWidth, indicatorHeight);
        // A corner radius of half the height turns the marker into a pill.
        canvas.drawRoundRect(rect, indicatorHeight / 2, indicatorHeight / 2, paint);

        paint.setTextSize(titleTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFFFFFFFF);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = (fontMetrics.bottom + fontMetrics.top) / 2F;
        // Subtracting half of top plus bottom from the rect's center y puts the caption's glyphs
        // on the marker's vertical middle.
        int y = (int) (rect.centerY() - textHeight);
        canvas.drawText("你的肤色", rect.centerX(), y, paint);

        paint.setTextSize(labelTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics labelFontMetrics = paint.getFontMetrics();
        int labeTextHeight = (int) (labelFontMetrics.bottom - labelFontMetrics.top);
        // Each label baseline sits one full line height plus labelGap below the bottom of the
        // marker.
        int offsetY = indicatorHeight + labelGap + labeTextHeight;
        // The first label x is the middle of segment 0, and each step moves it to the middle of
        // the next segment.
        int offsetX = offset + (stepWidth / 2);
        for (int i = 0; i < 6; i++) {
            if (i == skinLevel) {
                paint.setColor(0xFF000000);
            } else {
                paint.setColor(Color.rgb(153, 153, 153));
            }
            canvas.drawText(levelNames[i], offsetX, offsetY, paint);
            offsetX += stepWidth;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 45dp, while the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DensityUtil.dipToPx(45), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Kept for onDraw, which derives every step size from it.
        viewWidth = w;
    }

    /**
     * Out-of-range values are clamped to 0 or 5.
     */
    public void setSkinColorLevel(@IntRange(from = 0, to = 5) int skinColorLevel) {
        skinLevel = skinColorLevel;
        if (skinLevel < 0) {
            skinLevel = 0;
        } else if (skinLevel >= 6) {
            skinLevel = 5;
        }

    }
}
