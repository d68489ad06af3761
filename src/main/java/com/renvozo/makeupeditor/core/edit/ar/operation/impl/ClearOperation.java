/*
 * Runs the unload step, which snapshots the shared list and enables every item for deletion, then
 * empties that list.
 */
package com.renvozo.makeupeditor.core.edit.ar.operation.impl;

import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;

import java.util.List;

public class ClearOperation extends UnloadOperation {

	@Override
	public void addTo(List<ARPlistDataBase> plistDataList) {
		super.addTo(plistDataList);
		plistDataList.clear();
	}

}
