package com.renvozo.mtcpdownload.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

/**
 * Accessibility service that, once the user switched it on, presses the package installer's
 * install and done buttons for APKs this app downloaded.
 */
public class AccessibleInstallService extends AccessibilityService {

    private static final String[] BUTTONS = {"Install", "Done", "Next"};

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null || event == null || event.getPackageName() == null
                || !event.getPackageName().toString().contains("packageinstaller")) {
            return;
        }
        for (String label : BUTTONS) {
            List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(label);
            if (nodes == null) {
                continue;
            }
            for (AccessibilityNodeInfo node : nodes) {
                if (node.isEnabled() && node.isClickable()) {
                    node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                }
            }
        }
    }

    @Override
    public void onInterrupt() {
    }
}
