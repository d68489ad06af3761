/*
 * Draws a text label centered over a progress bar and keeps that label in mText. The label is
 * either a percentage set by setProgress or a state string picked by setText(int). State 1 marks
 * the bar paused, which blocks progress and label updates until another state or setPaused(false)
 * clears it. The state strings are static and shared by all instances, and each constructor
 * reloads six of them from resources. The *WithText methods copy the current label into a caller's
 * TextView.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvozo.business.ads.core.AdResources;
import com.renvozo.library.util.display.DensityUtils;

/**
 * 实现自定义的样式和文字的 进度条
 *
 *
 * 0：now,立刻下载       1:continue ,继续
 * 2:connect,连接中     3:install 安装   4：open 打开   5:connect
 * 6:failed   连接失败
 */
public class MtbProgress extends ProgressBar {
    /**
     * Shared across every instance; constructing any bar overwrites the first six from resources,
     * while the last three are not assigned in this class.
     */
    public static String textDownNow = "";
    public static String textDownContinue = "";
    public static String textDownInstall = "";
    public static String textDownOpen = "";
    public static String textDownConnect = "";
    public static String textDownFailed = "";
    public static String textRetry = "";
    public static String textResume = "";
    public static String textCancel = "";

    private Paint mPaint;//文字画笔
    private String mText;//文字
    private Rect mTextBounds; //文字边界
    private boolean mShowText = true; //是否显示文字，默认显示
    private boolean mPaused = false; //是否是暂停状态

    public MtbProgress(Context context) {
        super(context);
        initResources();
    }

    public MtbProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public MtbProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    /**
     * Called by each constructor after the superclass constructor, giving a white paint with 13dp
     * text converted to pixels.
     */
    private void initResources() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(DensityUtils.dipToPx(13.0F));
        mTextBounds = new Rect();
        textDownNow =  getResources().getString(AdResources.string.mtb_core_text_down_now);
        textDownContinue =  getResources().getString(AdResources.string.mtb_core_text_down_continue);
        textDownInstall =  getResources().getString(AdResources.string.mtb_core_text_down_install);
        textDownOpen =  getResources().getString(AdResources.string.mtb_core_text_down_open);
        textDownConnect =  getResources().getString(AdResources.string.mtb_core_text_down_connect);
        textDownFailed =  getResources().getString(AdResources.string.mtb_core_text_down_failed);
    }

    private void setText(String text) {
        mText = text;
    }

    /**
     * The TextView gets mText after setProgress; while paused that is still the old label, so
     * setProgressWithText(50, tv) after state 1 keeps showing the continue text.
     */
    public void setProgressWithText(int progress, TextView textView) {
        setProgress(progress);
        textView.setText(mText);
    }

    public boolean isPaused() {
        return mPaused;
    }

    /**
     * Picks the label for the state, then copies it to the caller's TextView so both show the same
     * text.
     */
    public void setStateWithText(int state, TextView textView) {
        setText(state);
        textView.setText(mText);
    }

    public void setText(int state) {
        // Pause is cleared at the start of every call, so any state except 1, including an unknown
        // one, unpauses the bar.
        mPaused = false;
        switch (state) {
            case 0:
                mText = textDownNow;
                break;
            case 1:
                mPaused = true;
                mText = textDownContinue;
                break;
            // States 2 and 5 both show the connecting label.
            case 2:
                mText = textDownConnect;
                break;
            case 3:
                mText = textDownInstall;
                break;
            case 4:
                mText = textDownOpen;
                break;
            case 5:
                mText = textDownConnect;
                break;
            case 6:
                mText = textDownFailed;
                break;
            case 7:
                mText = textRetry;
                break;
            case 8:
                mText = textResume;
                break;
            case 9:
                mText = textCancel;
                break;
            // An unknown state leaves the label unchanged but has still cleared the pause above.
            default:
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowText) {
            //获取文字的边界  参数1:文字 参数2:起始字符的索引值 参数3：结束索引 参数4：mTextBounds 文字的边框
            mPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
            // Integer arithmetic runs before the float conversion: a width of 200 and text width
            // of 61 give (200 - 61) / 2 = 69.
            float x = (getMeasuredWidth() - mTextBounds.width()) / 2;
            // y is the text baseline; a height of 40 and text height of 14 give (40 + 14) / 2 =
            // 27, roughly centering the glyphs vertically.
            float y = (getMeasuredHeight() + mTextBounds.height()) / 2;
            canvas.drawText(mText , x, y, mPaint);
        }
    }

    @Override
    public void setProgress(int progress) {
        // While paused, neither the bar nor the label moves; otherwise setProgress(42) sets the
        // label to "42%" and then updates the bar.
        if(!mPaused) {
            setText(progress + "%");
            super.setProgress(progress);
        }
    }

    /**
     * 设置暂停状态
     *
     * @param paused
     */
    public void setPaused(boolean paused) {
        // The label is not changed here; a later setText(int) resets this flag anyway.
        mPaused = paused;
    }


    /**
     * 设置是否在进度条中显示文字
     *
     * @param show
     */
    public void setShowText(boolean show) {
        // This only affects text drawn on the bar itself, not the TextView copies, and shows on
        // the next draw.
        mShowText = show;
    }
}
