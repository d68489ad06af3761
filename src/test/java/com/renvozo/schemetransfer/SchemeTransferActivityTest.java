package com.renvozo.schemetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.renvozo.grace.http.server.ServerDataRule;
import com.renvozo.mtmfgj.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.mtmfgj.home.MakeupMainActivity;
import com.renvozo.mtmfgj.setting.feedback.FeedbackActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SchemeTransferActivityTest {

  @Rule
  public ServerDataRule server = new ServerDataRule();

  @After
  public void clear() {
    SchemeRegistry.getInstance().getHandlers().clear();
  }

  private SchemeTransferActivity open(String uri) {
    Intent intent = new Intent(Intent.ACTION_VIEW, uri == null ? null : Uri.parse(uri));
    ActivityController<SchemeTransferActivity> c =
        Robolectric.buildActivity(SchemeTransferActivity.class, intent);
    return c.setup().get();
  }

  @Test
  public void dispatchesUriToTheHandlerOfItsHost() {
    final SchemeEntity[] seen = new SchemeEntity[1];
    SchemeRegistry.getInstance().getHandlers().put("webview", (transform, activity, entity) -> {
      assertTrue(transform);
      seen[0] = entity;
      return true;
    });
    SchemeTransferActivity activity = open("mtmfgj://webview/open?url=page");
    assertEquals("/open", seen[0].mPath);
    assertEquals("url=page", seen[0].mQuery);
    assertFalse(activity.isFinishing());
  }

  @Test
  public void finishesWithoutUriOrWhenNoHandlerTakesIt() {
    assertTrue(open(null).isFinishing());
    assertTrue(open("mtmfgj://unknown/x").isFinishing());
    SchemeRegistry.getInstance().getHandlers().put("declined", (t, a, e) -> false);
    assertTrue(open("mtmfgj://declined/x").isFinishing());
  }

  @Test
  public void anMtecLinkFromTheHomeOpensItsScreenAndTheHomeStays() {
    Uri link = Uri.parse("mtec://webview?url=https%3A%2F%2Fh5.example%2Fcamera%2Fguide");
    Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
    assertEquals(SchemeTransferActivity.class.getName(),
        RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);

    MakeupMainActivity home = Robolectric.buildActivity(MakeupMainActivity.class).setup().get();
    SchemeRegistry.getInstance().dispatch(home, link);
    Intent transfer = shadowOf(home).getNextStartedActivity();
    assertEquals(SchemeTransferActivity.class.getName(), transfer.getComponent().getClassName());
    assertFalse(home.isFinishing());

    SchemeTransferActivity activity = Robolectric.buildActivity(SchemeTransferActivity.class, transfer).setup().get();
    Intent page = shadowOf(activity).getNextStartedActivity();
    assertEquals(MakeupCommonWebViewActivity.class.getName(), page.getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void aFeedbackLinkWhoseProductIdIsNoNumberStillOpensFeedback() {
    Intent feedback = shadowOf(open("meituskin://feedback?productId=lipstick")).getNextStartedActivity();
    assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
    assertFalse(feedback.hasExtra("productId"));
  }
}
