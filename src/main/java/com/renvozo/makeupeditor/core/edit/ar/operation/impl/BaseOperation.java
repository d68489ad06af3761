/*
 * Base for operations that carry their own list of plist data and share three native helpers.
 * Loading parses an item's configuration with the given interface, prepares it and stores the
 * native handle on the item. Applying needs that handle; it marks the item applied, starts its
 * background music and applies its parameters. Deleting stops the music, releases the item and
 * deletes its configuration, but only for items whose enabled flag is set. The handle stored on
 * each item links the helpers, so an item must be loaded before it can be applied or deleted.
 */
package com.renvozo.makeupeditor.core.edit.ar.operation.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.util.ListUtils;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.makeupeditor.core.edit.ar.command.PlistOperation;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.ARPlistDataBase;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.MouthPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.PartPlistData;
import com.renvozo.makeupeditor.core.edit.ar.plistdata.extra.MakeupPartColor;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;

import java.util.List;

public abstract class BaseOperation implements PlistOperation, PlistOperation.NativeApplier {
	private static final String TAG = "Debug_" + BaseOperation.class.getSimpleName();
	private List<ARPlistDataBase> plistDataList;

	public BaseOperation(List<ARPlistDataBase> plistDataList) {
		this.plistDataList = plistDataList;
	}

	/**
	 * 根据plist文件路径创建ARKernel相关对象
	 */
	private ARKernelPlistDataInterfaceJNI createPlistData(ARKernelInterfaceJNI arkernelInterface,
														  @NonNull String configurationPath,
														  @NonNull String rootPath,
														  @Nullable MouthType mouthType) {
		// Same mapping as the kernel manager: a null mouth type becomes -1.
		int mouthTypeParam = mouthType == null ? -1 : mouthType.getNativeType();
		return arkernelInterface.parseConfiguration(configurationPath, rootPath, "", mouthTypeParam);
	}

	public List<ARPlistDataBase> getPlistDataList() {
		return plistDataList;
	}

	void applyPlistData(ARPlistDataBase plistData) {
		if (plistData == null) {
			return;
		}
		ARKernelPlistDataInterfaceJNI plistDataJNI = plistData.getPlistDataJni();
		// Without a handle the item has no native data yet, so it is skipped.
		if (plistDataJNI == null) {
			Debug.e(TAG, "setPlistDataApply()... [" + plistData + "] already deleted.");
			return;
		}
		plistDataJNI.setApply(true);
		if (plistDataJNI.hasBGM()) {
			plistDataJNI.playBGM();
		}

		plistData.applyParams();
	}

	/**
	 * 加载Plist的资源等相关数据
	 */
	boolean loadPlistData(ARKernelInterfaceJNI arkernelInterface, ARPlistDataBase plistData) {
		ARKernelPlistDataInterfaceJNI plistDataJNI = plistData.getPlistDataJni();
		// An item that already has a handle is not parsed again, so loading it twice is harmless.
		if (plistDataJNI != null) {
			//已加载
			Debug.e(TAG, "loadPlistData()... [" + plistData + "] already loaded.");
			return true;
		}

		MouthType mouthType = null;
		// Only mouth data passes a mouth type; part data copies its color values and intensity
		// from applyPartFlag before parsing.
		if (plistData instanceof MouthPlistData) {
			mouthType = ((MouthPlistData) plistData).getMouthType();
		} else if (plistData instanceof PartPlistData) {
			PartPlistData part = (PartPlistData) plistData;
			MakeupPartColor makeupPartColor = part.applyPartFlag();
			if (makeupPartColor != null) {
				part.setColorValue(makeupPartColor.getValues());
				part.setColorIntensity(makeupPartColor.getIntensity());
			}
		}

		plistDataJNI = createPlistData(arkernelInterface, plistData.getDataPath(), plistData.getDataBasePath(), mouthType);
		if (plistDataJNI == null) {
			return false;
		} else {
			// The handle is kept even when prepare fails: the first call returns false, a later
			// call finds the handle and returns true, and delete can still free it.
			boolean isLoaded = plistDataJNI.prepare();
			//即使加载失败,也保存到引擎对象中
			plistData.setPlistDataJni(plistDataJNI);
			return isLoaded;
		}
	}

	/**
	 * 释放Plist的资源等相关数据(即卸载)
	 */
	void deleteNativePlistData(ARKernelInterfaceJNI arkernelInterface, ARPlistDataBase plistData) {
		if (plistData == null) {
			return;
		}

		// Add and reset clear this flag while remove and unload set it, so items just added or
		// reset are not freed here.
		if (!plistData.isEnabled()) {
			Debug.e(TAG, "deleteNativePlistData()... [" + plistData + "] cancel delete.");
			return;
		}

		ARKernelPlistDataInterfaceJNI plistDataJNI = plistData.getPlistDataJni();
		if (plistDataJNI == null) {
			Debug.e(TAG, "deleteNativePlistData()... [" + plistData + "] already deleted.");
			return;
		}

		if (plistDataJNI.hasBGM()) {
			plistDataJNI.stopBGM();
		}
		plistData.release();
		arkernelInterface.deleteConfiguration(plistDataJNI);
	}

	public void setPlistDataList(List<ARPlistDataBase> plistDataList) {
		this.plistDataList = plistDataList;
	}

	public boolean isEmpty() {
		return ListUtils.isEmpty(getPlistDataList());
	}
}
