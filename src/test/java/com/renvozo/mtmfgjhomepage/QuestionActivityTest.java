package com.renvozo.mtmfgjhomepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.makeupassistant.widget.WebViewActivity;
import com.renvozo.makeupcore.modular.bridge.AssistantModuleBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuestionActivityTest {

    @Before
    public void setUp() {
        Teemo.newBuilder(RuntimeEnvironment.getApplication()).start();
        AssistantModuleBridge.initMTSeine();
    }

    @Test
    public void theCleansingDeviceQuestionOpensItsFaqPage() {
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class).setup().get();

        activity.findViewById(R.id.emma_question_view).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://help.example/faq/question_spa.html", next.getStringExtra("urltogo"));
    }
}
