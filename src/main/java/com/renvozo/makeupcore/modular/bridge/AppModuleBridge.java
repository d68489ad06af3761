/*
 * Lets core code reach the app module, loaded by name at run time, for navigation intents,
 * activity starts, push registration, downloads, an update dialog, and home and guide settings. On
 * failure a result falls back to null for objects, false for boolean, 0 for int and 0.0f for
 * float, so these values also stand for an absent or failed module. The methods after isHalloween
 * do no reflection of their own. They rename calls, turn the nullable guide flag into a boolean,
 * or compute screen and camera values locally. The cache is the only shared state and fills
 * lazily, so calls need no order.
 */
package com.renvozo.makeupcore.modular.bridge;

import android.support.v4.app.FragmentActivity;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.modular.extra.HomeExtra;
import com.renvozo.makeupcore.webview.CommonWebViewExtra;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bridges to static methods of com.renvozo.mtmfgj.modular.AppModule. Every method follows the same
 * steps: check the cache, resolve the method once by name and parameter types, invoke it
 * statically, and on any exception print the trace and show a toast on the main thread.
 */
public class AppModuleBridge {
    /**
     * Keyed by method name plus parameter type names joined by "_", such as
     * "registerPush_android.app.Application_long", so overloads never share an entry;
     * ConcurrentHashMap lets any thread read and fill it.
     */
    private static ConcurrentHashMap<String, Method> methodCache = new ConcurrentHashMap<>();

