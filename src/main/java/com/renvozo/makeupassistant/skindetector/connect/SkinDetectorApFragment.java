/*
 * Keeps the device passed to updateDeviceInfo and hands it on when startScan runs, so
 * updateDeviceInfo has to come first or startScan hands on a null device.
 */
package com.renvozo.makeupassistant.skindetector.connect;

import android.net.wifi.ScanResult;

import com.renvozo.makeupassistant.R;
import com.renvozo.seine.bean.SeineInfo;

import java.util.List;

public class SkinDetectorApFragment extends ConnectBaseFragment {
	/**
	 * Set only by updateDeviceInfo and read only by startScan.
	 */
	private SeineInfo seineInfo;

	public static SkinDetectorApFragment newInstance() {
		return new SkinDetectorApFragment();
	}

	public void updateDeviceInfo(SeineInfo seineInfo, List<ScanResult> scanResults) {
		this.seineInfo = seineInfo;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_skin_detector_ap;
	}

	// Hands the stored device straight on to the connect listener.
	public void startScan() {
		listener.onDeviceSelected(seineInfo);
	}
}
