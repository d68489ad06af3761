/*
 * Builds and shows a dialog that picks a year, month and day on three wheels and reports the
 * chosen date through a callback. The wheels hold zero-based indices, so every read adds back 1 or
 * the year base. Whenever a wheel stops scrolling, refreshDate rewrites the title and rebuilds the
 * day wheel for the selected month's length. The static year fields are rewritten by each
 * showDatePicker call and are read by refreshDate and by the confirm handler.
 */
package com.renvozo.library.account.widget.date;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.date.wheel.AccountSdkWheelView;
import com.renvozo.library.account.widget.date.wheel.NumericWheelAdapter;
import com.renvozo.library.account.widget.date.wheel.WheelChangeListener;
import com.renvozo.library.util.device.DensityUtil;

import java.util.Calendar;

public class DatePickerHelper {

    /**
     * Number of years before the current one at which the year wheel starts; recomputed for each
     * dialog so the first year is 1900.
     */
    private static int yearOffset = 100;
    private static int currentYear = 0;

    /**
     * Zero-pads each part below 10 and joins the parts with the separator, so (2023, 5, "-") gives
     * "2023-05"; values of 10 or more are used as they are.
     */
    public static String formatDate(int year, int month, String spiltTag) {
        String currentYear = year + "";
        String currentMonth = month + "";

        if (year < 10) {
            currentYear = "0" + year;
        }
        if (month < 10) {
            currentMonth = "0" + month;
        }
        return currentYear + spiltTag + currentMonth;
    }

    public static void showDatePicker(Context mContext, int oldYear, int oldMonth, int oldDay, final OnDateSelectedListener listener) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        final Dialog dialog = new Dialog(mContext, R.style.accountsdk_dialog);
        View view = inflater.inflate(R.layout.accountsdk_dialog_select_date, null);
        final TextView tvTitle = (TextView) view.findViewById(R.id.tV_Select_Date_Title);
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // In 2024 the offset is 124, so the year wheel covers 1900 to 2024 and index 124 is the
        // current year.
        yearOffset = currentYear - 1900;

        final AccountSdkWheelView yearWheel = (AccountSdkWheelView) view.findViewById(R.id.year);
        yearWheel.setAdapter(new NumericWheelAdapter(currentYear - yearOffset, currentYear));

        final AccountSdkWheelView monthWheel = (AccountSdkWheelView) view.findViewById(R.id.month);
        // Indices 0 to 11 stand for months 1 to 12.
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        monthWheel.setCyclic(true);

        final AccountSdkWheelView dayWheel = (AccountSdkWheelView) view.findViewById(R.id.day);
        dayWheel.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));
        dayWheel.setCyclic(true);

        WheelChangeListener wheelChangeListener = new WheelChangeListener() {
            @Override
            public void onScrollingStarted(AccountSdkWheelView wheel) {
            }

            @Override
            public void onScrollingFinished(AccountSdkWheelView wheel) {
                refreshDate(yearWheel, monthWheel, dayWheel, tvTitle);
            }
        };
        // Index of oldYear: with offset 124 in 2024, 124 - (2024 - 1990) = 90, which maps back to
        // 1900 + 90 = 1990.
        yearWheel.setCurrentItem(yearOffset - (currentYear - oldYear));
        yearWheel.addScrollingListener(wheelChangeListener);
        // oldMonth is used directly as the index, so it is expected zero-based (0 = January),
        // unlike oldDay, which is one-based.
        monthWheel.setCurrentItem(oldMonth);
        monthWheel.addScrollingListener(wheelChangeListener);
        dayWheel.setCurrentItem(oldDay - 1);
        dayWheel.addScrollingListener(wheelChangeListener);
        // Runs once before showing so that the title and the number of days match the starting
        // date.
        refreshDate(yearWheel, monthWheel, dayWheel, tvTitle);

        // The up and down arrows move a wheel one item back or forward with animation.
        ImageButton imgBtnYearTop = (ImageButton) view.findViewById(R.id.imgBtn_year_top);
        imgBtnYearTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearWheel.scrollToItem(yearWheel.getCurrentItem() - 1, true);
            }
        });
        ImageButton imgBtnYearBottom = (ImageButton) view.findViewById(R.id.imgBtn_year_bottom);
        imgBtnYearBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearWheel.scrollToItem(yearWheel.getCurrentItem() + 1, true);
            }
        });
        ImageButton imgBtnMonthTop = (ImageButton) view.findViewById(R.id.imgBtn_month_top);
        imgBtnMonthTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthWheel.scrollToItem(monthWheel.getCurrentItem() - 1, true);
            }
        });
        ImageButton imgBtnMonthBottom = (ImageButton) view.findViewById(R.id.imgBtn_month_bottom);
        imgBtnMonthBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthWheel.scrollToItem(monthWheel.getCurrentItem() + 1, true);
            }
        });
        ImageButton imgBtnDayTop = (ImageButton) view.findViewById(R.id.imgBtn_day_top);
        imgBtnDayTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayWheel.scrollToItem(dayWheel.getCurrentItem() - 1, true);
            }
        });
        ImageButton imgBtnDayBottom = (ImageButton) view.findViewById(R.id.imgBtn_day_bottom);
        imgBtnDayBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayWheel.scrollToItem(dayWheel.getCurrentItem() + 1, true);
            }
        });
        dialog.getWindow().setGravity(Gravity.CENTER);
        Button btnOkDate = (Button) view.findViewById(R.id.btn_Select_Date_Submit);
        btnOkDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Converts indices back to values: year = base + index, with month and day made
                // one-based.
                listener.onDateSelected(currentYear - yearOffset + yearWheel.getCurrentItem(), monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
                dialog.dismiss();
            }
        });

        Button btnCanceledDate = (Button) view.findViewById(R.id.btn_Select_Date_Cancel);
        btnCanceledDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        float widthPercent;
        widthPercent = 0.829f;

        // The dialog takes 82.9% of the screen width, so a 1086 px wide screen gives 900 px.
        ViewGroup.LayoutParams dialogLayoutParams = new ViewGroup.LayoutParams((int) (DensityUtil.getScreenWidth(mContext) * widthPercent),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, dialogLayoutParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private static void refreshDate(AccountSdkWheelView yearWheel, AccountSdkWheelView monthWheel, AccountSdkWheelView dayWheel, TextView tvTitle) {
        // Same index-to-year mapping as the confirm handler.
        int year = currentYear - yearOffset + yearWheel.getCurrentItem();
        tvTitle.setText(year + "-" + String.format("%02d", monthWheel.getCurrentItem() + 1) + "-" + String.format("%02d", dayWheel.getCurrentItem() + 1));
        Calendar calendar = Calendar.getInstance();
        // Day is set to 1 before year and month change, so a current day such as 31 cannot roll
        // the calendar into the next month when a shorter month is chosen.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, currentYear - yearOffset + yearWheel.getCurrentItem());
        calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
        // For year 2024 with month index 1 (February) this gives 29.
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayWheel.setAdapter(new NumericWheelAdapter(1, maxDays, null));
        // Keeps the selected day within the new month: day 31 in a 30-day month moves to index 29,
        // which is day 30.
        dayWheel.scrollToItem(Math.min(maxDays, dayWheel.getCurrentItem() + 1) - 1, true);
    }

    /**
     * Receives the year, the one-based month and the one-based day when the user confirms.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

}
