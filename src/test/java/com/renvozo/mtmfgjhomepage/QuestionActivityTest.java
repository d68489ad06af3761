package com.renvozo.mtmfgjhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renvozo.makeupassistant.AppResources;
import com.renvozo.makeupassistant.widget.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

    @Test
    public void theCleansingDeviceQuestionOpensItsFaqPage() {
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class).setup().get();

        activity.findViewById(R.id.emma_question_view).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://help.example/faq/question_spa.html", next.getStringExtra("urltogo"));
    }

    @Test
    public void aReportLinkWithoutParametersLeavesTheFaqPageOpen() {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("urltogo", "https://help.example/faq/question_spa.html")).setup().get();
        ViewGroup frame = page.findViewById(AppResources.ViewIds.webview_common);
        WebView web = (WebView) frame.getChildAt(0);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "meituskin://report?"));
        assertFalse(page.isFinishing());
    }
}
