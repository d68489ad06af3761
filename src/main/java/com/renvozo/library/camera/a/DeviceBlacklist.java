/*
 * Reports whether the device is on a fixed list by joining Build.MANUFACTURER and Build.MODEL with
 * one space and matching the result exactly, case included, against each entry.
 */
package com.renvozo.library.camera.a;

import android.os.Build;

/**
 * Class for blacklisting certain devices.
 */
public class DeviceBlacklist {
	private static final String[] blacklistedModels = {
			"nubia NX531J",
			"vivo vivo Y22iL"
	};

	public static boolean isBlacklistedDevice() {
		boolean result = false;
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String manufacturerAndModel = manufacturer + " " + model;
		for(int i=0; i<blacklistedModels.length; i++) {
			if (blacklistedModels[i].contentEquals(manufacturerAndModel)) {
				result = true;
				break;
			}
		}

		return result;
	}
}