    public static Intent getHomeIntent(Activity activity, HomeExtra extra) {
        // Starts as null, so every failure path returns null.
        Intent intent = null;
        try {
            Method method = methodCache.get("getHomeIntent_android.app.Activity_com.renvozo.makeupcore.modular.extra.HomeExtra");
            if (method == null) {
                // Class.forName also initialises AppModule on first resolution, so any error in
                // its static setup happens inside this try and ends in the catch.
                method = Class.forName("com.renvozo.mtmfgj.modular.AppModule").getMethod("getHomeIntent", Activity.class, HomeExtra.class);
                method.setAccessible(true);
                methodCache.put("getHomeIntent_android.app.Activity_com.renvozo.makeupcore.modular.extra.HomeExtra", method);
            }
            intent = (Intent) method.invoke(null, activity, extra);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return intent;
    }

    /**
     * Takes a Context rather than an Activity, so both the key and getMethod use
     * android.content.Context, and the module's method must declare exactly Context to be found.
     */
    public static Intent getCommonWebIntent(Context context, CommonWebViewExtra extra) {
        Intent intent = null;
        try {
            Method method = methodCache.get("getCommonWebIntent_android.content.Context_com.renvozo.makeupcore.webview.CommonWebViewExtra");
            if (method == null) {
                method = Class.forName("com.renvozo.mtmfgj.modular.AppModule").getMethod("getCommonWebIntent", Context.class, CommonWebViewExtra.class);
                method.setAccessible(true);
                methodCache.put("getCommonWebIntent_android.content.Context_com.renvozo.makeupcore.webview.CommonWebViewExtra", method);
            }
            intent = (Intent) method.invoke(null, context, extra);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return intent;
    }

    /**
     * Returns the dialog the module created, or null; when the module is missing the caller gets
     * no dialog, and the main thread gets only the toast.
     */
    public static CommonAlertDialog showUpdateDialog(Activity activity, String updateContent) {
        CommonAlertDialog commonAlertDialog = null;
        try {
            Method method = methodCache.get("showUpdateDialog_android.app.Activity_java.lang.String");
            if (method == null) {
                method = Class.forName("com.renvozo.mtmfgj.modular.AppModule").getMethod("showUpdateDialog", Activity.class, String.class);
                method.setAccessible(true);
                methodCache.put("showUpdateDialog_android.app.Activity_java.lang.String", method);
            }
            // The cast needs a CommonAlertDialog or a subclass; any other return type throws
            // ClassCastException into the catch.
            commonAlertDialog = (CommonAlertDialog) method.invoke(null, activity, updateContent);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return commonAlertDialog;
    }

    /**
     * Returns null both when the module returns null and when the call fails, so the caller cannot
     * tell these two cases apart.
     */
    public static String readDeviceToken(Application application) {
        String deviceToken = null;
        try {
            Method method = methodCache.get("readDeviceToken_android.app.Application");
            if (method == null) {
                method = Class.forName("com.renvozo.mtmfgj.modular.AppModule").getMethod("readDeviceToken", Application.class);
                method.setAccessible(true);
                methodCache.put("readDeviceToken_android.app.Application", method);
            }
            deviceToken = (String) method.invoke(null, application);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return deviceToken;
    }

    /**
     * Takes no arguments, so it is cached under the bare name "unbindPush".
     */
    public static void unbindPush() {
        try {
            Method method = methodCache.get("unbindPush");
            if (method == null) {
                method = Class.forName("com.renvozo.mtmfgj.modular.AppModule").getMethod("unbindPush");
                method.setAccessible(true);
                methodCache.put("unbindPush", method);
            }
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns nothing, so a failed start shows only in the log, and in the toast on the main
     * thread.
     */
    public static void startMainActivity(Activity activity) {
        try {
            Method method = methodCache.get("startMainActivity_android.app.Activity");
            if (method == null) {
                method = Class.forName("com.renvozo.mtmfgj.modular.AppModule").getMethod("startMainActivity", Activity.class);
                method.setAccessible(true);
                methodCache.put("startMainActivity_android.app.Activity", method);
            }
            method.invoke(null, activity);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void startNormalCamera(Activity activity, CameraExtra extra, boolean isNeedConfirm, int from) {
        try {
            Method method = methodCache.get("startNormalCamera_android.app.Activity_com.renvozo.makeupcore.modular.extra.CameraExtra_boolean_int");
            if (method == null) {
                // Boolean.TYPE and Integer.TYPE match primitive boolean and int parameters, and
                // the cache key spells them "boolean" and "int" to match.
                method = Class.forName("com.renvozo.mtmfgj.modular.AppModule").getMethod("startNormalCamera", Activity.class, CameraExtra.class, Boolean.TYPE, Integer.TYPE);
                method.setAccessible(true);
                methodCache.put("startNormalCamera_android.app.Activity_com.renvozo.makeupcore.modular.extra.CameraExtra_boolean_int", method);
            }
            // invoke boxes isNeedConfirm and from into Boolean and Integer, and reflection unboxes
            // them again for the primitive parameters.
            method.invoke(null, activity, extra, isNeedConfirm, from);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Uses the same lookup as getCommonWebIntent but with an Activity parameter type, so the two
     * methods have separate keys and entries.
     */
    public static void startCommonWebViewActivity(Activity activity, CommonWebViewExtra commonExtra) {
        try {
            Method method = methodCache.get("startCommonWebViewActivity_android.app.Activity_com.renvozo.makeupcore.webview.CommonWebViewExtra");
            if (method == null) {
                method = Class.forName("com.renvozo.mtmfgj.modular.AppModule").getMethod("startCommonWebViewActivity", Activity.class, CommonWebViewExtra.class);
                method.setAccessible(true);
                methodCache.put("startCommonWebViewActivity_android.app.Activity_com.renvozo.makeupcore.webview.CommonWebViewExtra", method);
            }
            method.invoke(null, activity, commonExtra);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void registerPush(Application application, long openTimeStamp) {
        try {
            Method method = methodCache.get("registerPush_android.app.Application_long");
            if (method == null) {
                // Long.TYPE matches a primitive long parameter; a key built with "Long" instead of
                // "long" would not collide with this one but would also never be hit by this
                // method.
                method = Class.forName("com.renvozo.mtmfgj.modular.AppModule").getMethod("registerPush", Application.class, Long.TYPE);
                method.setAccessible(true);
                methodCache.put("registerPush_android.app.Application_long", method);
            }
            method.invoke(null, application, openTimeStamp);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * url and targetPath are passed through unchanged; this method does not check either one for
     * null or empty values.
     */
    public static void download(Context context, String url, String targetPath, boolean isShowTip) {
        try {
            Method method = methodCache.get("download_android.content.Context_java.lang.String_java.lang.String_boolean");
            if (method == null) {
                method = Class.forName("com.renvozo.mtmfgj.modular.AppModule").getMethod("download", Context.class, String.class, String.class, Boolean.TYPE);
                method.setAccessible(true);
                methodCache.put("download_android.content.Context_java.lang.String_java.lang.String_boolean", method);
            }
            method.invoke(null, context, url, targetPath, isShowTip);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void setIsShowGuidePage(boolean isShowed) {
        try {
            Method method = methodCache.get("setIsShowGuidePage_boolean");
            if (method == null) {
                // A single primitive boolean parameter, so the lookup uses Boolean.TYPE and the
                // key ends in "_boolean".
                method = Class.forName("com.renvozo.mtmfgj.modular.AppModule").getMethod("setIsShowGuidePage", Boolean.TYPE);
                method.setAccessible(true);
                methodCache.put("setIsShowGuidePage_boolean", method);
            }
            method.invoke(null, isShowed);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns 0 when the call fails; a null result also ends at 0, because unboxing null throws
     * NullPointerException inside the try.
     */
    public static int getHomeSelfieBtnSize() {
        int iResult = 0;
        try {
            Method method = methodCache.get("getHomeSelfieBtnSize");
            if (method == null) {
                method = Class.forName("com.renvozo.mtmfgj.modular.AppModule").getMethod("getHomeSelfieBtnSize");
                method.setAccessible(true);
                methodCache.put("getHomeSelfieBtnSize", method);
            }
            iResult = (Integer) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return iResult;
    }

    public static float getHomeSelfieIconEnlargeScale() {
        float fResult = 0.0f;
        try {
            Method method = methodCache.get("getHomeSelfieIconEnlargeScale");
            if (method == null) {
                method = Class.forName("com.renvozo.mtmfgj.modular.AppModule").getMethod("getHomeSelfieIconEnlargeScale");
                method.setAccessible(true);
                methodCache.put("getHomeSelfieIconEnlargeScale", method);
            }
            // The cast and the unboxing both sit inside the try: a result that is not a Float
            // throws ClassCastException and a null one throws NullPointerException, and both give
            // 0.0f.
            fResult = (Float) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return fResult;
    }

    /**
     * A failure gives 0, which Android treats as no resource, so a caller that uses the value as a
     * resource id gets no icon.
     */
    public static int getHomeSelfieIconRes() {
        int iResult = 0;
        try {
            Method method = methodCache.get("getHomeSelfieIconRes");
            if (method == null) {
                method = Class.forName("com.renvozo.mtmfgj.modular.AppModule").getMethod("getHomeSelfieIconRes");
                method.setAccessible(true);
                methodCache.put("getHomeSelfieIconRes", method);
            }
            iResult = (Integer) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return iResult;
    }

    /**
     * Keeps the boxed Boolean, unlike the other flag getters, so null (a failed call or a null
     * return) stays distinct from false; isGuideEnabled turns null into false.
     */
    public static Boolean getIsShowGuidePage() {
        Boolean bResult = null;
        try {
            Method method = methodCache.get("getIsShowGuidePage");
            if (method == null) {
                method = Class.forName("com.renvozo.mtmfgj.modular.AppModule").getMethod("getIsShowGuidePage");
                method.setAccessible(true);
                methodCache.put("getIsShowGuidePage", method);
            }
            bResult = (Boolean) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return bResult;
    }

    public static boolean isUpdateUser() {
        boolean result = false;
        try {
            Method method = methodCache.get("isUpdateUser");
            if (method == null) {
                method = Class.forName("com.renvozo.mtmfgj.modular.AppModule").getMethod("isUpdateUser");
                method.setAccessible(true);
                methodCache.put("isUpdateUser", method);
            }
            // Like isHalloween, this unboxes inside the try, so absence, failure and a null return
            // all give false.
            result = (Boolean) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return result;
    }

    /**
     * isDarkStyle and getShutterColor depend on this; a missing module reads as false, which
     * selects the light style.
     */
    public static boolean isHalloween() {
        boolean result = false;
        try {
            Method method = methodCache.get("isHalloween");
            if (method == null) {
                method = Class.forName("com.renvozo.mtmfgj.modular.AppModule").getMethod("isHalloween");
                method.setAccessible(true);
                methodCache.put("isHalloween", method);
            }
            result = (Boolean) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ App ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return result;
    }

    /** Same as {@link #getCommonWebIntent(Context, CommonWebViewExtra)}. */
    public static Intent createWebViewIntent(Context context, CommonWebViewExtra extra) {
        return getCommonWebIntent(context, extra);
    }

    /** Same as {@link #startCommonWebViewActivity(Activity, CommonWebViewExtra)}. */
    public static void startWebView(FragmentActivity activity, CommonWebViewExtra extra) {
        startCommonWebViewActivity(activity, extra);
    }

    /** Same as {@link #startNormalCamera(Activity, CameraExtra, boolean, int)}. */
    public static void startCamera(Activity activity, CameraExtra extra, boolean isNeedConfirm, int from) {
        startNormalCamera(activity, extra, isNeedConfirm, from);
    }

    /** Binds push to the signed-in user: same as {@link #registerPush(Application, long)}. */
    public static void onLogin(Application application, long uid) {
        registerPush(application, uid);
    }

    /** Unbinds push from the user who signed out: same as {@link #unbindPush()}. */
    public static void onLogout() {
        unbindPush();
    }

    /** The push client id of the device: same as {@link #readDeviceToken(Application)}. */
    public static String getClientId(Application application) {
        return readDeviceToken(application);
    }

    /** Whether the guides of the app are shown (the guide page setting of the app module). */
    public static boolean isGuideEnabled() {
        Boolean show = getIsShowGuidePage();
        // Checks for null before auto-unboxing, which would otherwise throw: null gives false,
        // false gives false and true gives true.
        return show != null && show;
    }

    /** The dark camera style goes with the Halloween theme of the app module. */
    public static boolean isDarkStyle() {
        return isHalloween();
    }

    /** Width of the screen in pixels. */
    public static int getScreenWidth() {
        // Reads the application's resources, so no activity is needed; the value follows the
        // current display metrics and can change with orientation.
        return BaseApplication.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of the camera's bottom panel as a share of the screen width. */
    public static float getBottomRatio() {
        // Fixed at 0.3, so with getScreenWidth a 1080-pixel-wide screen gives a panel 324 pixels
        // high.
        return 0.3f;
    }

    /** Colour of the shutter button: black in the dark style, white otherwise. */
    public static int getShutterColor() {
        // Both values are ARGB ints with full alpha; when the app module is missing, isDarkStyle
        // is false, so the colour is 0xFFFFFFFF.
        return isDarkStyle() ? 0xFF070707 : 0xFFFFFFFF;
    }
}
