/*
 * Draws a skin tone marker: a circle filled with the current level's color and its name in white,
 * a small downward triangle under it, and below that a rounded gradient bar with the lightest and
 * darkest level names at its two ends. onMeasure fixes the height at 70dp and derives three values
 * from the measured width: the bar width, the x of level 0 and the step between levels. onDraw
 * reads these values, so positions are valid only after a measure pass. setSkinColorLevel clamps
 * the level to 0..5 and requests a redraw.
 */
package com.renvozo.makeupassistant.report.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.util.display.DensityUtil;

/**
 * 肤色气泡效果
 */

public class SkinColorBubble extends View {

    /**
     * 半径
     */
    private int bubbleRadius;
    /**
     * 文字大小
     */
    private int textSize;
    /**
     *  三角箭头与底部色带的间距
     */
    private int indicatorOffset;
    /**
     *  底部色带的高度
     */
    private int indicatorHeight;
    /**
     * 圆角半径
     */
    private int cornerRadius;
    /**
     * Text size of the two end labels under the bar; textSize is used for the name inside the
     * circle.
     */
    private int labelTextSize;
    /**
     *  视图显示宽度
     */
    private int viewWidth;
    /**
     *  底部氛围色带的宽度
     */
    private int contentWidth;
    /**
     *  相邻等级之间的间距
     */
    private int stepWidth;
    /**
     * Gap added below the bar top when placing the baselines of the end labels.
     */
    private int labelGap;

    /**
     * 肤色等级名称
     * 透白、白皙、自然、小麦、偏黑、黝黑
     */
    private String[] levelNames = new String[]{"透白", "白皙", "自然", "小麦", "偏黑", "黝黑"};
    /**
     * 等级对应的颜色值
     */
    private int[] levelColors = new int[6];
    /**
     * 肤色等级
     */
    private int skinLevel = 0;

    private Paint paint;

    private RectF rect;

    /**
     * 绘制底部的三角形区域
     */
    private Path trianglePath;
    /**
     * X center of level 0, set in onMeasure as the bar's left edge plus 4dp; each higher level
     * moves right by stepWidth.
     */
    private int startX;

    public SkinColorBubble(Context context) {
        this(context, null);
    }

    public SkinColorBubble(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinColorBubble(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();
        trianglePath = new Path();
        init();
    }

    /**
     * Fills the six level colors from light to dark, in the same order as levelNames, and converts
     * the fixed dp sizes to pixels once.
     */
    private void init() {
        levelColors[0] = Color.rgb(251, 219, 189);
        levelColors[1] = Color.rgb(247, 198, 156);
        levelColors[2] = Color.rgb(244, 181, 150);
        levelColors[3] = Color.rgb(236, 151, 108);
        levelColors[4] = Color.rgb(226, 120, 61);
        levelColors[5] = Color.rgb(200, 91, 30);

        bubbleRadius = DensityUtil.dipToPx(22);
        textSize = DensityUtil.dipToPx(15);
        labelTextSize = DensityUtil.dipToPx(10);
        indicatorOffset = DensityUtil.dipToPx(5);
        indicatorHeight = DensityUtil.dipToPx(4);
        cornerRadius = DensityUtil.dipToPx(2);
        labelGap = DensityUtil.dipToPx(3);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        if (skinLevel < 0 || skinLevel > 5) {
            return;
        }

        paint.setColor(levelColors[skinLevel]);
        // Marker x for the level. For example, with viewWidth 1000 and 4dp as 12px, onMeasure
        // gives startX 162 and stepWidth 135, so level 5 lands at 162 + 675 = 837, which is 13px
        // inside the bar's right end at 850.
        int x = startX + (stepWidth * +skinLevel);
        int y = bubbleRadius;
        canvas.drawCircle(x, y, bubbleRadius, paint);

        // The circle touches the top of the view, so its bottom edge is at twice the radius. The
        // triangle spans from 2dp above that edge, overlapping the circle, to 4dp below it, and
        // the bar starts indicatorOffset under the tip.
        int offsetY = bubbleRadius * 2;
        trianglePath.reset();
        trianglePath.moveTo(x - DensityUtil.dipToPx(6), offsetY - DensityUtil.dipToPx(2));
        trianglePath.lineTo(x + DensityUtil.dipToPx(6), offsetY - DensityUtil.dipToPx(2));
        trianglePath.lineTo(x, offsetY + DensityUtil.dipToPx(4));
        trianglePath.close();
        canvas.drawPath(trianglePath, paint);

        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFFFFFFFF);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // top is negative and bottom is positive, so half their sum is the offset from the
        // baseline to the glyph middle; subtracting it from y centers the name vertically in the
        // circle.
        float textHeight = (fontMetrics.bottom + fontMetrics.top) / 2F;
        int textY = (int) (y - textHeight);
        canvas.drawText(levelNames[skinLevel], x, textY, paint);

        // 底部氛围线
        LinearGradient gradient = new LinearGradient(0, offsetY + DensityUtil.dipToPx(4) +
                indicatorOffset, viewWidth, offsetY +
                DensityUtil.dipToPx(4) + indicatorOffset, Color.rgb(251, 219, 189), Color.rgb
                (187, 95, 43), Shader.TileMode.MIRROR);
        // The gradient spans the full view width rather than just the bar, so the bar shows only
        // the middle part of the color range.
        paint.setShader(gradient);
        // Centers the bar; onMeasure uses the same left edge when it computes startX.
        int left = (viewWidth - contentWidth) / 2;
        rect.set(left, offsetY + DensityUtil.dipToPx(4) + indicatorOffset, left +
                contentWidth, offsetY + DensityUtil.dipToPx(4) + indicatorOffset + indicatorHeight);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        // Clears the shader so the labels are drawn in plain gray instead of the gradient.
        paint.setShader(null);
        paint.setTextSize(labelTextSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.rgb(102, 102, 102));
        Paint.FontMetrics labelFontMetrics = paint.getFontMetrics();
        // Full line height of the label font; each label baseline sits one text height plus
        // labelGap below the bar top.
        int labeTextHeight = (int) (labelFontMetrics.bottom - labelFontMetrics.top);
        canvas.drawText(levelNames[0], left, offsetY + DensityUtil.dipToPx(4) + indicatorOffset +
                labeTextHeight + labelGap, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(levelNames[levelNames.length - 1], left + contentWidth, offsetY +
                DensityUtil.dipToPx(4) + indicatorOffset + labeTextHeight + labelGap, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 70dp whatever the parent asks, while the width spec passes
        // through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DensityUtil.dipToPx(70), MeasureSpec
                .EXACTLY));
        viewWidth = getMeasuredWidth();

        contentWidth = (int) (viewWidth * 0.7f);
        startX = (viewWidth - contentWidth) / 2 + DensityUtil.dipToPx(4);
        // The 8dp taken off is the 4dp inset at each end, and five steps separate the six levels,
        // so level 5 sits 4dp plus any rounding leftover inside the right end.
        stepWidth = (contentWidth - DensityUtil.dipToPx(8)) / 5;
    }

    /**
     * Out-of-range values are clamped to the nearest end rather than rejected, and postInvalidate
     * allows this to be called from a non-UI thread.
     */
    public void setSkinColorLevel(@IntRange(from = 0, to = 5) int skinColorLevel) {
        skinLevel = skinColorLevel;
        if (skinLevel < 0) {
            skinLevel = 0;
        } else if (skinLevel > 5) {
            skinLevel = 5;
        }

        postInvalidate();
    }
}
