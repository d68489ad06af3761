/*
 * Adds per-shade eye shadow colours on top of PartPlistData's slider and colour handling. setColor
 * records one RGBA array per AREyeShadowColor under this class's own flag 1. applyChanges first
 * runs the parent's apply. It then writes each recorded colour into the colour controls of the
 * static parts whose eye shadow type matches that colour.
 */
package com.renvozo.makeupeditor.core.edit.ar.plistdata;

import android.support.annotation.NonNull;

import com.renvozo.makeupeditor.core.edit.ar.plistdata.dirty.BitFlags;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.subtype.AREyeShadowColor;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamColorControlJNI;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 眼影的颜色修型
 */
public class EyeShadowPlistData extends PartPlistData {

  // 颜色和其颜色值的映射表
  private HashMap<AREyeShadowColor, float[]> colorValues;

  private BitFlags dirtyFlags = new BitFlags();

  public EyeShadowPlistData() {
    colorValues = new HashMap<>(AREyeShadowColor.values().length);
  }

  private void applyPartIndexes() {
    if (!dirtyFlags.hasFlag(1)) {
      return;
    }

    final ARPlistDataType dataType = this.getDataType();
    if (dataType == null) {
      return;
    }

    // Colours are sent only for EYESHADOW data; for any other type they stay stored.
    if (dataType != ARPlistDataType.EYESHADOW) {
      return;
    }

    ARKernelPartControlInterfaceJNI[] partControls = this.getPartControls();
    if (partControls == null) {
      return;
    }

    HashMap<AREyeShadowColor, float[]> map = new HashMap<>(colorValues);
    for (AREyeShadowColor color : map.keySet()) {
      for (ARKernelPartControlInterfaceJNI partControl : partControls) {
        // Only static part controls carry an eye shadow type, so other kinds of part are skipped.
        if (partControl instanceof ARKernelStaticPartControlInterfaceJNI) {
          ARKernelStaticPartControlInterfaceJNI control =
              (ARKernelStaticPartControlInterfaceJNI) partControl;
          ARKernelStaticPartControlInterfaceJNI.EyeShadowType type = control.getEyeShadowType();
          if (color.getEyeShadowType() != type) {
            continue;
          }

          float[] colValue = map.get(color);
          // 只在当前眼影部位中查找颜色参数
          ArrayList<ARKernelParamColorControlJNI> paramColorControls = new ArrayList<>();
          // The search covers this one part, not the whole plist, so a colour reaches only parts
          // of its own shade; a shade with no matching part sends nothing.
          addControlsOfType(control, 16385, ARKernelParamColorControlJNI.class, paramColorControls);
          for (ARKernelParamColorControlJNI colorControl : paramColorControls) {
            colorControl.setCurrentRGBA(colValue);
            colorControl.dispatch();
          }
        }
      }
    }
  }

  /**
   * 将{@code color}和{@code colorValue}对应的值加入到{@link #colorValues}
   */
  public void setColor(@NonNull AREyeShadowColor color, @NonNull float[] colorValue) {
    // The array is stored as given, and a second call for the same colour replaces the first.
    this.colorValues.put(color, colorValue);
    dirtyFlags.addFlag(1);
  }

  @Override
  protected void applyChanges() {
    // The parent's slider and colour values are sent before the per-shade colours.
    super.applyChanges();
    applyPartIndexes();
  }
}
