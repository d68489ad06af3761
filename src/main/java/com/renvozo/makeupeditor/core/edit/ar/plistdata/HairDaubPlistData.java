/*
 * Drives one hair daub part control. Size, strength, opacity, offset and a reference PartPlistData
 * are marked with flags 1, 2, 4, 8 and 16 in its own BitFlags. applyChanges first hands the
 * reference part's plist handle to the daub control, once per load, then sends size, strength,
 * opacity and offset. Each step looks up the daub control again and skips silently when there is
 * no plist handle or daub part.
 */
package com.renvozo.makeupeditor.core.edit.ar.plistdata;

import android.graphics.Point;

import com.renvozo.makeupeditor.core.edit.ar.plistdata.dirty.BitFlags;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelHairDaubControlInterfaceJNI;

/**
 * 画笔修型{@link HairDaubPlistData}
 */
public class HairDaubPlistData extends ARPlistDataBase {

  private int size;
  private int strength;
  private Point offset;           // 偏移
  private float opacity;          // 透明度
  private boolean initialized;    // 是否已经把参考修型传递给底层

  private BitFlags dirtyFlags = new BitFlags();

  // 画笔修型参考的部位修型
  private PartPlistData partData;

  public HairDaubPlistData() {
    // Starts at (0, 0), so applyOffset sends 0, 0 unless the point is changed.
    this.offset = new Point();
  }

  private void applyPartIndexes() {
    if (!dirtyFlags.hasFlag(1)) {
      return;
    }

    ARKernelHairDaubControlInterfaceJNI control = this.findDaubControl();
    if (control == null) {
      return;
    }

    control.setBrushSize(size);
  }

  private void applyPartFlag() {
    if (!dirtyFlags.hasFlag(2)) {
      return;
    }

    ARKernelHairDaubControlInterfaceJNI control = this.findDaubControl();
    if (control == null) {
      return;
    }
    control.setStrength(strength);
  }

  private void ensureParsed() {
    // The reference is sent at most once per load. initialized stays false if the daub control,
    // partData or its handle is missing, so a later apply tries again.
    if (!dirtyFlags.hasFlag(16) || initialized) {
      return;
    }

    ARKernelHairDaubControlInterfaceJNI control = this.findDaubControl();
    if (control == null || partData == null) {
      return;
    }

    ARKernelPlistDataInterfaceJNI plistDataJni = partData.getPlistDataJni();
    if (plistDataJni == null) {
      return;
    }

    control.setReferencePart(plistDataJni);
    initialized = true;
  }

  private void applyOpacity() {
    if (!dirtyFlags.hasFlag(4)) {
      return;
    }

    final ARKernelHairDaubControlInterfaceJNI control = this.findDaubControl();
    if (control == null) {
      return;
    }

    control.setOpacity(opacity);
  }

  private void applyOffset() {
    if (!dirtyFlags.hasFlag(8)) {
      return;
    }

    final ARKernelHairDaubControlInterfaceJNI control = this.findDaubControl();
    if (control == null) {
      return;
    }

    control.setOffset(offset.x, offset.y);
  }

  /**
   * 查找画笔部位控制
   */
  private ARKernelHairDaubControlInterfaceJNI findDaubControl() {
    // Returns the first part control that is a hair daub control; any later ones are ignored.
    final ARKernelPartControlInterfaceJNI[] partControls = this.getPartControls();
    if (partControls == null) {
      return null;
    }
    for (ARKernelPartControlInterfaceJNI partControl : partControls) {
      if (partControl instanceof ARKernelHairDaubControlInterfaceJNI) {
        return (ARKernelHairDaubControlInterfaceJNI) partControl;
      }
    }
    return null;
  }

  public void setPartData(PartPlistData partData) {
    this.partData = partData;
    // Flag 16 stays set, so after release clears initialized the reference is sent again on the
    // next apply.
    dirtyFlags.addFlag(16);
  }

  /**
   * @param texturePath 画笔修型要导入的纹理
   */
  public void setTexturePath(String texturePath) {
    // Unlike the other setters, this one is sent immediately rather than on applyParams, so it is
    // dropped if no plist handle or daub control exists yet.
    final ARKernelHairDaubControlInterfaceJNI build = this.findDaubControl();
    if (build == null) {
      return;
    }

    build.setTexturePath(texturePath);
  }

  public void setSize(int size) {
    this.size = size;
    dirtyFlags.addFlag(1);
  }

  public void setStrength(int strength) {
    this.strength = strength;
    dirtyFlags.addFlag(2);
  }

  @Override
  protected void applyChanges() {
    ensureParsed();
    applyPartIndexes();
    applyPartFlag();
    applyOpacity();
    applyOffset();
  }

  @Override
  public void release() {
    super.release();
    // Reset so that the reference part is passed again to the control of a newly loaded plist.
    initialized = false;
  }
}
