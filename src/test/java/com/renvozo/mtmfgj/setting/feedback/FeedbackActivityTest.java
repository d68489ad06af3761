package com.renvozo.mtmfgj.setting.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.grace.http.server.ServerDataRule;
import com.renvozo.makeupcore.modular.util.UserInfoChangedEvent;
import com.renvozo.mtmfgj.R;

import org.greenrobot.eventbus.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    /** The rows' texts from the top down. */
    private static List<String> rowTexts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.label_chat_content);
            if (content != null) {
                texts.add(content.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void newRepliesFetchedAfterAnAccountChangeShowInTheOrderTheyWereSent() throws Exception {
        server.put("api.example/suggest/data", "[{\"id\":1,\"role\":0,\"content\":\"Which shade suits me?\"},"
                + "{\"id\":2,\"role\":1,\"content\":\"Try coral\"}]");
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.feedback_recyclerView);
        for (int i = 0; i < 100 && rowsSaying(list, "Try coral") == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        server.put("api.example/suggest/data", "[{\"id\":1,\"role\":0,\"content\":\"Which shade suits me?\"},"
                + "{\"id\":2,\"role\":1,\"content\":\"Try coral\"},{\"id\":3,\"role\":1,\"content\":\"Or a soft pink\"},"
                + "{\"id\":4,\"role\":1,\"content\":\"Both come in matte\"}]");

        EventBus.getDefault().post(new UserInfoChangedEvent());
        for (int i = 0; i < 100 && rowsSaying(list, "Both come in matte") == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        List<String> texts = rowTexts(list);
        assertEquals(Arrays.asList("Which shade suits me?", "Try coral", "Or a soft pink", "Both come in matte"),
                texts.subList(texts.size() - 4, texts.size()));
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
