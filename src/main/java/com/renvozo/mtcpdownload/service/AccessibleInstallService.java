package com.renvozo.mtcpdownload.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.renvozo.mtcpdownload.util.AccessibilityHelper;

import java.util.List;

/**
 * Accessibility service that, once the user switched it on, presses the package installer's
 * install and done buttons for the APK whose install this app opened last: only in an installer
 * window that shows that APK's app name, until its done button is pressed.
 */
public class AccessibleInstallService extends AccessibilityService {

    private static final String[] BUTTONS = {"Install", "Done", "Next"};

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        String appName = AccessibilityHelper.getInstallingLabel();
        if (root == null || event == null || event.getPackageName() == null
                || !event.getPackageName().toString().contains("packageinstaller")
                || appName == null || !shows(root, appName)) {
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
                    if ("Done".equals(label)) {
                        AccessibilityHelper.clearInstallingApk();
                    }
                }
            }
        }
    }

    /**
     * Whether the window holds a node whose whole text is the given one.
     */
    private static boolean shows(AccessibilityNodeInfo root, String text) {
        for (AccessibilityNodeInfo node : root.findAccessibilityNodeInfosByText(text)) {
            if (text.equals(String.valueOf(node.getText()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onInterrupt() {
    }
}
