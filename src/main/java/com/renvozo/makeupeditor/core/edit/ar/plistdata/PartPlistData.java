/*
 * Base for makeup parts. It stores a slider value and a colour with its intensity, marked with
 * flags 1, 2 and 4 in its own BitFlags. On applyChanges it sends the slider value to the controls
 * found with the data type's slide flag, and the colour to those found with its colour flag. A
 * flag of 0 from the data type means that kind of control is absent, and it is skipped. Extra
 * colour-filter data is only stored and read back, never sent to the kernel.
 */
package com.renvozo.makeupeditor.core.edit.ar.plistdata;

import android.support.annotation.CallSuper;
import android.support.annotation.FloatRange;

import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.dirty.BitFlags;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.extra.MakeupPartColor;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamColorControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI;

import java.util.ArrayList;

/**
 * 妆容控制{@link PartPlistData}，一个{@link #setColorValue(float[])}对应一个
 * {@link #setColorIntensity(float)}，一个颜色对应一个强度；修型的修型强度由{@link
 * #setSlideValue(float)}传递并修改；{@link #setExtraData(MakeupPartColor)}用于存储颜色筛选的配置信息
 */
public class PartPlistData extends ARPlistDataBase {

  // 颜色强度
  private float colorIntensity;
  // 颜色值的数组
  private float[] colorValue;
  // 滑块值
  private float slideValue;
  // 记录哪些参数被修改过的脏标志
  private BitFlags dirtyFlags = new BitFlags();

  private MakeupPartColor extraData;

  private void applyPartIndexes() {
    if (!dirtyFlags.hasFlag(1)) {
      return;
    }

    final ARPlistDataType dataType = this.getDataType();
    if (dataType == null) {
      return;
    }

    final int paramFlag = dataType.getSlideParamFlag();
    if (paramFlag == 0) {
      return;
    }

    ArrayList<ARKernelParamSliderControlJNI> sliderControls = getSliderControls(paramFlag);
    if (ListUtils.isEmpty(sliderControls)) {
      return;
    }

    for (ARKernelParamSliderControlJNI control : sliderControls) {
      control.setCurrentValue(this.slideValue);
      control.dispatch();
    }
  }

  private void ensureParsed() {
    // Flags 2 and 4 are checked together before any lookup; inside the loop each value is written
    // only when its own flag is set.
    if (!dirtyFlags.hasFlag(6)) {
      return;
    }

    final ARPlistDataType dataType = this.getDataType();
    if (dataType == null) {
      return;
    }

    final int colorParam = dataType.getColorParamFlag();
    if (colorParam == 0) {
      return;
    }

    final ArrayList<ARKernelParamColorControlJNI> colorControls = getColorControls(colorParam);
    if (ListUtils.isEmpty(colorControls)) {
      return;
    }

    for (ARKernelParamColorControlJNI control : colorControls) {
      if (dirtyFlags.hasFlag(2)) {
        // An unchanged colour is left as the control holds it; for example, after only
        // setColorIntensity(0.5f), only the intensity is written and then dispatched.
        control.setCurrentRGBA(this.colorValue);
      }
      if (dirtyFlags.hasFlag(4)) {
        control.setIntensity(this.colorIntensity);
      }
      // Dispatch runs for every colour control, even when only one of the two values was written.
      control.dispatch();
    }
  }

  public void setSlideValue(@FloatRange(from = 0, to = 1) float slideValue) {
    this.slideValue = slideValue;
    dirtyFlags.addFlag(1);
  }

  /**
   * @param extraData 额外的修型数据
   */
  public void setExtraData(MakeupPartColor extraData) {
    this.extraData = extraData;
  }

  public void setColorIntensity(@FloatRange(from = 0, to = 1) float intensity) {
    this.colorIntensity = intensity;
    dirtyFlags.addFlag(4);
  }

  public void setColorValue(float[] value) {
    this.colorValue = value;
    dirtyFlags.addFlag(2);
  }

  /**
   * EyeShadowPlistData and HairPlistData call this first and then send their own values; the
   * slider goes out before the colour.
   */
  @CallSuper
  @Override
  protected void applyChanges() {
    applyPartIndexes();
    ensureParsed();
  }

  /**
   * @return 通过{@link #setExtraData(MakeupPartColor)}设置的数据
   */
  public MakeupPartColor applyPartFlag() {
    // Returns what setExtraData stored, or null if it was never called.
    return extraData;
  }
}
