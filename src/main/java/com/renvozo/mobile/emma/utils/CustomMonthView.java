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
    protected void a(Canvas canvas, Calendar calendar, int x, int y) {

    }

    @Override
    protected void a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Uses the same center as the circle overload below; the text sits a further v / 10 lower.
        int centerX = x + w / 2;
        int centerY = y - v / 6;
        // r is reset to black on every call, overriding any color set elsewhere.
        r.setColor(Color.BLACK);

        r.setFakeBoldText(true);
        h.setFakeBoldText(false);

        // Selected days use the white bold textPaint from the constructor. Other days pick r for
        // today, h for the current month, and i otherwise.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), centerX, centerY + this.x + v / 10, textPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    centerX,
                    centerY + this.x + v / 10,
                    calendar.isCurrentDay() ? r : calendar.isCurrentMonth() ? h : this.i);
        }
    }

    @Override
    protected boolean a(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        o.setStyle(Paint.Style.FILL);
        o.setColor(0xFF9782FF);

        int centerX = x + w / 2;
        int centerY = y - v / 6;
        // Today gets o, recolored just above; every other day gets the translucent circlePaint.
        canvas.drawCircle(centerX, centerY + this.x, circleRadius, calendar.isCurrentDay() ? o : circlePaint);
        return true;
    }

}
