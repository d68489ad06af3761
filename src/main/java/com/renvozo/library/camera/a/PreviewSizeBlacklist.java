/*
 * Refuses a preview size only when both the device model and the size match an entry in a static
 * model-to-size map; anything else is allowed.
 */
package com.renvozo.library.camera.a;

import com.renvozo.library.camera.MTCamera;

import java.util.HashMap;
import java.util.Map;

/**
 * 预览size兼容性黑名单
 */
public class PreviewSizeBlacklist {
	/**
	 * A HashMap keeps one size per model; putting the same model again would replace its size.
	 */
	private static final Map<String, MTCamera.PictureSize> sizesByModel = new HashMap<>();

	static
	{
		sizesByModel.put("GT-I9192", new MTCamera.PictureSize(1920, 1080));
		sizesByModel.put("HUAWEI MT7-TL10", new MTCamera.PictureSize(1920, 1080));
		sizesByModel.put("MHA-AL00", new MTCamera.PictureSize(1920, 1080));
		sizesByModel.put("PRA-AL00", new MTCamera.PictureSize(1920, 1080));
	}

    /**
     * 尺寸是否在黑名单
     * @param pictureSize preview size
     * @return {@code false} meaning that the preview size is blacklisted.
     */
    public static boolean isPreviewSizeAllowed(MTCamera.PictureSize pictureSize) {

		for(Map.Entry<String, MTCamera.PictureSize> entry: sizesByModel.entrySet()) {
			final String model = entry.getKey();
			final MTCamera.PictureSize size = entry.getValue();
			// Model matching is exact and case-sensitive, unlike the flash and focus lists; size
			// matching relies on PictureSize.equals.
			if (model.equals(android.os.Build.MODEL) && size.equals(pictureSize)) return false;
		}

		return true;
	}
}
