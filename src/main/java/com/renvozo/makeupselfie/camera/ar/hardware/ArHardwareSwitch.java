/*
 * Wraps the shared HardwareSwitchConfig singleton. initHardwareRecord sets its debug flag, polling
 * interval and update listener, then calls init. isSwitchHardwareRecord reads the current
 * hardware-record flag from that same instance and logs it.
 */
package com.renvozo.makeupselfie.camera.ar.hardware;

import com.renvozo.hardwareswitch.HardwareSwitchConfig;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.config.AppConfig;

/**
 * AR开关控制类
 */
public class ArHardwareSwitch {

    private static final String TAG = "Debug_" + ArHardwareSwitch.class.getSimpleName();

    /**
     * 硬件录制开关
     *
     * @return 是否开启硬件录制
     */
    public static boolean isSwitchHardwareRecord() {
        HardwareSwitchConfig hardwareSwitchConfig = HardwareSwitchConfig.getInstance();
        boolean switchHardwareRecord = hardwareSwitchConfig.isHardwareRecordEnabled();
        Debug.d(TAG, "getSwitchHardwareRecord()...switchHardwareRecord=" + switchHardwareRecord);
        return switchHardwareRecord;
    }

    /**
     * 初始化硬件录制开关
     */
    public static void initHardwareRecord() {
        boolean debug = AppConfig.isForTester();

        HardwareSwitchConfig hardwareSwitchConfig = HardwareSwitchConfig.getInstance();
        hardwareSwitchConfig.setDebug(debug);
        // Tester builds poll every AppConfig.getPushTimeDistance() minutes, converted to
        // milliseconds (5 gives 300000 ms); other builds poll hourly, at 3600000 ms.
        hardwareSwitchConfig.setRequestInterval(debug ? AppConfig.getPushTimeDistance() * 60 * 1000L : 60 * 60 * 1000L);
        hardwareSwitchConfig.setListener(new HardwareSwitchConfig.OnConfigUpdateListener() {
            @Override
            public void onConfigReceived(String switchValue) {
                Debug.d(TAG, "parseCustomData()..." + switchValue);
            }
        });
        // Called last, so the debug flag, interval and listener are already set on the instance
        // when init runs.
        hardwareSwitchConfig.init(2, debug, BaseApplication.getApplication());
    }
}
