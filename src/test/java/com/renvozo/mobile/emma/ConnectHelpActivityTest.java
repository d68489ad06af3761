package com.renvozo.mobile.emma;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectHelpActivityTest {

    @Test
    public void showsOneStepPerTitleAndText() {
        ConnectHelpActivity activity = Robolectric.buildActivity(ConnectHelpActivity.class).setup().get();

        ViewGroup steps = activity.findViewById(R.id.main_content);
        String[] texts = activity.getResources().getStringArray(R.array.str_connect_help);
        assertEquals(texts.length / 2, steps.getChildCount());
        TextView secondTitle = steps.getChildAt(1).findViewById(R.id.txttitle);
        TextView secondText = steps.getChildAt(1).findViewById(R.id.txtcontent);
        assertEquals(texts[2], secondTitle.getText().toString());
        assertEquals(texts[3], secondText.getText().toString());
    }
}
