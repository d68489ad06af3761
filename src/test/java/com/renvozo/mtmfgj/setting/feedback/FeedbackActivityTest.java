package com.renvozo.mtmfgj.setting.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.grace.http.server.ServerDataRule;
import com.renvozo.mtmfgj.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Rule
    public ServerDataRule server = new ServerDataRule();

    private static int rowsSaying(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.label_chat_content);
            if (content != null && text.equals(content.getText().toString())) {
                rows++;
            }
        }
        return rows;
    }

    @Test
    public void aSentMessageIsShownOnce() throws Exception {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.feedback_recyclerView);
        ((EditText) screen.findViewById(R.id.edit_contact)).setText("mia@mail.example");
        ((EditText) screen.findViewById(R.id.edit_send_message)).setText("The lipstick shades look great");

        screen.findViewById(R.id.btn_send_message).performClick();
        for (int i = 0; i < 100 && !server.received("suggest/submit"); i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 40 && rowsSaying(list, "The lipstick shades look great") == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(1, rowsSaying(list, "The lipstick shades look great"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
