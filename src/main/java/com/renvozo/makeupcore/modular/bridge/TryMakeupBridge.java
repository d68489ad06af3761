/*
 * Forwards calls from core code to static methods of the try-makeup module class, which is named
 * only by string, so this code holds no compile-time reference to that module. Each public method
 * except the final alias builds a string key, takes the Method from the shared static cache or
 * resolves it with Class.forName and getMethod and stores it, then invokes it with a null receiver
 * and casts the result. Any exception on that path is caught, so callers never see a throw and
 * must handle the fallback value instead: null for objects and false for booleans. There is no
 * required call order, because each method resolves its own target on first use.
 */
package com.renvozo.makeupcore.modular.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Calls into the try-makeup module through reflection, caching each looked-up method.
 * When the module is missing, a toast is shown on the main thread and a default value is returned.
 */
public class TryMakeupBridge {

    /**
     * Maps a key of the form "methodName_paramType1_paramType2" to the resolved Method. The map is
     * static and per class, so keys only need to be unique within this bridge. If two threads miss
     * at once, both resolve the same Method and the later put simply replaces an equal entry. The
     * map is never cleared, so a successful lookup lasts as long as the class is loaded, while a
     * failed lookup is retried on every call because nothing is stored.
     */
    private static ConcurrentHashMap<String, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * Returns the Intent the module builds for a product detail screen, or null when the lookup,
     * the call or the cast fails. Callers should check for null before calling startActivity.
     */
    public static Intent getProductDetailIntent(Activity activity, com.renvozo.makeupcore.bean.trymakeup.TryMakeupDetailExtra extra) {
        Intent result = null;

        try {

            // The key spells out the parameter types as well as the name, so two overloads of one
            // target method would still get separate cache entries.
            String key = "getProductDetailIntent_android.app.Activity_com.renvozo.makeupcore.bean.trymakeup.TryMakeupDetailExtra";
            Method m = methodCache.get(key);
            // The resolution below runs only on a cache miss. Class.forName throws
            // ClassNotFoundException when the module is absent, and getMethod throws
            // NoSuchMethodException when no public method matches this exact parameter list. Both
            // exceptions end in the catch block, and nothing is cached in either case.
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.makeuptry.TryMakeupModule");
                m = moduleClass.getMethod("getProductDetailIntent", new Class[]{android.app.Activity.class, com.renvozo.makeupcore.bean.trymakeup.TryMakeupDetailExtra.class});

                // Turns off Java access checks for later invokes of this Method object. getMethod
                // has already limited the lookup to public members, inherited ones included.
                m.setAccessible(true);
                methodCache.put(key, m);
            }

            // The null receiver works only because the target is static. An instance method would
            // throw NullPointerException, and an exception thrown inside the target arrives
            // wrapped in InvocationTargetException. Both are caught below, the same as a missing
            // module.
            result = (Intent) m.invoke(null, new Object[]{activity, extra});
        } catch (Exception e) {
            e.printStackTrace();

            // Toast needs a Looper on the calling thread, so the notice is shown only on the main
            // thread. On any other thread the failure is visible only through the printed stack
            // trace. The application context is used, so the toast does not depend on the activity
            // that was passed in.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ TryMakeup ] not fount", Toast.LENGTH_LONG).show();
            }
        }

        // Stays null on every failure path, because result is only assigned after a successful
        // invoke.
        return result;
    }

    /**
     * Passes the flag to the module's public static method that takes one boolean, resolved under
     * its own cache key. The target's return value, if any, is discarded.
     */
    public static void setTryMakeupSwitch(boolean enabled) {

        try {

            String key = "getTryMakeupSwitch_boolean";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.makeuptry.TryMakeupModule");
                m = moduleClass.getMethod("getTryMakeupSwitch", new Class[]{boolean.class});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            // The boolean is autoboxed into the Object array, and invoke unboxes it back to match
            // the primitive boolean.class parameter.
            m.invoke(null, new Object[]{enabled});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ TryMakeup ] not fount", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Lets the module start its home screen from the given activity. When the module is missing,
     * the call becomes a no-op apart from the toast and the stack trace.
     */
    public static void startTryMakeupHomeActivity(Activity activity) {

        try {

            String key = "startTryMakeupHomeActivity_android.app.Activity";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.makeuptry.TryMakeupModule");
                m = moduleClass.getMethod("startTryMakeupHomeActivity", new Class[]{android.app.Activity.class});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            m.invoke(null, new Object[]{activity});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ TryMakeup ] not fount", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Forwards the flag, the Uri and the activity in that order. The order must match the Class
     * array given to getMethod, or the lookup throws NoSuchMethodException.
     */
    public static void processTryOn(boolean flag, android.net.Uri uri, Activity activity) {

        try {

            String key = "processTryOn_boolean_android.net.Uri_android.app.Activity";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.makeuptry.TryMakeupModule");
                m = moduleClass.getMethod("processTryOn", new Class[]{boolean.class, android.net.Uri.class, android.app.Activity.class});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            m.invoke(null, new Object[]{flag, uri, activity});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ TryMakeup ] not fount", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * The brandId is boxed to a Long for the call and unboxed by invoke. For example, brandId 42
     * reaches the target as the primitive 42. The result is null on any failure.
     */
    public static android.content.Intent getBrandDetailIntent(Activity activity, long brandId) {
        Intent result = null;

        try {

            String key = "getBrandDetailIntent_android.app.Activity_long";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.makeuptry.TryMakeupModule");
                // long.class matches only a primitive long parameter. A target declared with Long
                // would not be found, and the call would fall into the catch block.
                m = moduleClass.getMethod("getBrandDetailIntent", new Class[]{android.app.Activity.class, long.class});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            result = (Intent) m.invoke(null, new Object[]{activity, brandId});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ TryMakeup ] not fount", Toast.LENGTH_LONG).show();
            }
        }

        return result;
    }

    /**
     * requestCode is handed through untouched. Any result comes back to the onActivityResult
     * method of the passed activity, according to however the module starts the camera screen.
     */
    public static void startTryMakeupCameraActivity(Activity activity, com.renvozo.makeupcore.modular.extra.CameraExtra extra, boolean flag, int requestCode) {

        try {

            String key = "startTryMakeupCameraActivity_android.app.Activity_com.renvozo.makeupcore.modular.extra.CameraExtra_boolean_int";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.makeuptry.TryMakeupModule");
                m = moduleClass.getMethod("startTryMakeupCameraActivity", new Class[]{android.app.Activity.class, com.renvozo.makeupcore.modular.extra.CameraExtra.class, boolean.class, int.class});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            m.invoke(null, new Object[]{activity, extra, flag, requestCode});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ TryMakeup ] not fount", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Builds the camera Intent without starting it, so the caller can adjust or start it itself.
     * Returns null if anything on the reflective path fails.
     */
    public static android.content.Intent getTryMakeupCameraIntent(Activity activity, com.renvozo.makeupcore.modular.extra.CameraExtra extra) {
        Intent result = null;

        try {

            String key = "getTryMakeupCameraIntent_android.app.Activity_com.renvozo.makeupcore.modular.extra.CameraExtra";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.makeuptry.TryMakeupModule");
                m = moduleClass.getMethod("getTryMakeupCameraIntent", new Class[]{android.app.Activity.class, com.renvozo.makeupcore.modular.extra.CameraExtra.class});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            result = (Intent) m.invoke(null, new Object[]{activity, extra});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ TryMakeup ] not fount", Toast.LENGTH_LONG).show();
            }
        }

        return result;
    }

    /**
     * Same argument shape as processTryOn, but it resolves a different target and stores it under
     * its own cache key.
     */
    public static void processTryColor(boolean flag, android.net.Uri uri, Activity activity) {

        try {

            String key = "processTryColor_boolean_android.net.Uri_android.app.Activity";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.makeuptry.TryMakeupModule");
                m = moduleClass.getMethod("processTryColor", new Class[]{boolean.class, android.net.Uri.class, android.app.Activity.class});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            m.invoke(null, new Object[]{flag, uri, activity});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ TryMakeup ] not fount", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Returns the module's Product for the id, or null both when the module is absent and when the
     * lookup fails. The two cases cannot be told apart here.
     */
    public static com.renvozo.makeupcore.bean.Product getProduct(long productId) {
        com.renvozo.makeupcore.bean.Product result = null;

        try {

            String key = "getProduct_long";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.makeuptry.TryMakeupModule");
                m = moduleClass.getMethod("getProduct", new Class[]{long.class});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            // A ClassCastException from this cast is caught like any other failure, so result
            // stays null.
            result = (com.renvozo.makeupcore.bean.Product) m.invoke(null, new Object[]{productId});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ TryMakeup ] not fount", Toast.LENGTH_LONG).show();
            }
        }

        return result;
    }

    /**
     * Forwards the two strings in their given order. They go through as they are, so null values
     * reach the module as null.
     */
    public static void cosmeticProductTry(Activity activity, java.lang.String first, java.lang.String second) {

        try {

            String key = "cosmeticProductTry_android.app.Activity_java.lang.String_java.lang.String";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.makeuptry.TryMakeupModule");
                m = moduleClass.getMethod("cosmeticProductTry", new Class[]{android.app.Activity.class, java.lang.String.class, java.lang.String.class});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            m.invoke(null, new Object[]{activity, first, second});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ TryMakeup ] not fount", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Neither the key nor the lookup carries parameter types, because the target takes no
     * arguments. The empty Class and Object arrays match that zero-argument signature.
     */
    public static void reLoadTryMakeupData() {

        try {

            String key = "reLoadTryMakeupData";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.makeuptry.TryMakeupModule");
                m = moduleClass.getMethod("reLoadTryMakeupData", new Class[]{});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            m.invoke(null, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ TryMakeup ] not fount", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Forwards the source string for the module to record. On failure, nothing is recorded and
     * only the stack trace and toast show it.
     */
    public static void gotoTryMakeupStatistics(java.lang.String source) {

        try {

            String key = "gotoTryMakeupStatistics_java.lang.String";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.makeuptry.TryMakeupModule");
                m = moduleClass.getMethod("gotoTryMakeupStatistics", new Class[]{java.lang.String.class});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            m.invoke(null, new Object[]{source});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ TryMakeup ] not fount", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Returns the module's home-screen Intent, or null on failure. It pairs with
     * startTryMakeupHomeActivity for callers that need to start the screen themselves.
     */
    public static android.content.Intent getTryHomeIntent(Activity activity) {
        Intent result = null;

        try {

            String key = "getTryHomeIntent_android.app.Activity";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.makeuptry.TryMakeupModule");
                m = moduleClass.getMethod("getTryHomeIntent", new Class[]{android.app.Activity.class});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            result = (Intent) m.invoke(null, new Object[]{activity});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ TryMakeup ] not fount", Toast.LENGTH_LONG).show();
            }
        }

        return result;
    }

    /**
     * false is the fallback, so a missing module reads the same as a module that reports false.
     */
    public static boolean isShowTryMakeup() {
        boolean result = false;

        try {

            String key = "isShowTryMakeup";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.makeuptry.TryMakeupModule");
                m = moduleClass.getMethod("isShowTryMakeup", new Class[]{});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            // The cast unboxes the Boolean that invoke returns. A null or non-Boolean return
            // throws here, is caught, and leaves result false.
            result = (boolean) m.invoke(null, new Object[]{});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ TryMakeup ] not fount", Toast.LENGTH_LONG).show();
            }
        }

        return result;
    }

    /**
     * Returns false on any failure, so callers cannot tell whether the product is not downloaded
     * or the check could not run.
     */
    public static boolean checkProductDownloadState(long productId) {
        boolean result = false;

        try {

            String key = "checkProductDownloadState_long";
            Method m = methodCache.get(key);
            if (m == null) {
                Class<?> moduleClass = Class.forName("com.renvozo.makeuptry.TryMakeupModule");
                m = moduleClass.getMethod("checkProductDownloadState", new Class[]{long.class});

                m.setAccessible(true);
                methodCache.put(key, m);
            }

            result = (boolean) m.invoke(null, new Object[]{productId});
        } catch (Exception e) {
            e.printStackTrace();

            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ TryMakeup ] not fount", Toast.LENGTH_LONG).show();
            }
        }

        return result;
    }

    /** Same as {@link #getProductDetailIntent}. */
    public static Intent getTryMakeupDetailIntent(Activity activity, com.renvozo.makeupcore.bean.trymakeup.TryMakeupDetailExtra extra) {
        // Delegates, so it uses the same cache key and the same single Method lookup as
        // getProductDetailIntent.
        return getProductDetailIntent(activity, extra);
    }
}
