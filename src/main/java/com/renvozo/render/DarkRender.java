/*
 * Drives a dark-corner filter. loadFilterData parses a plist into one FilterData, keeps its dark
 * alpha and hands the data to the base renderer. applyDarkStyle and setDarkEnabled reuse that
 * object and alpha, so loadFilterData must run first.
 */
package com.renvozo.render;

import android.support.annotation.WorkerThread;

import com.renvozo.core.MTFilterGLRender;
import com.renvozo.core.MTFilterType;
import com.renvozo.parse.FilterData;
import com.renvozo.parse.FilterDataHelper;

public class DarkRender extends MTFilterGLRender {

  private float darkAlpha;

  public DarkRender() {
    super(FilterRenderType.MLabFilterRenderType_Darker);
  }

  private FilterData filterData;

  @WorkerThread
  public void loadFilterData() {
    filterData = FilterDataHelper.parserFilterData("1007", "glfilter/1007/drawArray.plist");
    darkAlpha = filterData.getDarkAlpha();
    setFilterData(filterData);
  }

  public void setAlpha(float alpha) {
    changeUniformValue(MTFilterType.Filter_DarkCorner, "alpha", alpha, MTFilterType.uvt_FLOAT);
  }

  @WorkerThread
  public void applyDarkStyle(String path) {
    filterData.setDarkStyle(path);
    setFilterData(filterData);
  }

  public void setDarkEnabled(boolean enable) {
    // Enabling restores the alpha read from the filter data, and disabling writes 0. With a
    // darkAlpha of 0.6, true sets the uniform to 0.6 and false sets it to 0.
    setAlpha(enable?darkAlpha:.0f);
  }
}
