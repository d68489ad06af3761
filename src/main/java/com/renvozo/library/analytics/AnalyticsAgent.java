package com.renvozo.library.analytics;

import com.renvozo.library.analytics.sdk.content.Switcher;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 旧版使用层接口，各方法转调 {@link Teemo}。
 */
public class AnalyticsAgent {

    /**
     * Returns the SDK version  name.
     *
     * @return the SDK version name
     * @see Teemo#getVersionName()
     */
    public static String getVersionName() {
        return Teemo.getVersionName();
    }

    /**
     * Returns the SDK version  code.
     *
     * @return the SDK version code
     * @see Teemo#getVersionCode()
     */
    public static int getVersionCode() {
        return Teemo.getVersionCode();
    }

    /**
     * Turn on the permissions switcher.
     *
     * @param permissions Just a few switch options.
     * @see Teemo#switchOn(Switcher...)
     */
    public static void turnOnPermissions(Permission... permissions) {
        // Each permission is mapped and switched on by itself. A permission with no matching
        // Switcher is skipped without error. The one-argument Teemo.switchOn saves the new state.
        // A null element throws NullPointerException at the switch in getSwitcher.
        for (Permission permission : permissions) {
            Switcher switcher = getSwitcher(permission);
            if (switcher != null) {
                Teemo.switchOn(new Switcher[]{switcher});
            }
        }
    }

    /**
     * Turn off the permissions switcher.
     *
     * @param permissions Just a few switch options.
     * @see Teemo#switchOff(Switcher...)
     */
    public static void turnOffPermissions(Permission... permissions) {
        // This mirrors turnOnPermissions: unmapped permissions are skipped and the change is
        // saved.
        for (Permission permission : permissions) {
            Switcher switcher = getSwitcher(permission);
            if (switcher != null) {
                Teemo.switchOff(new Switcher[]{switcher});
            }
        }
    }

    /**
     * Returns if a few permissions switcher is turn on.
     *
     * @param permissions Just a few switch options.
     * @return true is all turn on,otherwise false.
     * @see Teemo#isSwitchOn(Switcher)
     */
    public static boolean isPermissionsOn(Permission... permissions) {
        // This starts as true, so an empty argument list, or one holding only unmapped
        // permissions, reports true.
        boolean result = true;
        for (Permission permission : permissions) {
            Switcher switcher = getSwitcher(permission);
            if (switcher != null) {
                // The non-short-circuit &= still queries every mapped switcher after one has been
                // found off.
                result &= Teemo.isSwitchOn(switcher);
            }
        }
        return result;
    }

    /**
     * Notifies the SDK that the process is being killed.
     *
     * @see Teemo#onKillProcess()
     */
    public static void onKillProcess() {
        Teemo.onKillProcess();
    }

    /**
     * Get Global id.
     *
     * @return The Gid string.
     * @see Teemo#getGid()
     */
    public static String getGid() {
        return Teemo.getGid();
    }

    /**
     * Get Gid status.
     *
     * @return Gid status value.
     * @see Teemo#getGidStatus()
     */
    public static int getGidStatus() {
        return Teemo.getGidStatus();
    }

    /**
     * Set location information.
     *
     * @param latitude  The latitude.
     * @param longitude The longitude.
     * @see Teemo#setLocation(double, double)
     */
    public static void setLocation(double latitude, double longitude) {
        Teemo.setLocation(latitude, longitude);
    }

    /**
     * Tracks the start of a page.
     *
     * @param name The page name.
     * @see Teemo#trackPageStart(String, EventParam.Param...)
     */
    public static void startPage(String name) {
        Teemo.trackPageStart(name);
    }

    /**
     * Tracks the stop of a page.
     *
     * @param name The page name.
     * @see Teemo#trackPageStop(String, EventParam.Param...)
     */
    public static void stopPage(String name) {
        Teemo.trackPageStop(name);
    }

    /**
     * 记录各类别的事件埋点相关信息。
     *
     * @param eventName 事件名称
     * @param type      类别
     * @see Teemo#trackEvent(int, int, String, EventParam.Param...)
     */
    public static void logEvent(String eventName, EventType type) {
        // AUTO maps to 3, ACTION to 1, DEBUG to 2 and IMAGE to 4; any other value keeps the
        // default of 1. A null type throws NullPointerException at the switch. The sub type is
        // always 0.
        int logType = 1;
        switch (type) {
            case AUTO:
                logType = 3;
                break;
            case ACTION:
                logType = 1;
                break;
            case DEBUG:
                logType = 2;
                break;
            case IMAGE:
                logType = 4;
                break;
            default:
                break;
        }

        // The cast passes a null array rather than an array holding one null element.
        Teemo.trackEvent(logType, 0, eventName, (EventParam.Param[]) null);
    }

    /**
     * 记录各类别的事件埋点相关信息。
     *
     * @param eventName 事件名称
     * @param type      类别
     * @param params    参数集合
     * @see Teemo#trackEvent(int, int, String, EventParam.Param...)
     */
    public static void logEvent(String eventName, EventType type, Map<String, String> params) {
        int logType = 1;
        switch (type) {
            case AUTO:
                logType = 3;
                break;
            case ACTION:
                logType = 1;
                break;
            case DEBUG:
                logType = 2;
                break;
            case IMAGE:
                logType = 4;
                break;
            default:
                break;
        }

        // Params must not be null. The parameter order follows the map's key iteration order, and
        // null values are passed on as they are.
        List<EventParam.Param> paramList = new ArrayList<>();
        for (String key : params.keySet()) {
            paramList.add(new EventParam.Param(key, params.get(key)));
        }

        // An empty map sends a zero-length array, not null.
        Teemo.trackEvent(logType, 0, eventName, paramList.toArray(new EventParam.Param[paramList.size()]));
    }

    /**
     * 记录事件埋点相关信息。
     *
     * @param eventName 事件名称
     * @see Teemo#trackEvent(String)
     */
    public static void logEvent(String eventName) {
        Teemo.trackEvent(eventName);
    }

    /**
     * 记录事件埋点相关信息。
     *
     * @param eventName 事件名称
     * @param params    参数集合
     * @see Teemo#trackEvent(String, EventParam.Param...)
     */
    public static void logEvent(String eventName, Map<String, String> params) {
        List<EventParam.Param> paramList = new ArrayList<>();
        for (String key : params.keySet()) {
            paramList.add(new EventParam.Param(key, params.get(key)));
        }
        Teemo.trackEvent(eventName, paramList.toArray(new EventParam.Param[paramList.size()]));
    }

    /**
     * Set user id.
     *
     * @param userId The unique id that you assign to the user.
     * @see Teemo#setUserId(String)
     */
    public static void setUserId(String userId) {
        Teemo.setUserId(userId);
    }

    /**
     * Only these four permissions have a Switcher. Any other value yields null, which every caller
     * skips.
     */
    private static Switcher getSwitcher(Permission permission) {
        Switcher switcher = null;
        switch (permission) {
            case WIFI:
                switcher = Switcher.WIFI;
                break;
            case NETWORK:
                switcher = Switcher.NETWORK;
                break;
            case APP_LIST:
                switcher = Switcher.APP_LIST;
                break;
            case LOCATION:
                switcher = Switcher.LOCATION;
                break;
            default:
                break;
        }
        return switcher;
    }
}
