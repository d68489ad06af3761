/*
 * Shows or hides selected part controls of a plist layer through two flags that setters record and
 * applyChanges applies. setEnabledFlag1 and setEnabledFlag2 store a boolean and set bit 1 or bit 2
 * in a BitFlags mask. applyChanges runs the base-class step first. It then pushes enabledFlag1 to
 * global-filter static controls of type 1 and to all controls of type 3, and enabledFlag2 to
 * controls of type 5. hasGlobalPart uses the same selection as the flag 1 pass.
 */
package com.renvozo.makeupeditor.core.edit.ar.plistdata;

import com.renvozo.makeupeditor.core.edit.ar.plistdata.dirty.BitFlags;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.PartControl.ARKernelStaticPartControlInterfaceJNI;

public class FlaggedPartLayer extends PartPlistData {
    /**
     * Bit 1 records that setEnabledFlag1 ran and bit 2 that setEnabledFlag2 ran. The bits are
     * never cleared, so once a setter runs, every later applyChanges pushes its stored value
     * again.
     */
    private BitFlags dirtyFlags;
    private boolean enabledFlag1;
    private boolean enabledFlag2;

    public FlaggedPartLayer() {
        dirtyFlags = new BitFlags();
    }

    private void applyFlag1() {
        // Until setEnabledFlag1 has been called, this pass does nothing, so the default false is
        // never pushed and controls keep their own visibility.
        if (dirtyFlags.hasFlag(1)) {
            ARKernelPartControlInterfaceJNI[] partControlJniList = getPartControls();
            // A null array means there are no controls to change, so the pass ends without effect.
            if (partControlJniList != null) {
                for (ARKernelPartControlInterfaceJNI jni : partControlJniList) {
                    // Part type 1 counts only for static controls that are global filters, type 3 always
                    boolean available = false;
                    switch (jni.getPartType()) {
                        case 1:
                            // A type-1 control that is not a static control keeps available false
                            // and is left untouched.
                            if (jni instanceof ARKernelStaticPartControlInterfaceJNI) {
                                available = ((ARKernelStaticPartControlInterfaceJNI) jni).isGlobalFilter();
                            }
                            break;
                        case 3:
                            available = true;
                            break;
                        default:
                            break;
                    }
                    if (available) {
                        // Controls that don't match keep whatever visibility they had; only
                        // matching ones receive the flag value.
                        jni.setPartControlVisible(enabledFlag1);
                    }
                }
            }
        }
    }

    /**
     * Flag 2 reaches only controls whose part type is 5.
     */
    private void applyFlag2() {
        // This is the same gate as the flag 1 pass, checked on bit 2, which is independent of bit
        // 1 in the mask.
        if (dirtyFlags.hasFlag(2)) {
            ARKernelPartControlInterfaceJNI[] partControlJniList = getPartControls();
            if (partControlJniList != null) {
                for (ARKernelPartControlInterfaceJNI jni : partControlJniList) {
                    boolean available = false;
                    switch (jni.getPartType()) {
                        case 5:
                            available = true;
                            break;
                    }
                    if (available) {
                        jni.setPartControlVisible(enabledFlag2);
                    }
                }
            }
        }
    }

    public void setEnabledFlag1(boolean enabledFlag1) {
        this.enabledFlag1 = enabledFlag1;
        // Only the value and the dirty bit change here; the controls are updated on the next
        // applyChanges.
        dirtyFlags.addFlag(1);
    }

    public void setEnabledFlag2(boolean enabledFlag2) {
        this.enabledFlag2 = enabledFlag2;
        dirtyFlags.addFlag(2);
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();
        // The two passes select disjoint part types (1 and 3 against 5), so their order never
        // decides which value a control ends with.
        applyFlag1();
        applyFlag2();
    }

    /**
     * Whether any part control would be affected by flag 1.
     */
    public boolean hasGlobalPart() {
        // This ignores the dirty bits and stops at the first matching control; a null array gives
        // false.
        boolean result = false;
        ARKernelPartControlInterfaceJNI[] partControlJniList = getPartControls();
        if (partControlJniList != null) {
            for (ARKernelPartControlInterfaceJNI jni : partControlJniList) {
                boolean available = false;
                switch (jni.getPartType()) {
                    case 1:
                        if (jni instanceof ARKernelStaticPartControlInterfaceJNI) {
                            available = ((ARKernelStaticPartControlInterfaceJNI) jni).isGlobalFilter();
                        }
                        break;
                    case 3:
                        available = true;
                        break;
                    default:
                        break;
                }
                if (available) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
