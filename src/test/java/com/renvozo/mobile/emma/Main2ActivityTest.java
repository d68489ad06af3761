package com.renvozo.mobile.emma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.mobile.emma.utils.ApplicationHolder;
import com.renvozo.mobile.emma.utils.ContextHolder;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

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
    public void theWashGuideShowsItsWordsOnceAndGoesWhenDismissed() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialShowcaseView guide = guideOn(activity);
        assertTrue(guide.isShown());
        ViewGroup words = (ViewGroup) guide.getChildAt(0);
        assertEquals("Wet your face and apply cleanser before you start", ((TextView) words.getChildAt(0)).getText().toString());
        words.getChildAt(1).performClick();
        assertNull(guideOn(activity));

        Main2Activity again = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(guideOn(again));
    }

    private static MaterialShowcaseView guideOn(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof MaterialShowcaseView) {
                return (MaterialShowcaseView) decor.getChildAt(i);
            }
        }
        return null;
    }
}
