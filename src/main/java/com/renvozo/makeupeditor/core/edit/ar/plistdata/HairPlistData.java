/*
 * Adds hair mid-point arrays to PartPlistData. setValues stores an array under this class's own
 * flag 1, and applyChanges runs the parent's apply and then passes that array to every static part
 * control. applyPartIndexes returns the stored array or, before any setValues call, reads the
 * points from the first static part.
 */
package com.renvozo.makeupeditor.core.edit.ar.plistdata;

import com.renvozo.makeupeditor.core.edit.ar.plistdata.dirty.BitFlags;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI;

public class HairPlistData extends PartPlistData {

  private BitFlags dirtyFlags = new BitFlags();

  // 传递给底层静态部位控制的数组
  private float[] values;

  private void ensureParsed() {
    if (dirtyFlags.hasFlag(1)) {
      final ARKernelPartControlInterfaceJNI[] partControls = this.getPartControls();
      if (partControls == null) {
        return;
      }

      for (ARKernelPartControlInterfaceJNI partControl : partControls) {
        if (partControl instanceof ARKernelStaticPartControlInterfaceJNI) {
          ARKernelStaticPartControlInterfaceJNI control =
              (ARKernelStaticPartControlInterfaceJNI) partControl;

          // Each static part gets the same array reference, including null if null was set.
          control.setHairMidPoints(values);
        }
      }
    }
  }

  /**
   * 设置要传递给底层的数组
   *
   * @param values 要传递的数组
   */
  public void setValues(float[] values) {
    this.values = values;
    dirtyFlags.addFlag(1);
  }

  @Override
  protected void applyChanges() {
    super.applyChanges();
    ensureParsed();
  }

  // 已设置过则返回缓存的值，否则从底层读取
  public float[] applyPartIndexes() {
    // Before setValues, the kernel's current points are read instead; null comes back when there
    // is no plist handle or no static part.
    if (!dirtyFlags.hasFlag(1)) {
      final ARKernelPartControlInterfaceJNI[] partControls = this.getPartControls();
      if (partControls == null) {
        return null;
      }

      for (ARKernelPartControlInterfaceJNI partControl : partControls) {
        if (partControl instanceof ARKernelStaticPartControlInterfaceJNI) {
          return ((ARKernelStaticPartControlInterfaceJNI) partControl).getHairMidPoints();
        }
      }
      return null;
    }
    return values;
  }
}
