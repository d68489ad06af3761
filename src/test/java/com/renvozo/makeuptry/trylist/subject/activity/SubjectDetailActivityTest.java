package com.renvozo.makeuptry.trylist.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.renvozo.makeupcore.webview.CommonWebViewExtra;
import com.renvozo.makeupcore.webview.WebViewFragment;
import com.renvozo.makeuptry.R;
import com.renvozo.makeuptry.api.TryMakeupApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubjectDetailActivityTest {

    @Test
    public void opensTheSubjectPageOfTheTappedSubject() {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        SubjectDetailActivity.start(list, "42");
        Intent intent = shadowOf(list).getNextStartedActivity();

        SubjectDetailActivity activity = Robolectric.buildActivity(SubjectDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebViewFragment page = (WebViewFragment) activity.getSupportFragmentManager().findFragmentByTag(WebViewFragment.TAG);
        assertTrue(page.isAdded());
        CommonWebViewExtra extra = page.getArguments().getParcelable(CommonWebViewExtra.class.getSimpleName());
        assertEquals(TryMakeupApi.getUrlPath("42"), extra.mUrl);
        assertTrue(extra.mUrl.contains("id=42"));
        assertEquals(activity.getString(R.string.makeup_miji_detail), extra.mTitle);
    }
}
