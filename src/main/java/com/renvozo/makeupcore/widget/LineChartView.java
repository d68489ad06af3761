/*
 * Draws integer values as a line chart with optional horizontal rules, a straight or cubic
 * polyline, a gradient fill beneath it and ringed point markers, with a halo on the last visible
 * point. Setters change an option or the data and call refreshChart, which reruns prepareLayout to
 * reset paths, recompute pixel sizes and create a new animator, then requests layout and a redraw.
 * onDraw moves the origin down and builds the path once per layout, plotting each value at a
 * negative y so larger values sit higher. Width is computed from the step count and margins;
 * height is taken from the parent's spec.
 */
package com.renvozo.makeupcore.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class LineChartView extends View {
    /**
     * Milliseconds of animation per data point; eight points give 1200 ms.
     */
    private static final int DURATION_UNIT = 150;

    private int defaultStepSpace = 45;  // 每一等分的x轴间距,按dp转像素, 默认45
    private int stepSpace = defaultStepSpace;      // 每一等分的x轴间距,按dp转像素, 默认45
    private int defaultMargin = 20;     // 边距 默认20
    private int maxValue = 100;
    private int minValue = 20;
    private int defaultRulerSpace = 27; // 默认划线的y轴高度
    private int rulerSpace = defaultRulerSpace;    // 划线的y轴高度
    private int spacingDp = 8;          // 间隔,按dp转像素

    /**
     * Share of the measured height that valueToY spans from minValue to maxValue.
     */
    private float heightRatio = 0.618F; // 表格高度占空间高度比例

    private int lineColor = Color.parseColor("#9782ff");
    private float lineWidthDp = 1.5F; // 折线宽度,按dp转像素

    private int pointColor = Color.parseColor("#9782ff");
    private float pointSizeDp = 3.5F;// 点的尺寸,按dp转像素
    private float pointRingWidth = 1; // 点外环的宽度,按dp转像素
    /**
     * In dp, converted in drawPoints; setPointWidth resets it to pointSizeDp for values of 0 or
     * less.
     */
    private float pointSize = pointSizeDp;

    private int tableColor = Color.parseColor("#6ce7e7ea");
    private float tableWidthDp = 0.5F;  // 表格线宽,按dp转像素

    private int valueColor = tableColor;
    private float valueTextSize = 10f;  // Y轴数值文字大小,按sp转像素

    private int labelColor = Color.parseColor("#9782ff");

    private int gradientEndColor = Color.parseColor("#9c9782ff");   // 渐变区域结束色
    private int gradientStartColor = 0x0;   // 渐变区域开始色
    private int haloColor = Color.parseColor("#2c9782ff"); // 结束端光圈颜色
    private int backgroundColor = Color.parseColor("#ffffffff"); //背景颜色

    private float labelTextSize = 9f; // X轴标签文字大小,按sp转像素

    private boolean showTable = true;
    private boolean showFill = true;

    private boolean bezier = false;
    private boolean cubePoints = false;
    /**
     * Cleared by prepareLayout so the next onDraw rebuilds linePath and points once rather than
     * every frame.
     */
    private boolean pathReady = false;
    /**
     * When true, drawLine and drawPoints show only the part reached by animProgress.
     */
    private boolean animating = false;

    private List<ChartEntry> dataList = new ArrayList<>();
    private int contentBottom, contentTop;
    private Paint linePaint, pointPaint;
    private Paint tablePaint, valuePaint, labelPaint;
    private Paint fillPaint, dashPaint, dotPaint;
    private Path linePath, tablePath;
    private int stepWidth;
    private int tableLeft;
    private int gridWidth;
    private int marginX;
    private int spacing;
    /**
     * Sized to dataList by prepareLayout and filled by buildPath; slots are null until then, which
     * is why the draw loops stop at a null.
     */
    private Point[] points;
    private int viewWidth, viewHeight;

    private ValueAnimator animator;
    private float animProgress = 0;
    private boolean animRunning = false;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Rounds to the nearest pixel: 1.5 dp at density 3 gives 4.5 + 0.5 = 5 px.
     */
    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (density * dp + 0.5F);
    }

    private int spToPx(float sp) {
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5F);
    }

    private float getViewDrawHeight() {
        return getMeasuredHeight() * heightRatio;
    }

    private int getTableEnd() {
        // With the table shown a margin is added on each side: gridWidth 870 and margin 60 give
        // 990.
        if (showTable) {
            return gridWidth + marginX * 2;
        } else {
            return gridWidth;
        }
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(dpToPx(lineWidthDp));

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setColor(pointColor);

        tablePaint = new Paint();
        tablePaint.setAntiAlias(true);
        tablePaint.setStyle(Paint.Style.STROKE);
        tablePaint.setColor(tableColor);
        tablePaint.setStrokeWidth(dpToPx(tableWidthDp));

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(valueColor);
        valuePaint.setTextSize(spToPx(valueTextSize));

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(spToPx(labelTextSize));

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(dpToPx(pointRingWidth));

        dashPaint.setColor(lineColor);
        // Ten px drawn, ten px skipped, starting one px into the pattern.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 10}, 1);
        dashPaint.setPathEffect(dashPathEffect);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeWidth(dpToPx(0.5F));
        dotPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setColor(pointColor);
        dotPaint.setStyle(Paint.Style.FILL);

        linePath = new Path();
        tablePath = new Path();

        // Running the layout step here lets onDraw work before any data is set.
        prepareLayout();
    }

    /**
     * Maps the value linearly into the draw height and lifts it by contentBottom. Example: min 20,
     * max 100, value 60, measured height 400: 40 / 80 × 247.2 = 123.6, plus 60 px margin and 0.5
     * gives 184, which callers negate to draw above the origin.
     */
    private int valueToY(int value) {
        // 返回Y轴的像素值
        return (int) (Math.abs(value - minValue) * 100.0F / (Math.abs(maxValue - minValue) * 100.0F) * getViewDrawHeight() + contentBottom + 0.5F);
    }

    private void prepareLayout() {
        // Both paths are reset only here, since buildPath and drawTable append to them.
        linePath.reset();
        tablePath.reset();

        stepWidth = dpToPx(stepSpace);
        marginX = dpToPx(defaultMargin);
        spacing = dpToPx(spacingDp);

        tableLeft = marginX;
        // At least six steps wide, wider when the data needs more: margin 60px and step 135px give 870px.
        gridWidth = tableLeft + stepWidth * Math.max(6, dataList.size() - 1);

        // Top and bottom margins both equal the horizontal margin in pixels.
        contentTop = contentBottom = marginX;
        // A fresh array drops old points; buildPath refills it on the next draw.
        points = new Point[dataList.size()];

        createAnimator();
        pathReady = false;
    }

    /**
     * Runs from 0 to 1 after a 500 ms delay with ease in and out, redrawing on each frame through
     * postInvalidate.
     */
    private void createAnimator() {
        animator = ValueAnimator.ofFloat(0, 1).setDuration(dataList.size() * DURATION_UNIT);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animProgress = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Setting progress to 1 makes the following frame show the full line and all
                // points.
                animProgress = 1;
                animRunning = false;
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animProgress = 0;
                animRunning = true;
            }
        });
        animator.setStartDelay(500);
    }

    /**
     * 根据数据个数计算首个点的x坐标,不足4个时向右偏移
     */
    private int getPointX(int index) {
        // Called with the point count. Example with tableLeft and marginX 60 and stepWidth 135:
        // two points start at 60 + 60 + 270 = 390, four or more at 120; a hidden table puts the
        // start at tableLeft whatever the count.
        int x;
        if (index < 4)
            x = tableLeft + marginX + stepWidth * (4 - index);
        else {
            x = tableLeft + marginX;
        }
        if (!showTable) {
            x = tableLeft;
        }
        return x;
    }

    private void buildPath() {
        if (dataList.isEmpty()) {
            return;
        }
        final int pointCount = dataList.size();
        // The first x comes from the count; each later point is one step further right.
        int nextX = getPointX(pointCount);
        Point lastPoint = new Point();
        // y is negated because the canvas origin sits on the chart's baseline and y grows
        // downward.
        lastPoint.set(nextX, -valueToY(dataList.get(0).getValue()));
        // 循环填充每个点的坐标
        points[0] = lastPoint;
        linePath.moveTo(lastPoint.x, lastPoint.y);
        // A single point yields only a moveTo, so drawLine shows nothing and drawEndLine marks the
        // point instead.
        if (pointCount == 1) {
            pathReady = true;
            return;
        }
        for (int i = 1; i < pointCount; i++) {
            ChartEntry casEntry = dataList.get(i);
            Point currentPoint = new Point();
            nextX += stepWidth;
            currentPoint.set(nextX, -valueToY(casEntry.getValue()));
            if (bezier) {
                // Both control points sit halfway along the step, one at the previous y and one at
                // the current y, so the curve leaves and enters each point flat. Example: from
                // (390, -184) to (525, -250) the controls are (457, -184) and (457, -250).
                int controlX = lastPoint.x + stepWidth / 2;
                Point controlPoint1 = new Point();
                controlPoint1.set(controlX, lastPoint.y);
                Point controlPoint2 = new Point();
                controlPoint2.set(controlX, currentPoint.y);
                linePath.cubicTo(controlPoint1.x, controlPoint1.y,
                        controlPoint2.x, controlPoint2.y,
                        currentPoint.x, currentPoint.y);
            } else {
                linePath.lineTo(currentPoint.x, currentPoint.y);
            }
            points[i] = currentPoint;
            lastPoint = currentPoint;
        }
        pathReady = true;
    }

    private void drawEndLine(Canvas canvas) {
        if (points == null || points.length == 0) {
            return;
        }

        final int len = points.length;
        final Path path = new Path();

        // Runs from the last point straight down to the baseline y = 0.
        path.moveTo(points[len - 1].x, points[len - 1].y);
        path.lineTo(points[len - 1].x, 0);

        if (points.length == 1) {   // 点只有一个时,画最后一根虚线
            canvas.drawPath(path, dashPaint);
        }
    }

    // 画渐变背景
    private void drawGradient(Canvas canvas) {
        if (points == null || points.length == 0) {
            return;
        }
        final int len = points.length;
        final Path path = new Path();
        // The outline starts on the baseline under the first point, follows the points and returns
        // to the baseline under the last, enclosing the area under the line.
        path.moveTo(points[0].x, 0);

        for (int i = 0; i < len; i++) {
            final Point point = points[i];

            // Stops at the first missing point, since points may be only partly filled.
            if (point == null) {
                break;
            }
            path.lineTo(point.x, point.y);
        }

        path.lineTo(points[len - 1].x, 0);
        path.close();

        // The gradient runs vertically from y = getHeight() to y = 0 in translated coordinates,
        // start color to end color, repeating beyond that span.
        Shader mShader = new LinearGradient(0, getHeight(), 0, 0
                , gradientStartColor, gradientEndColor, Shader.TileMode.REPEAT);
        fillPaint.setShader(mShader);
        canvas.drawPath(path, fillPaint);
    }

    private void drawLine(Canvas canvas) {
        if (animating) {
            final Path linePathTemp = new Path();
            PathMeasure pathMeasure = new PathMeasure(linePath, false);
            // Example: a path 900 px long at progress 0.4 draws its first 360 px.
            float stop = pathMeasure.getLength() * animProgress;
            pathMeasure.getSegment(0, stop, linePathTemp, true);
            canvas.drawPath(linePathTemp, linePaint);
        } else {
            canvas.drawPath(linePath, linePaint);
        }
    }

    private void drawPoints(Canvas canvas) {
        if (points == null || points.length == 0) {
            return;
        }
        // With the default 3.5 dp at density 3: solid disc 13 px, halo 26 px, markers 11 px with
        // an 8 px white center, leaving a 3 px ring.
        int haloPadding = dpToPx(pointSize * 12f / 10);
        int haloTailPadding = dpToPx(pointSize * 25f / 10);
        float pSize = dpToPx(pointSize);
        int count = points.length;

        if (animating) {
            // Example: seven points at progress 0.5 reveal Math.round(3.5) = 4 points.
            count = Math.round(animProgress * points.length);
        }
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(pointColor);
        // The solid disc goes first and the larger translucent halo over it, both on the last
        // revealed point.
        canvas.drawCircle(points[count - 1].x, points[count - 1].y, haloPadding, pointPaint);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(haloColor);
        canvas.drawCircle(points[count - 1].x, points[count - 1].y, haloTailPadding, pointPaint);
        for (int i = 0; i < count; i++) {
            Point point = points[i];
            if (point == null) {
                return;
            }
            if (cubePoints) {
                // pointPaint still holds the halo color set above, and its stroke width is never
                // set.
                canvas.drawPoint(point.x, point.y, pointPaint);
            } else {
                pointPaint.setStyle(Paint.Style.FILL);
                pointPaint.setColor(pointColor);
                canvas.drawCircle(point.x, point.y, pSize, pointPaint);
                pointPaint.setStyle(Paint.Style.FILL);
                pointPaint.setColor(Color.WHITE);
                canvas.drawCircle(point.x, point.y, dpToPx(pointSize - pointRingWidth), pointPaint);
            }
        }
    }

    /**
     * Rules start at startYValue and step by rulerSpace while below maxValue + rulerSpace.
     * Example: min 20, max 100, ruler 27 gives rules at 20, 47, 74 and 101; 128 is not below 127.
     */
    private void drawTable(Canvas canvas) {
        final int startXPx = tableLeft;
        final int endXPx = getTableEnd();
        final int startYValue;
        final int stopYValue;
        // 最高值向上取整到rulerSpace的整数倍,再加高一格
        if (maxValue % rulerSpace > 0) {
            // Example: max 100, ruler 27: 100 % 27 = 19, so (3 + 1) × 27 + 27 = 135.
            stopYValue = (maxValue / rulerSpace + 1) * rulerSpace + defaultRulerSpace;  // 加高空间
        } else {
            stopYValue = maxValue / rulerSpace * rulerSpace + defaultRulerSpace;      // 加高空间
        }
        // A negative min is shifted by its Java remainder: -10 % 27 = -10 gives a start of 0,
        // while -30 % 27 = -3 gives -27.
        startYValue = minValue - (minValue >= 0 ? 0 : minValue % rulerSpace);
        final int endYValue = maxValue + rulerSpace;

        // stopYValue only positions a move, so it draws nothing by itself.
        tablePath.moveTo(startXPx, -valueToY(stopYValue));
        int currentYvalue = startYValue;
        // The do-while draws at least one rule even when the start already reaches endYValue.
        do {
            int yPx = -valueToY(currentYvalue);
            tablePath.moveTo(startXPx, yPx);
            tablePath.lineTo(endXPx, yPx);
            currentYvalue += rulerSpace;
        } while (currentYvalue < endYValue);
        canvas.drawPath(tablePath, tablePaint);
    }


    private void refreshChart() {
        // prepareLayout comes first so onMeasure sees the new gridWidth after requestLayout;
        // postInvalidate then triggers the rebuild in onDraw.
        prepareLayout();
        requestLayout();
        postInvalidate();
    }

    public void setShowTable(boolean show) {
        showTable = show;
        refreshChart();
    }

    public void setBezierLine(boolean bezierLine) {
        bezier = bezierLine;
        refreshChart();
    }

    public void setCubePoint(boolean cubePoint) {
        cubePoints = cubePoint;
        refreshChart();
    }

    public void setData(List<ChartEntry> entries) {
        // A null list throws; an empty list is ignored and the previous data stays. Entries are
        // copied into dataList, so later changes to the caller's list are not seen.
        if (entries == null) {
            throw new RuntimeException("dataList cannot is null!");
        }
        if ((!entries.isEmpty())) {
            dataList.clear();
            dataList.addAll(entries);
            refreshChart();
        }
    }

    public void setPointWidth(float pointWidth) {
        pointSize = (pointWidth <= 0 ? pointSizeDp : pointWidth);
        refreshChart();
    }

    public void setRulerYSpace(int space) {
        rulerSpace = (space > 0 ? space : defaultRulerSpace);
        refreshChart();
    }

    public void setStepSpace(int space) {
        // Values below 45 are raised to 45: 30 becomes 45, 60 stays 60.
        stepSpace = (space < defaultStepSpace ? defaultStepSpace : space);
        refreshChart();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 下移原点,之后按负的y值向上绘制
        canvas.drawColor(Color.TRANSPARENT);
        // Example: viewHeight 400, draw height 247.2 and margins of 60 give 200 + 367.2 / 2 =
        // 383.6 as the baseline.
        float viewHeight = this.viewHeight / 2F + (getViewDrawHeight() + contentTop + contentBottom) / 2F;
        canvas.translate(0, viewHeight);

        // The path is built here because valueToY needs the measured height.
        if (!pathReady) {
            buildPath();
        }

        if (showTable) {
            drawTable(canvas);
        }

        // Drawing order puts the fill over the line and the points last, on top of everything.
        drawLine(canvas);

        if (showFill) {
            drawGradient(canvas);
        }
        drawEndLine(canvas);
        drawPoints(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: gridWidth 870 with the table shown and margin 60 gives 990 + 60 = 1050 px, plus
        // padding.
        final int width = getTableEnd() + marginX + getPaddingLeft() + getPaddingRight();
        // Every mode uses the spec size as is.
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        // onDraw reads viewHeight to place the baseline; it stays 0 until the first size change.
        viewHeight = h;
    }

    /**
     * One chart value; only integers are plotted.
     */
    public static class ChartEntry {
        int value;

        public ChartEntry(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
