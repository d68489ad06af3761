/*
 * Forwards calls from core code to static methods of the user-center module class, which is named
 * only by string and looked up through reflection. Each reflective method builds a key from the
 * target's name and parameter types, takes the Method from a static cache or resolves and stores
 * it, invokes it with a null receiver, and casts the result. Failures of any kind are swallowed: a
 * stack trace is printed, a toast appears when on the main thread, and the caller gets null, false
 * or 0. Five short methods at the end only delegate to reflective ones, so they share those
 * methods' cache entries.
 */
package com.renvozo.makeupcore.modular.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Calls into the user-center module through reflection, caching each looked-up method.
 * When the module is missing, a toast is shown on the main thread and a default value is returned.
 */
public class UserCenterBridge {

    /**
     * Separate from the try-makeup bridge's cache, so equal key strings in the two classes do not
     * collide. Entries are added only after a successful lookup, so a missing module is looked up
     * again on every call.
     */
    private static ConcurrentHashMap<String, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * Starts the module's county loading task with no arguments. Nothing is returned, so callers
     * cannot tell whether the task started.
     */
    public static void startLoadCountyTask() {

        try {

            String key = "startLoadCountyTask";
            Method m = methodCache.get(key);
            if (m == null) {
                // Every method in this class resolves its target on this one class name. If the
                // class is absent, every call fails at this step with ClassNotFoundException.
                Class<?> moduleClass = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                m = moduleClass.getMethod("startLoadCountyTask", new Class[]{});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            // Needs a static target, because the receiver is null. Any exception, including one
            // thrown inside the target, is handled below in the same way.
            m.invoke(null, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Returns the module's access token, or null on failure. A null result can therefore mean a
     * missing module as well as no token.
     */
    public static java.lang.String getAccessToken() {
        String result = null;

        try {

            String key = "getAccessToken";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                m = moduleClass.getMethod("getAccessToken", new Class[]{});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            // The cast fails with ClassCastException if the target returns a non-String. That
            // exception is caught, so result stays null.
            result = (java.lang.String) m.invoke(null, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }
        }

        return result;
    }

    /**
     * Opens the module's personal settings screen from the activity. startSkinSetting delegates
     * here.
     */
    public static void startPersonalSettingActivity(Activity activity) {

        try {

            String key = "startPersonalSettingActivity_android.app.Activity";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                m = moduleClass.getMethod("startPersonalSettingActivity", new Class[]{android.app.Activity.class});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            m.invoke(null, new Object[]{activity});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Forwards the activity and the extra object as they are. A null extra is passed through to
     * the module unchanged.
     */
    public static void startUserAccount(Activity activity, com.renvozo.makeupcore.modular.extra.UserCenterExtra extra) {

        try {

            String key = "startUserAccount_android.app.Activity_com.renvozo.makeupcore.modular.extra.UserCenterExtra";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                m = moduleClass.getMethod("startUserAccount", new Class[]{android.app.Activity.class, com.renvozo.makeupcore.modular.extra.UserCenterExtra.class});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            m.invoke(null, new Object[]{activity, extra});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * The parameter is a Context, so getMethod looks for android.content.Context exactly. A target
     * declared with Activity would not match.
     */
    public static void startUserPlanActivity(Context context, java.lang.String value) {

        try {

            String key = "startUserPlanActivity_android.content.Context_java.lang.String";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                m = moduleClass.getMethod("startUserPlanActivity", new Class[]{android.content.Context.class, java.lang.String.class});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            m.invoke(null, new Object[]{context, value});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * The Fragment type is the support-library one. A target declared with another Fragment class
     * fails the lookup, and requestCode is handed through for the fragment's own result callback.
     */
    public static void startSelfieCameraSetting(Fragment fragment, int requestCode) {

        try {

            String key = "startSelfieCameraSetting_android.support.v4.app.Fragment_int";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                m = moduleClass.getMethod("startSelfieCameraSetting", new Class[]{android.support.v4.app.Fragment.class, int.class});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            m.invoke(null, new Object[]{fragment, requestCode});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Returns the user id as text, or null on failure. getUid delegates here.
     */
    public static java.lang.String getAccountUid() {
        String result = null;

        try {

            String key = "getAccountUid";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                m = moduleClass.getMethod("getAccountUid", new Class[]{});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            result = (java.lang.String) m.invoke(null, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }
        }

        return result;
    }

    /**
     * Opens the module's main settings screen from the activity. It follows the same fallback as
     * the other void calls.
     */
    public static void startSettingMainActivity(Activity activity) {

        try {

            String key = "startSettingMainActivity_android.app.Activity";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                m = moduleClass.getMethod("startSettingMainActivity", new Class[]{android.app.Activity.class});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            m.invoke(null, new Object[]{activity});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Returns null on failure, like the other String getters in this class.
     */
    public static java.lang.String getOldAccountUid() {
        String result = null;

        try {

            String key = "getOldAccountUid";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                m = moduleClass.getMethod("getOldAccountUid", new Class[]{});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            result = (java.lang.String) m.invoke(null, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }
        }

        return result;
    }

    /**
     * Defaults to 0, so a missing module reads as user id 0. getUserId delegates here.
     */
    public static long getAccountUidLong() {
        long result = 0;

        try {

            String key = "getAccountUidLong";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                m = moduleClass.getMethod("getAccountUidLong", new Class[]{});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            // The cast unboxes the Long that invoke returns. A null return throws
            // NullPointerException, is caught, and leaves result 0.
            result = (long) m.invoke(null, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }
        }

        return result;
    }

    /**
     * Asks the module to log the account out. On failure nothing happens beyond the stack trace
     * and the toast.
     */
    public static void accountLogout() {

        try {

            String key = "accountLogout";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                m = moduleClass.getMethod("accountLogout", new Class[]{});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            m.invoke(null, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Returns false on failure, so a missing module reads the same as an invalid session.
     */
    public static boolean accountIsSessionValid() {
        boolean result = false;

        try {

            String key = "accountIsSessionValid";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                m = moduleClass.getMethod("accountIsSessionValid", new Class[]{});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            result = (boolean) m.invoke(null, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }
        }

        return result;
    }

    /**
     * Returns nothing, so any fetched user details can reach callers only through the module's own
     * channels. refreshUserInfo delegates here.
     */
    public static void getAccountUserInfo() {

        try {

            String key = "getAccountUserInfo";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                m = moduleClass.getMethod("getAccountUserInfo", new Class[]{});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            m.invoke(null, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Takes no arguments and returns nothing. It resolves under its own cache key, and initModule
     * delegates here.
     */
    public static void initMeituAccount() {

        try {

            String key = "initMeituAccount";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                m = moduleClass.getMethod("initMeituAccount", new Class[]{});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            m.invoke(null, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Zero-argument set-up call. It follows the same failure path as the other void methods.
     */
    public static void initWallet() {

        try {

            String key = "initWallet";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                m = moduleClass.getMethod("initWallet", new Class[]{});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            m.invoke(null, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Zero-argument call that forwards no permission results, so the module must read any state it
     * needs itself.
     */
    public static void onRequestPhonePermissions() {

        try {

            String key = "onRequestPhonePermissions";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.usercenter.UserCenterOpen");
                m = moduleClass.getMethod("onRequestPhonePermissions", new Class[]{});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            m.invoke(null, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ UserCenter ] not fount", Toast.LENGTH_LONG).show();
            }
        }

    }

    /** The signed-in user's id as text: same as {@link #getAccountUid()}. */
    public static java.lang.String getUid() {
        // Shares the getAccountUid cache entry and its null fallback.
        return getAccountUid();
    }

    /** The signed-in user's id as a number: same as {@link #getAccountUidLong()}. */
    public static long getUserId() {
        // Shares the getAccountUidLong cache entry and its 0 fallback.
        return getAccountUidLong();
    }

    /** Sets up the account module: same as {@link #initMeituAccount()}. */
    public static void initModule() {
        // Failures show up as the set-up method's toast and stack trace, because this method only
        // delegates.
        initMeituAccount();
    }

    /** Fetches the signed-in user's details again: same as {@link #getAccountUserInfo()}. */
    public static void refreshUserInfo() {
        // Shares that method's single Method lookup and cache key.
        getAccountUserInfo();
    }

    /** Opens the personal settings, where the skin colour is set. */
    public static void startSkinSetting(Activity activity) {
        // Reuses the startPersonalSettingActivity cache entry, so no separate module method is
        // looked up for this call.
        startPersonalSettingActivity(activity);
    }
}
