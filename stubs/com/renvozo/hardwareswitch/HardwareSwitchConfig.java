package com.renvozo.hardwareswitch;

import android.content.Context;

/**
 * Stand-in for the hardware-switch config SDK, which fetches per-device switches from its service.
 * This build has no such service: no config arrives, so hardware recording stays off.
 */
public class HardwareSwitchConfig {

    /** Told when a config arrives from the service. */
    public interface OnConfigUpdateListener {
        void onConfigReceived(String switchValue);
    }

    private static final HardwareSwitchConfig INSTANCE = new HardwareSwitchConfig();

    private boolean debug;
    private long requestInterval;
    private OnConfigUpdateListener listener;
    private boolean hardwareRecordEnabled;
    private int appType;
    private Context context;

    public static HardwareSwitchConfig getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setRequestInterval(long requestInterval) {
        this.requestInterval = requestInterval;
    }

    public void setListener(OnConfigUpdateListener listener) {
        this.listener = listener;
    }

    public void init(int appType, boolean debug, Context context) {
        this.appType = appType;
        this.debug = debug;
        this.context = context;
    }

    public boolean isHardwareRecordEnabled() {
        return hardwareRecordEnabled;
    }
}
