// Stand-in for the Tencent GDT ad SDK (no ad service here): the multi-process switch (kept, unused).
package com.qq.e.ads.cfg;

public class MultiProcessFlag {
    private static boolean multiProcess;

    public static void setMultiProcess(boolean enabled) {
        multiProcess = enabled;
    }

    public static boolean isMultiProcess() {
        return multiProcess;
    }
}
