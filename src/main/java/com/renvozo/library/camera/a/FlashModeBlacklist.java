/*
 * Decides from Build values whether a camera flash-mode string may be used. isFlashModeAllowed,
 * while meituDeviceOnly is true, answers only from Build.BOARD or Build.MANUFACTURER matching a
 * fixed name, ignoring both the mode and the model lists; with the flag off it would look up
 * Build.MODEL, ignoring case, in the list for the requested mode. isFlashModeSupported does the
 * same lookup in the *Extra lists, which are empty, so it returns true for any non-null mode. Mode
 * strings other than the four names are always allowed.
 */
package com.renvozo.library.camera.a;

import android.os.Build;

/**
 * 闪光灯兼容性黑名单
 */
public class FlashModeBlacklist
{
	/**
	 * Set here and never reassigned in this class, so isFlashModeAllowed takes its early branch on
	 * every call.
	 */
	private static boolean meituDeviceOnly=true;
	
    /**
     * Entries are matched against Build.MODEL alone, ignoring case; the four mode lists hold the
     * same models in the same order.
     */
    private static final String[] autoModels =
			{
					// <editor-fold defaultstate="collapsed" desc="FLASH_MODE_AUTO blacklisted models">

					"A1601",
					"GT-I9500",
					"OPPO R9 Plusm A",
					"OPPO A59m",
					"OPPO R11",
					"OPPO R11s",
					"m2 note",
					"Letv X500",
					"vivo Y66",
					"vivo Y55",
					"vivo X5L",
					"vivo V3Max A",
					"Redmi Note2",
					"ASUS_T00F",
					"vivo Y22iL",
					"X9009",
					"TAG-TL00",
					"F100",
					"OPPO R9s",
					"PRO 7-S",
					"OPPO A57",
					"m1 metal",
					"OPPO R9tm",
			};

    private static final String[] onModels =
			{
					// <editor-fold defaultstate="collapsed" desc="FLASH_MODE_ON blacklisted models">

					"A1601",
					"GT-I9500",
					"OPPO R9 Plusm A",
					"OPPO A59m",
					"OPPO R11",
					"OPPO R11s",
					"m2 note",
					"Letv X500",
					"vivo Y66",
					"vivo Y55",
					"vivo X5L",
					"vivo V3Max A",
					"Redmi Note2",
					"ASUS_T00F",
					"vivo Y22iL",
					"X9009",
					"TAG-TL00",
					"F100",
					"OPPO R9s",
					"PRO 7-S",
					"OPPO A57",
					"m1 metal",
					"OPPO R9tm",
			};

    private static final String[] offModels =
			{
					// <editor-fold defaultstate="collapsed" desc="FLASH_MODE_OFF blacklisted models">

					"A1601",
					"GT-I9500",
					"OPPO R9 Plusm A",
					"OPPO A59m",
					"OPPO R11",
					"OPPO R11s",
					"m2 note",
					"Letv X500",
					"vivo Y66",
					"vivo Y55",
					"vivo X5L",
					"vivo V3Max A",
					"Redmi Note2",
					"ASUS_T00F",
					"vivo Y22iL",
					"X9009",
					"TAG-TL00",
					"F100",
					"OPPO R9s",
					"PRO 7-S",
					"OPPO A57",
                    "m1 metal",
					"OPPO R9tm",
			};

    private static final String[] torchModels =
			{
					// <editor-fold defaultstate="collapsed" desc="FLASH_MODE_TORCH blacklisted models">

					"A1601",
					"GT-I9500",
					"OPPO R9 Plusm A",
					"OPPO A59m",
					"OPPO R11",
					"OPPO R11s",
					"m2 note",
					"Letv X500",
					"vivo Y66",
					"vivo Y55",
					"vivo X5L",
					"vivo V3Max A",
					"Redmi Note2",
					"ASUS_T00F",
					"vivo Y22iL",
					"X9009",
					"TAG-TL00",
					"F100",
					"OPPO R9s",
					"PRO 7-S",
					"OPPO A57",
					"m1 metal",
					"OPPO R9tm",

			};

	/**
	 * Empty, so the extra check passes for every model.
	 */
	private static final String[] autoModelsExtra =
			{

			};

	private static final String[] onModelsExtra =
			{

			};

	private static final String[] offModelsExtra =
			{


			};

	private static final String[] torchModelsExtra =
			{

			};

	/**
     * 检测闪光灯模式是否在黑名单
     *
     * @param value
     * @return {@code false} meaning that current flash mode is blacklisted.
     */
    public static boolean isFlashModeAllowed(String value) {
		if(meituDeviceOnly) {
			// Either Build field matching, ignoring case, allows every mode; any other device is
			// refused every mode, whatever value is.
			if ("Brightlens".equalsIgnoreCase(Build.BOARD) || "Brightlens".equalsIgnoreCase(Build.MANUFACTURER) ) {
				return true;
			}
			return false;
		}
        // A null value throws NullPointerException at this switch; a string other than the four
        // mode names skips every list and is allowed.
        switch (value) {
            case "auto":
                for (String model : autoModels) {
                    if (model.equalsIgnoreCase(android.os.Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case "on":
                for (String model : onModels) {
                    if (model.equalsIgnoreCase(android.os.Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case "off":
                for (String model : offModels) {
                    if (model.equalsIgnoreCase(android.os.Build.MODEL)) {
                        return false;
                    }
                }
                break;
            case "torch":
                for (String model : torchModels) {
                    if (model.equalsIgnoreCase(android.os.Build.MODEL)) {
                        return false;
                    }
                }
                break;
        }
        return true;
    }

	/**
	 * 检测是否为额外检测的支.
	 *
	 * @param value
	 * @return {@code false} meaning that current flash mode is blacklisted.
	 */
	public static boolean isFlashModeSupported(String value) {
		// Unlike isFlashModeAllowed there is no device gate, so a null value always reaches the
		// switch and throws NullPointerException.
		switch (value) {
			case "auto":
				for (String model : autoModelsExtra) {
					if (model.equalsIgnoreCase(android.os.Build.MODEL)) {
						return false;
					}
				}
				break;
			case "on":
				for (String model : onModelsExtra) {
					if (model.equalsIgnoreCase(android.os.Build.MODEL)) {
						return false;
					}
				}
				break;
			case "off":
				for (String model : offModelsExtra) {
					if (model.equalsIgnoreCase(android.os.Build.MODEL)) {
						return false;
					}
				}
				break;
			case "torch":
				for (String model : torchModelsExtra) {
					if (model.equalsIgnoreCase(android.os.Build.MODEL)) {
						return false;
					}
				}
				break;
		}
		return true;
	}
}
