package com.renvozo.library.camera.a;

import com.renvozo.library.camera.MTCamera;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * 预览size兼容性黑名单
 */
public class ResolutionBlacklist {
	// Keys are compared by reference, so one model can hold several sizes (each key is a distinct String instance)
	private static final Map<String, MTCamera.PreviewSize> sizesByModel = new IdentityHashMap<>();

	static {
		sizesByModel.put(new String("ASUS_T00F"), new MTCamera.PreviewSize(640, 480));//4:3
		sizesByModel.put(new String("ASUS_T00F"), new MTCamera.PreviewSize(320, 240));//4:3
	}

	/**
	 * Returns false only when the current model, compared case-sensitively, has an entry whose
	 * size equals resolution.
	 */
	public static boolean isResolutionAllowed(MTCamera.PreviewSize resolution) {

		for (Map.Entry<String, MTCamera.PreviewSize> entry : sizesByModel.entrySet()) {
			final String model = entry.getKey();
			final MTCamera.PreviewSize size = entry.getValue();
			if (model.equals(android.os.Build.MODEL) && size.equals(resolution)) return false;
		}
		return true;
	}
}
