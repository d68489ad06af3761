/*
 * Shows a swipeable row of ImageZoomActivity pages. Each page is started as an embedded child
 * activity through a LocalActivityManager, and its decor view becomes one ViewPager page. Callers
 * enter through startWithKeys or startWithUrls, which put the list and start index into the
 * intent. onCreate creates the manager and calls dispatchCreate before reading the extras, because
 * setupPages starts the children through it. Pages are ordered URL pages first, then key pages,
 * and the start index counts across both. onDestroy forwards destruction to the children.
 */
package com.renvozo.makeupassistant.skindetector.report;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.renvozo.makeupassistant.R;
import com.renvozo.makeupcore.activity.MTBaseActivity;
import com.renvozo.makeupcore.util.ActivityTransitions;

import java.util.ArrayList;
import java.util.List;

public class ImageZoomViewPagerActivity extends MTBaseActivity {

  private LocalActivityManager activityManager;
  private ImageZoomViewPagerAdapter pagerAdapter;
  /**
   * Bound in onCreate before setupPages, which sets its adapter and current item.
   */
  ViewPager viewPager;
  /**
   * Stays 0 unless the intent carries image_index.
   */
  private int startIndex = 0;

  private ArrayList<String> imageUrls;
  private ArrayList<String> imageKeys;

  private View startChildActivity(String id, Intent intent) {
    Window window = activityManager.startActivity(id, intent);
    return window.getDecorView();
  }

  private void setupPages() {
    List<View> viewList = new ArrayList<View>();
    // One Intent is reused for every page. A null entry adds no extra, so that page carries
    // whatever extra an earlier page left in the Intent.
    Intent intent = new Intent();
    intent.setClass(this, ImageZoomActivity.class);

    if (imageUrls != null) {
      for (int i = 0; i < imageUrls.size(); i++) {
        if (imageUrls.get(i) != null) {
          intent.putExtra("imgUrl", imageUrls.get(i));
        }
        // The id is the base name plus the index within its list, and the child's window decor
        // view is used as the page.
        viewList.add(startChildActivity("ImageZoomActivity" + i, intent));
      }
    }

    if (imageKeys != null) {
      for (int i = 0; i < imageKeys.size(); i++) {
        if (imageKeys.get(i) != null) {
          intent.putExtra("key", imageKeys.get(i));
        }
        viewList.add(startChildActivity("ImageZoomActivity" + i, intent));
      }
    }
    pagerAdapter = new ImageZoomViewPagerAdapter(viewList);
    viewPager.setAdapter(pagerAdapter);
    // For example, with 2 URLs and 3 keys, an index of 3 opens the second key page.
    viewPager.setCurrentItem(startIndex);
  }

  public static void startWithKeys(Activity context, ArrayList<String> imageKeys, int index) {
    Intent intent = new Intent(context, ImageZoomViewPagerActivity.class);

    // The index is put only together with a non-null list; otherwise onCreate falls back to 0.
    if (imageKeys != null) {
      intent.putExtra("image_keys", imageKeys);
      intent.putExtra("image_index", index);
    }

    context.startActivity(intent);
    ActivityTransitions.transitionFadeIn(context);
  }

  public static void startWithUrls(Activity context, ArrayList<String> imageUrls,
      String title, String content, int index) {
    Intent intent = new Intent(context, ImageZoomViewPagerActivity.class);

    if (imageUrls != null) {
      intent.putExtra("image_urls", imageUrls);
      intent.putExtra("image_index", index);
    }

    if (title != null) {
      intent.putExtra("title", title);
    }

    if (content != null) {
      intent.putExtra("content", content);
    }

    context.startActivity(intent);
    ActivityTransitions.transitionFadeIn(context);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.skin_report_image_zoom_viewpager_main);

    // The true argument is singleMode, which keeps at most one hosted activity resumed at a time.
    // dispatchCreate passes the saved state on before any child is started.
    activityManager = new LocalActivityManager(this, true);
    activityManager.dispatchCreate(savedInstanceState);

    if (getIntent() != null) {
      startIndex = getIntent().getIntExtra("image_index", 0);
      imageUrls = getIntent().getStringArrayListExtra("image_urls");
      imageKeys = getIntent().getStringArrayListExtra("image_keys");

    }

    viewPager = (ViewPager) findViewById(R.id.image_zoom_vp);
    setupPages();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The hosted pages are destroyed with the pager, or they and their windows outlive it.
    activityManager.dispatchDestroy(isFinishing());
  }
}
