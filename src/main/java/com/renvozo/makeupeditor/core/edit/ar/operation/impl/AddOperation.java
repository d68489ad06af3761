package com.renvozo.makeupeditor.core.edit.ar.operation.impl;

import com.renvozo.makeupeditor.core.edit.ar.command.PlistOperation;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelInterfaceJNI;

import java.util.List;

public class AddOperation extends BaseOperation implements PlistOperation.NativeLoader {

	public AddOperation(List<ARPlistDataBase> plistDataList) {
		super(plistDataList);
	}

	@Override
	public void addTo(List<ARPlistDataBase> plistDataList) {
		// Appends to the shared list and disables each item, so deleteNativePlistData skips it
		// until a remove or unload enables it again.
		if (!isEmpty()) {
			List<ARPlistDataBase> temp = getPlistDataList();
			plistDataList.addAll(temp);
			for (ARPlistDataBase plist : temp) {
				plist.setEnabled(false);
			}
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
			// Results of loadPlistData are ignored; a failed item is simply not applied later.
			for (ARPlistDataBase plist : getPlistDataList()) {
				loadPlistData(arkernelInterface, plist);
			}
		}
	}
}
