package com.renvozo.mobile.emma.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class CustomMonthView extends MonthView {

    private Paint textPaint = new Paint();
    private Paint circlePaint = new Paint();

    private float circleRadius = 0f;

    //不可或缺的构造函数
    public CustomMonthView(Context context) {
        super(context);

        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xffffffff);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(dpToPx(context, 14));

        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(0x3F000000);

        // Stored as whole pixels because dpToPx returns an int.
        circleRadius = dpToPx(getContext(), 17f);
    }

    /**
     * dp转px
     *
     * @param context context
     * @param dpVal   dp
     * @return int
     */
    static int dpToPx(Context context, float dpVal) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 14dp at density 2.75 gives 38.5
        // + 0.5, so 39.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Left empty, so this overload draws nothing.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Uses the same center as the circle overload below; the text sits a further mItemHeight / 10 lower.
        int centerX = x + mItemWidth / 2;
        int centerY = y - mItemHeight / 6;
        // mCurDayTextPaint is reset to black on every call, overriding any color set elsewhere.
        mCurDayTextPaint.setColor(Color.BLACK);

        mCurDayTextPaint.setFakeBoldText(true);
        mCurMonthTextPaint.setFakeBoldText(false);

        // Selected days use the white bold textPaint from the constructor. Other days pick mCurDayTextPaint for
        // today, mCurMonthTextPaint for the current month, and mOtherMonthTextPaint otherwise.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), centerX, centerY + mTextBaseLine + mItemHeight / 10, textPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    centerX,
                    centerY + mTextBaseLine + mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xFF9782FF);

        int centerX = x + mItemWidth / 2;
        int centerY = y - mItemHeight / 6;
        // Today gets mSelectedPaint, recolored just above; every other day gets the translucent circlePaint.
        canvas.drawCircle(centerX, centerY + mTextBaseLine, circleRadius, calendar.isCurrentDay() ? mSelectedPaint : circlePaint);
        return true;
    }

}
