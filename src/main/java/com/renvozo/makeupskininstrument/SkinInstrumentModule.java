/*
 * Provides an exported static entry that other modules can call to open the instrument status
 * screen.
 */
package com.renvozo.makeupskininstrument;

import android.app.Activity;

import com.renvozo.modular.annotation.ExportedMethod;

public class SkinInstrumentModule {

	/** 去选择检测仪连接界面 */
	@ExportedMethod
	public static void startSkinInstrument(Activity activity){
		InstrumentManagerActivity.start(activity);
	}

	
}
