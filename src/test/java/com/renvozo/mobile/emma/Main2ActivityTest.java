package com.renvozo.mobile.emma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.mobile.emma.utils.AlarmsSetting;
import com.renvozo.mobile.emma.utils.ApplicationHolder;
import com.renvozo.mobile.emma.utils.ContextHolder;
import com.renvozo.mobile.emma.utils.dialog.week.WeekAdapter;
import com.renvozo.mobile.emma.utils.dialog.week.WeekPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        ContextHolder.setContext(app);
    }

    @Test
    public void withBluetoothUnavailableTheDeviceShowsDisconnectedAndAsksToTurnItOn() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();

        TextView status = activity.findViewById(R.id.tv_ble_status);
        assertEquals("Not connected", status.getText().toString());
        TextView id = activity.findViewById(R.id.tv_emma_id);
        assertEquals("Tap to reconnect", id.getText().toString());

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }

    @Test
    public void turningTheWashReminderOnSchedulesIt() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();

        activity.findViewById(R.id.btn_wash_remind).performClick();

        JobScheduler scheduler = activity.getSystemService(JobScheduler.class);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        assertEquals(AlarmJobService.class.getName(),
                scheduler.getAllPendingJobs().get(0).getService().getClassName());
    }

    @Test
    public void leavingTheRepeatDaysWithTheBackKeyKeepsTheDaysAsTheyWere() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        AlarmsSetting setting = new AlarmsSetting(activity);
        setting.setRepeatDays(WeekAdapter.ALL_DAYS);
        WeekPickerDialog picker = WeekPickerDialog.create(activity, setting);
        picker.show();

        ListView days = picker.findViewById(R.id.week_listview);
        days.getAdapter().getView(0, null, days).findViewById(R.id.week_item_text).performClick();
        picker.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(WeekAdapter.ALL_DAYS, setting.getRepeatDays());
    }
}
