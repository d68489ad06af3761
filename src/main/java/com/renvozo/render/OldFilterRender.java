/*
 * Renders the old-style effect filter and tracks its current alpha. setAlpha writes the value to
 * the Filter_Old uniform and records it, while setFilterData replaces the recorded value with the
 * alpha carried by newly loaded data.
 */
package com.renvozo.render;

import android.support.annotation.FloatRange;
import android.support.annotation.WorkerThread;

import com.renvozo.core.MTFilterGLRender;
import com.renvozo.core.MTFilterType;
import com.renvozo.parse.FilterData;

public class OldFilterRender extends MTFilterGLRender {

  private float alpha = 1.f;

  public OldFilterRender() {
    super(FilterRenderType.MLabFilterRenderType_Effect);
  }

  public void setAlpha(@FloatRange(from = 0.f, to = 1.f) float alpha) {
    changeUniformValue(MTFilterType.Filter_Old, "alpha", alpha, MTFilterType.uvt_FLOAT);
    this.alpha = alpha;
  }

  @Override
  @WorkerThread
  public boolean setFilterData(FilterData filterData) {
    boolean isValid = super.setFilterData(filterData);
    // Only data with a nonzero native instance supplies an alpha. Null or empty data keeps the
    // previous value, but super.setFilterData still runs and its result is returned.
    if (filterData != null && filterData.nativeInstance != 0L) {
      alpha = filterData.getFilterAlpha();
    }
    return isValid;
  }

  private DarkRenderListener darkRender;

  public void setDarkRender(DarkRenderListener listener) {
    this.darkRender = listener;
  }

  public interface DarkRenderListener {

  }

}
