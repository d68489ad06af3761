/*
 * Snapshots the shared list without changing it and enables each item, so applyNative frees the
 * native data of all of them.
 */
package com.renvozo.makeupeditor.core.edit.ar.operation.impl;

import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelInterfaceJNI;

import java.util.ArrayList;
import java.util.List;

public class UnloadOperation extends BaseOperation {

	public UnloadOperation() {
		super(null);
	}

	@Override
	public void addTo(List<ARPlistDataBase> plistDataList) {
		// With an empty shared list no snapshot is taken, and the operation keeps the list it was
		// built with.
		if (!ListUtils.isEmpty(plistDataList)) {
			ArrayList<ARPlistDataBase> temp = new ArrayList<>(plistDataList);
			setPlistDataList(temp);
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
