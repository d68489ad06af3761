/*
 * Shows a calendar of device usage records and the records for a chosen day, read from the shared
 * DeviceDataManager singleton. Picking a day looks up that day's records and lists one row per
 * mode that has both a level and a duration, or an empty view when nothing matches. Each resume
 * installs a finish listener and calls syncIfStale; when that finishes, the activity requests the
 * current month from the server and, through ThreadUtil, refreshes the total count and last-sync
 * text. Moving to another month requests that month's records. Records are saved to the database
 * on pause.
 */
package com.renvozo.mobile.emma;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.renvozo.mobile.emma.utils.DeviceDataManager;
import com.renvozo.mobile.emma.utils.Logger;
import com.renvozo.mobile.emma.utils.RecorderView;
import com.renvozo.mobile.emma.utils.SharePreferenceUtil;
import com.renvozo.mobile.emma.utils.ThreadUtil;
import com.renvozo.mobile.emma.utils.UsageRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class RecordActivity extends BaseActivity implements DeviceDataManager.SyncListener {

    private CalendarView calendarView;
    private TextView yearMonthText;
    private TextView totalCountText;
    private TextView lastCleanTimeText;
    /**
     * recordContent holds the rows for the selected day and emptyView replaces it when there are
     * none; showRecords always sets the two to opposite visibilities.
     */
    private ViewGroup recordContent, emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResource.Layout.activity_record);
        initViews();
        setTitle(AppResource.Strings.tv_remind_record);

        yearMonthText = findViewById(AppResource.Id.txt_yearandmonth);
        totalCountText = findViewById(AppResource.Id.txt_total_clean_count);
        lastCleanTimeText = findViewById(AppResource.Id.txt_last_clean_time);

        recordContent = findViewById(AppResource.Id.recoder_content);
        emptyView = findViewById(AppResource.Id.empty_view);
        // Starts hidden so nothing appears before a day is selected; showRecords decides between
        // the two views later.
        emptyView.setVisibility(View.GONE);
        // Shows zero until the finish listener in refreshData replaces it with the size of the
        // manager's full record list.
        totalCountText.setText(String.format(getString(AppResource.Strings.str_total_clean_count), "0"));
        showLastCleanTime();
        initCalendar();
        // After this, a finished sync calls onSyncDone, which redraws the last-sync text bound
        // above.
        registerRecordListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Asks the manager to write its records to the database each time the screen goes to the
        // background.
        DeviceDataManager.getInstance().saveRecordsToDb();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning to this screen triggers another
        // staleness check and month load.
        refreshData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Null or empty input hides the list and shows the empty view. Otherwise old rows are removed
     * before new ones are added, so choosing another day replaces the list instead of appending to
     * it.
     */
    private void showRecords(ArrayList<UsageRecord> records) {
        Logger.logInfo("updateui rs=" + records);
        if (records == null || records.size() == 0) {
            recordContent.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        emptyView.setVisibility(View.GONE);
        recordContent.setVisibility(View.VISIBLE);
        recordContent.removeAllViews();
        addRecorderViews(records);
        recordContent.invalidate();
    }


    private void showLastCleanTime() {
        // The stored value is epoch milliseconds, and 0 means no time has been saved yet.
        long time = SharePreferenceUtil.getLong("last_getrecord_time", 0);
        if (lastCleanTimeText == null) return;

        if (time == 0) {
            // With no stored time, a fixed fallback date is shown instead of the epoch start.
            lastCleanTimeText.setText(String.format(getString(AppResource.Strings.str_last_clean_time), "2019", "1", "1"));
        } else {
            Logger.logInfo("updateLastSyncTime time=" + time);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            // Calendar.MONTH is zero-based, so one is added: a stored time in March gives MONTH 2
            // and displays 3.
            lastCleanTimeText.setText(String.format(getString(AppResource.Strings.str_last_clean_time), ""
                    + cal.get(Calendar.YEAR),
                    "" + (cal.get(Calendar.MONTH) + 1),
                    "" + (cal.get(Calendar.DAY_OF_MONTH))));
        }
    }


    /**
     * Neither callback touches the UI. Newly loaded records appear only when a day is next
     * selected, because selection reads them back through findRecordsByDate.
     */
    private void loadDataFromServer(String date) {
        Logger.logInfo("getDataFromServer date = " + date);
        // The callback is set before the request so the result of this load reaches it.
        DeviceDataManager.getInstance().setLoadCallback(new DeviceDataManager.ResultCallback() {
            @Override
            public void onFailure() {
                Logger.logError("get from server failed!");
            }

            @Override
            public void onSuccess() {
                Logger.logInfo("get from server success!");
                DeviceDataManager.getInstance().logAllRecords();
            }
        });
        DeviceDataManager.getInstance().loadRecordsForMonth(date);
    }

    /**
     * Only the first record in the list is used. Each of its four model/value pairs adds a row
     * when both numbers are non-zero. The value is split into whole minutes and the leftover: a
     * value of 125 gives "2" and "5".
     */
    private void addRecorderViews(ArrayList<UsageRecord> records) {
        //shengbo
        UsageRecord rs = records.get(0);
        // A zero level or a zero duration leaves out the row for this mode entirely.
        if (rs.model1 != 0 && rs.value1 != 0) {
            RecorderView v1 = new RecorderView(this);
            String title = getResources().getString(AppResource.Strings.str_model_shengbo);
            String level = String.format(getResources().getString(AppResource.Strings.str_model_level), rs.model1 + "");
            String mins = (rs.value1 / 60) + "";
            String secs = (rs.value1 % 60) + "";
            v1.setInfo(title, level,
                    String.format(getResources().getString(AppResource.Strings.str_model_time), mins, secs));
            recordContent.addView(v1);
        }

        //daochu
        if (rs.model2 != 0 && rs.value2 != 0) {
            RecorderView v2 = new RecorderView(this);
            String title = getResources().getString(AppResource.Strings.str_model_daochu);
            String level = String.format(getResources().getString(AppResource.Strings.str_model_level), rs.model2 + "");
            String mins = (rs.value2 / 60) + "";
            String secs = (rs.value2 % 60) + "";
            v2.setInfo(title, level,
                    String.format(getResources().getString(AppResource.Strings.str_model_time), mins, secs));
            recordContent.addView(v2);
        }

        //daoru
        if (rs.model3 != 0 && rs.value3 != 0) {
            RecorderView v3 = new RecorderView(this);
            String title = getResources().getString(AppResource.Strings.str_model_daoru);
            String level = String.format(getResources().getString(AppResource.Strings.str_model_level), rs.model3 + "");
            String mins = (rs.value3 / 60) + "";
            String secs = (rs.value3 % 60) + "";
            v3.setInfo(title, level,
                    String.format(getResources().getString(AppResource.Strings.str_model_time), mins, secs));
            recordContent.addView(v3);
        }

        //anmo
        if (rs.model4 != 0 && rs.value4 != 0) {
            RecorderView v4 = new RecorderView(this);
            String title = getResources().getString(AppResource.Strings.str_model_anmo);
            String level = String.format(getResources().getString(AppResource.Strings.str_model_level), rs.model4 + "");
            String mins = (rs.value4 / 60) + "";
            String secs = (rs.value4 % 60) + "";
            v4.setInfo(title, level,
                    String.format(getResources().getString(AppResource.Strings.str_model_time), mins, secs));
            recordContent.addView(v4);
        }
    }

    /**
     * The finish listener is installed before syncIfStale is called, so it is in place whenever
     * the manager reports completion.
     */
    private void refreshData() {
        DeviceDataManager.getInstance().setFinishListener(new DeviceDataManager.FinishListener() {
            @Override
            public void onFinished() {

                //finished
                SimpleDateFormat ft = new SimpleDateFormat("yyyyMM");
                loadDataFromServer(ft.format(Calendar.getInstance().getTime()));
                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logInfo("loading finished");
                        // The total is the size of the manager's whole record list, not just the
                        // current month's records.
                        totalCountText.setText(String.format(getString(AppResource.Strings.str_total_clean_count),
                                "" + DeviceDataManager.getInstance().getAllRecords().size()));
                        showLastCleanTime();
                    }
                });

            }
        });
        DeviceDataManager.getInstance().syncIfStale(true);
    }

    /**
     * A month change reloads that month from the server, while a day selection only reads records
     * the manager already holds. The header starts at today's year and month.
     */
    private void initCalendar() {
        calendarView = (CalendarView) findViewById(AppResource.Id.calendarView);
        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                String ym = String.format(getResources().getString(AppResource.Strings.str_calendar_yearandmonth), year + "", month + "");
                yearMonthText.setText(ym);
                // Pads single-digit months so the key is always a four-digit year followed by two
                // month digits: month 7 becomes "07", and month 12 stays "12".
                if (month < 10) {
                    loadDataFromServer(year + "0" + month);
                } else {
                    loadDataFromServer(year + "" + month);
                }
            }
        });
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                Logger.logInfo("当前选中的日期：" + calendar.getYear() + "年"
                        + calendar.getMonth() + "月"
                        + calendar.getDay() + "日");
                String ym = String.format(getResources().getString(AppResource.Strings.str_calendar_yearandmonth),
                        calendar.getYear() + "", calendar.getMonth() + "");
                yearMonthText.setText(ym);
                Calendar cal = Calendar.getInstance();
                // The widget's month is one-based, as the padding above assumes, while
                // java.util.Calendar's is zero-based, hence the minus one.
                cal.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
                ArrayList<UsageRecord> records = DeviceDataManager.getInstance().findRecordsByDate(cal.getTime());
                showRecords(records);
            }

            // Taps outside the widget's range are ignored.
            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
            }
        });

        Calendar cal = Calendar.getInstance();
        String ym = String.format(getResources().getString(AppResource.Strings.str_calendar_yearandmonth),
                cal.get(Calendar.YEAR) + "",
                (cal.get(Calendar.MONTH) + 1) + "");
        yearMonthText.setText(ym);
    }

    private void registerRecordListener() {
        DeviceDataManager.getInstance().setSyncListener(this);
    }

    @Override
    public void onSyncDone() {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                showLastCleanTime();
            }
        });
    }

}
