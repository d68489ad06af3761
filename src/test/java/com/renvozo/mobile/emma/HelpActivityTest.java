package com.renvozo.mobile.emma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.renvozo.makeupcore.widget.bar.MDTopBarView;
import com.renvozo.mobile.emma.utils.ApplicationHolder;
import com.renvozo.mobile.emma.utils.ContextHolder;
import com.renvozo.webview.core.CommonWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        ContextHolder.setContext(app);
    }

    @Test
    public void showsTheCleansingDeviceInstructions() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();

        TextView title = activity.findViewById(R.id.emma_titleBar).findViewById(MDTopBarView.titleId);
        assertEquals("Help", title.getText().toString());
        CommonWebView webView = activity.findViewById(R.id.webview_helpactivity);
        String url = webView.getUrl();
        assertTrue(url, url.contains("instruction_spa.html"));
    }
}
