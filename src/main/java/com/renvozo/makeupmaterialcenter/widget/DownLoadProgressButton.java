/*
 * A plain View that paints a rounded download bar whose look depends on a DownloadState and a
 * progress value from 0 to 100. Colours come from XML attributes with fallbacks, and the paints
 * are built from them once, at construction. setProgress clamps the value, records the state and
 * asks for a redraw. onDraw then picks the background colour for the state and, only while
 * downloading, paints a fill from the left edge. When the parent gives no exact size, fixed
 * dimension resources set it.
 */
package com.renvozo.makeupmaterialcenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.makeupcore.bean.download.DownloadState;
import com.renvozo.makeupmaterialcenter.R;

/**
 * 下载按钮
 */

public class DownLoadProgressButton extends View {

    private int minProgress = 0;
    private int maxProgress = 100;
    /**
     * Kept between minProgress and maxProgress by setProgress; read and written under this
     * object's lock.
     */
    private int progress = minProgress;

    /**
     * Radius in pixels, used for the corners of both the background and the fill.
     */
    private int cornerRadius = 1;

    private int startColor;
    private int loadingColor;
    private int endColor;
    /**
     * Colour of the downloading fill; the other three are background colours for INIT, DOWNLOADING
     * and FINISH.
     */
    private int progressColor;

    /**
     * Reused on every draw, so onDraw creates no new rectangles.
     */
    private RectF backgroundRect = new RectF();
    private RectF progressRect = new RectF();

    private Paint backgroundPaint;
    private Paint progressPaint;

    private DownloadState downloadState = DownloadState.INIT;

    public DownLoadProgressButton(Context context) {
        this(context, null);
    }

    public DownLoadProgressButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadProgressButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads the colours and then builds the paints, so both are ready before the first draw.
        readAttributes(attrs);
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(startColor);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * 绘制初始状态
     */
    private void drawInitState(Canvas canvas) {
        backgroundRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
    }

    /**
     * 绘制进行状态
     */
    private void drawDownloading(Canvas canvas) {
        backgroundRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
        // The fill width is a share of the canvas width. For example, width 300 and progress 42
        // give 300 / 100 × 42 = 126 pixels.
        float progressWidth = canvas.getWidth() / (float) maxProgress * progress;
        progressRect.set(0, 0, progressWidth, canvas.getHeight());
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
    }

    /**
     * 绘制完成状态
     */
    private void drawFinished(Canvas canvas) {
        backgroundRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
    }

    /**
     * 设置进度
     *
     * @param value 进度
     */
    public synchronized void setProgress(int value, DownloadState state) {
        // Values below 0 become 0 and values above maxProgress become maxProgress, so -5 is stored
        // as 0 and 150 as 100.
        if (value < 0) {
            value = 0;
        }
        if (value > maxProgress) {
            value = maxProgress;
        }
        if (value <= maxProgress) {
            progress = value;
            downloadState = state;
            // postInvalidate queues a redraw and may be called from a non-UI thread, so download
            // callbacks can update the bar directly.
            postInvalidate();
        }
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (downloadState) {
            case INIT:
                // The background paint is shared by all states, so its colour is set again before
                // each state is drawn.
                backgroundPaint.setColor(startColor);
                drawInitState(canvas);
                break;
            case DOWNLOADING:
                backgroundPaint.setColor(loadingColor);
                drawDownloading(canvas);
                break;
            case FINISH:
                backgroundPaint.setColor(endColor);
                drawFinished(canvas);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                break;
            // For AT_MOST and UNSPECIFIED the size comes from dimension resources, regardless of
            // any upper bound from the parent.
            default:
                widthSize = getResources().getDimensionPixelSize(R.dimen.material_download_inside_page_button_width);
                break;
        }
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                break;
            default:
                heightSize = getResources().getDimensionPixelSize(R.dimen.material_download_inside_page_button_height);
                break;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * 获取属性
     * @param attrs AttributeSet属性集
     */
    private void readAttributes(@Nullable AttributeSet attrs){
        // Attributes missing from the XML fall back to the default colours given below.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DownLoadProgressButton);
        try {
            startColor = typedArray.getColor(R.styleable.DownLoadProgressButton_PBstartColor, Color.parseColor("#9782ff"));
            loadingColor = typedArray.getColor(R.styleable.DownLoadProgressButton_PBloadingColor, Color.parseColor("#f2f2f2"));
            endColor = typedArray.getColor(R.styleable.DownLoadProgressButton_PBendColor, Color.BLACK);
            progressColor = typedArray.getColor(R.styleable.DownLoadProgressButton_PBprogressColor, Color.BLACK);
        } finally {
            // Recycled in finally, so the TypedArray is released even if reading a colour throws.
            typedArray.recycle();
        }
        // Must run after the colours are read, because the paints take startColor and
        // progressColor.
        initPaints();
    }

}
