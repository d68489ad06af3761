// Stand-in for the Facebook Audience Network SDK (no ad service here): test device settings (kept, unused).
package com.facebook.ads;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> TEST_DEVICES = new HashSet<>();

    public static void addTestDevices(Collection<String> deviceIdHashes) {
        if (deviceIdHashes != null) {
            TEST_DEVICES.addAll(deviceIdHashes);
        }
    }
}
