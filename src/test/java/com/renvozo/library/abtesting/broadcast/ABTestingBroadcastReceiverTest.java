package com.renvozo.library.abtesting.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ABTestingBroadcastReceiverTest {

    @Test
    public void getCodeBroadcastAnswersWithTheStoredCodes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("sp_sessional_ab", Context.MODE_PRIVATE).edit()
                .putString("sessional_data", "{\"ab_codes\":[{\"code\":7,\"count\":1,\"status\":1,\"lr\":0},"
                        + "{\"code\":9,\"count\":0,\"status\":5,\"lr\":0}],\"timeout\":0}")
                .commit();
        final List<String> answers = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                answers.add(intent.getStringExtra("data"));
            }
        }, new IntentFilter("com.renvozo.library.abtesting.ACTION_ABTESTING_INFO"));

        // The manifest's receiver takes the app's broadcast.
        context.sendBroadcast(new Intent("com.renvozo.library.abtesting.ACTION_GET_ABTESTING_CODE")
                .setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        JSONArray codes = new JSONObject(answers.get(0)).getJSONArray("ab_codes");
        assertEquals(2, codes.length());
        assertEquals(7, codes.getJSONObject(0).getInt("code"));
        assertEquals(9, codes.getJSONObject(1).getInt("code"));
    }
}
