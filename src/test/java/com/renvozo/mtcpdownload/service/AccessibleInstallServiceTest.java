package com.renvozo.mtcpdownload.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.renvozo.mtcpdownload.d.ApkInstaller;
import com.renvozo.mtcpdownload.util.StorageUtils;
import com.renvozo.mtmfgj.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The switched-on install service in front of package installer windows: it presses their
 * buttons only for the APK whose install this app opened.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessibleInstallServiceTest {

    /** A package installer window showing these texts, each a clickable node. */
    private static AccessibilityNodeInfo installerWindow(String... texts) {
        final List<AccessibilityNodeInfo> nodes = new ArrayList<>();
        for (String text : texts) {
            AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
            node.setText(text);
            node.setEnabled(true);
            node.setClickable(true);
            nodes.add(node);
        }
        return new AccessibilityNodeInfo() {
            @Override
            public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
                List<AccessibilityNodeInfo> found = new ArrayList<>();
                for (AccessibilityNodeInfo node : nodes) {
                    if (node.getText().toString().toLowerCase().contains(text.toLowerCase())) {
                        found.add(node);
                    }
                }
                return found;
            }
        };
    }

    private static boolean installPressed(AccessibleInstallService service, AccessibilityNodeInfo window) {
        shadowOf(service).setRootInActiveWindow(window);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.android.packageinstaller");
        service.onAccessibilityEvent(event);
        AccessibilityNodeInfo install = window.findAccessibilityNodeInfosByText("Install").get(0);
        return shadowOf(install).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK);
    }

    @Test
    public void installIsPressedOnlyForTheApkThisAppInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApp.setUpDevice(app);
        AccessibleInstallService service = Robolectric.setupService(AccessibleInstallService.class);

        // Another app opens the installer for its own APK.
        assertFalse(installPressed(service, installerWindow("Other App", "Install")));

        // This app installs the APK it downloaded, an app named "Game".
        File apk = new File(StorageUtils.getDownloadDir(app), "game.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.game";
        info.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
        ApkInstaller.install(app, apk, "com.example.game");

        assertFalse(installPressed(service, installerWindow("Game Hub", "Install")));
        assertTrue(installPressed(service, installerWindow("Game", "Install")));
    }
}
