/*
 * Takes its items out of the shared list and enables them, so applyNative frees their native data.
 */
package com.renvozo.makeupeditor.core.edit.ar.operation.impl;

import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelInterfaceJNI;

import java.util.List;

public class RemoveOperation extends BaseOperation {
	public RemoveOperation(List<ARPlistDataBase> plistDataList) {
		super(plistDataList);
	}

	@Override
	public void addTo(List<ARPlistDataBase> plistDataList) {
		if (!isEmpty()) {
			List<ARPlistDataBase> temp = getPlistDataList();
			// Items not in the shared list are left as they are there, but they are still enabled
			// and their native data is deleted.
			plistDataList.removeAll(temp);
			for (ARPlistDataBase plist : temp) {
				plist.setEnabled(true);
			}
		}
	}

	@Override
	public void applyNative(ARKernelInterfaceJNI arkernelInterface) {
		if (!isEmpty()) {
			for (ARPlistDataBase plist : getPlistDataList()) {
				deleteNativePlistData(arkernelInterface, plist);
			}
		}
	}
}
