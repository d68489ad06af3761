package com.renvozo.mtcpdownload.ui;

import com.renvozo.mtcpdownload.entity.AppInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last known download state of each package, for screens that show it.
 */
public class AppInfoStore {

    private static final AppInfoStore INSTANCE = new AppInfoStore();

    private final Map<String, AppInfo> infos = new ConcurrentHashMap<>();

    public static AppInfoStore getInstance() {
        return INSTANCE;
    }

    public void put(String packageName, AppInfo appInfo) {
        if (packageName != null && appInfo != null) {
            infos.put(packageName, appInfo);
        }
    }

    public AppInfo get(String packageName) {
        return packageName == null ? null : infos.get(packageName);
    }

    public void remove(String packageName) {
        if (packageName != null) {
            infos.remove(packageName);
        }
    }
}
