/*
 * Part data that passes its mouth type to ARKernelManager.loadPlistData. setMouthType must come
 * before initialize, because the type is read only when the plist is loaded; changing it
 * afterwards does not touch the loaded handle.
 */
package com.renvozo.makeupeditor.core.edit.ar.plistdata;

import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.core.edit.ar.kernel.ARKernelManager;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;

/**
 * {@link MouthPlistData}加载数据时会把{@link MouthType}一起传给底层
 */
public class MouthPlistData extends PartPlistData {

    private MouthType mouthType;

    public void setMouthType(MouthType type) { this.mouthType = type; }

    @Override
    protected ARKernelPlistDataInterfaceJNI createPlistDataJni() {
        return ARKernelManager
                .getInstance()
                .loadPlistData(this.getDataPath(),
                        this.getDataBasePath(),
                        mouthType);
    }

    public MouthType getMouthType() { return mouthType; }

}
