package com.renvozo.schemetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SchemeTransferActivityTest {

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
}
