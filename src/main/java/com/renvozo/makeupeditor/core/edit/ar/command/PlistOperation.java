/*
 * Defines one step on a shared list of plist data: addTo updates the list, and the nested
 * interfaces add a native apply step and, for loaders, a native load step.
 */
package com.renvozo.makeupeditor.core.edit.ar.command;

import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelInterfaceJNI;

import java.util.List;

public interface PlistOperation {
	void addTo(List<ARPlistDataBase> plistDataList);

	interface NativeApplier {
		void applyNative(ARKernelInterfaceJNI arkernelInterface);
	}

	interface NativeLoader extends NativeApplier {
		void loadNative(ARKernelInterfaceJNI arkernelInterface);
	}
}
