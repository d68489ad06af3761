/*
 * Snapshots the whole shared list without changing it and disables each item so deletes skip it.
 * It then reloads any item that lacks native data and applies all of them again.
 */
package com.renvozo.makeupeditor.core.edit.ar.operation.impl;

import com.renvozo.makeupeditor.core.edit.ar.command.PlistOperation;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelInterfaceJNI;

import java.util.ArrayList;
import java.util.List;

public class ResetOperation extends BaseOperation implements PlistOperation.NativeLoader {
	public ResetOperation() {
		super(null);
	}

	@Override
	public void addTo(List<ARPlistDataBase> plistDataList) {
		// A copy, so later steps that change the shared list do not change what this reset
		// applies; an empty shared list leaves nothing to do.
		ArrayList<ARPlistDataBase> temp = new ArrayList<>(plistDataList);
		setPlistDataList(temp);
		for (ARPlistDataBase plist : temp) {
			plist.setEnabled(false);
		}
	}

	@Override
	public void applyNative(ARKernelInterfaceJNI arkernelInterface) {
		if (!isEmpty()) {
			for (ARPlistDataBase plist : getPlistDataList()) {
				applyPlistData(plist);
			}
		}
	}

	@Override
	public void loadNative(ARKernelInterfaceJNI arkernelInterface) {
		if (!isEmpty()) {
			for (ARPlistDataBase plist : getPlistDataList()) {
				loadPlistData(arkernelInterface, plist);
			}
		}
	}

}
