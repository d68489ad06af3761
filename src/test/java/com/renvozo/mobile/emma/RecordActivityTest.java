package com.renvozo.mobile.emma;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.renvozo.mobile.emma.utils.ApplicationHolder;
import com.renvozo.mobile.emma.utils.ContextHolder;
import com.renvozo.mobile.emma.utils.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        ContextHolder.setContext(app);
        SharePreferenceUtil.init();
    }

    @Test
    public void opensOnTheCurrentMonthWithNoCleansingYet() {
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();

        Calendar now = Calendar.getInstance();
        TextView yearMonth = activity.findViewById(R.id.txt_yearandmonth);
        assertEquals(now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1), yearMonth.getText().toString());
        TextView total = activity.findViewById(R.id.txt_total_clean_count);
        assertEquals("Cleansed 0 times", total.getText().toString());
        TextView last = activity.findViewById(R.id.txt_last_clean_time);
        assertEquals("Last cleansing: 2019-1-1", last.getText().toString());
        CalendarView calendar = activity.findViewById(R.id.calendarView);
        assertEquals(1, calendar.getChildCount());
    }
}
