package com.renvozo.makeupassistant.skindetector.report;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.List;

/**
 * Serves a fixed list of views that were built in advance, one per page. Each page's key object is
 * the view itself, so isViewFromObject is a reference comparison. instantiateItem inserts the view
 * at index 0 and destroyItem removes it, while the list keeps every view so none are rebuilt. The
 * list is held by reference, and getCount reads its current size.
 */
public class ImageZoomViewPagerAdapter extends PagerAdapter implements Serializable {
  private List<View> views;

  public ImageZoomViewPagerAdapter(List<View> views) {
    this.views = views;
  }

  @Override
  public int getCount() {
    return views.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView(views.get(position));
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    container.addView(views.get(position), 0);
    return views.get(position);
  }
}
