/*
 * Builds the query parameters for a firmware upgrade request: a fixed type value plus the device
 * id and firmware version taken from DeviceDataManager.
 */
package com.renvozo.mobile.emma.utils;

import com.renvozo.makeupassistant.skindetector.upgrade.firmware.FirmwareUpgradeRequest;
import com.renvozo.makeupcore.net.UrlParams;

/*
 * 当前设备的版本号和device id 的参数请求
 * */
public class DeviceParamsRequest extends FirmwareUpgradeRequest {
	@Override
	public UrlParams buildParams() {
		UrlParams URLParams = new UrlParams();
		URLParams.put("type", "spa");
		String deviceId = DeviceDataManager.getInstance().getDeviceId();
		// A missing id or version is left out of the params rather than sent empty.
		if (deviceId != null) {
			URLParams.put("device", deviceId);
		}
		String version = DeviceDataManager.getInstance().getFirmwareVersion();
		if (version != null) {
			URLParams.put("firmware_version", version);
		}
		return URLParams;
	}
}
