/*
 * Forwards calls from the core code to static methods of the material-center module class, which
 * it names only as a string, so the core has no compile-time dependency on that module. Each
 * method builds a cache key and reads the shared methodCache. On a miss it resolves the Method
 * with Class.forName and getMethod and stores it, then invokes it with a null receiver because the
 * target is static. A caught Exception is printed and, on the main thread only, shown as a long
 * Toast, and the method returns null, false or nothing instead of rethrowing.
 */
package com.renvozo.makeupcore.modular.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.modular.extra.MaterialCenterExtra;
import com.renvozo.makeupcore.modular.extra.MaterialDetailExtra;
import com.renvozo.makeupcore.modular.extra.MaterialManageExtra;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds no instance state; methodCache is the only state, and every method here reads it and fills
 * it lazily, so no call has to come first.
 */
public class MaterialCenterBridge {

    // Reflected module methods, keyed by method name and parameter types
    private static ConcurrentHashMap<String, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * Returns the Intent built by the module, or null when the lookup or the call fails, so
     * callers must check for null before starting it. The first call resolves
     * getCenterIntent(Activity, MaterialCenterExtra) and caches it, and later calls skip
     * Class.forName and getMethod.
     */
    public static Intent getCenterIntent(Activity activity, MaterialCenterExtra materialCenterExtra){
        Intent intent = null;
        try {
            // The key joins the method name and the fully qualified parameter type names with
            // underscores, so it must change together with the getMethod arguments to keep one
            // entry per signature.
            String key = "getCenterIntent_android.app.Activity_com.renvozo.makeupcore.modular.extra.MaterialCenterExtra";
            Method method = methodCache.get(key);
            // Failed lookups store nothing, so while the module is absent each call repeats
            // Class.forName, fails again and shows the Toast again. If two threads miss at once,
            // both resolve the method and the later put replaces an equal Method.
            if (method == null) {
                // getMethod finds only public methods. A missing class raises
                // ClassNotFoundException and a missing or differently typed method raises
                // NoSuchMethodException, and the catch below takes both.
                method = Class.forName("com.renvozo.makeupmaterialcenter.ModuleInterface").getMethod("getCenterIntent", Activity.class, MaterialCenterExtra.class);
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            // An exception thrown inside the module method arrives wrapped in
            // InvocationTargetException and also lands in the catch.
            intent = (Intent) method.invoke(null, activity, materialCenterExtra);
        } catch (Exception e) {
            e.printStackTrace();
            // Toast.makeText needs a Looper on the calling thread, so off the main thread the
            // failure is only printed.
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ MaterialCenter ] not fount", Toast.LENGTH_LONG).show();
        }
        return intent;
    }

    /**
     * Follows the same lookup and failure path as getCenterIntent, with its own key, and returns
     * null on any caught failure.
     */
    public static Intent getDetailIntent(Activity activity, MaterialDetailExtra materialDetailExtra){
        Intent intent = null;
        try {
            String key = "getDetailIntent_android.app.Activity_com.renvozo.makeupcore.modular.extra.MaterialDetailExtra";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.makeupmaterialcenter.ModuleInterface").getMethod("getDetailIntent", Activity.class, MaterialDetailExtra.class);
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            intent = (Intent) method.invoke(null, activity, materialDetailExtra);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ MaterialCenter ] not fount", Toast.LENGTH_LONG).show();
        }
        return intent;
    }
    /**
     * A false result means either that the module answered false or that the call failed, and
     * callers cannot tell the two apart. For isRecommendTab(3), the 3 is boxed to an Integer,
     * which reflection unwraps to match int.class.
     */
    public static boolean isRecommendTab(int selectedTabId) {
        boolean result = false;
        try {
            String key = "isRecommendTab_int";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.makeupmaterialcenter.ModuleInterface").getMethod("isRecommendTab", int.class);
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            // The cast unboxes the returned Boolean. A null return would throw
            // NullPointerException here, which the catch turns into the default false.
            result = (boolean) method.invoke(null, selectedTabId);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ MaterialCenter ] not fount", Toast.LENGTH_LONG).show();
        }
        return result;
    }

    /**
     * Works like isRecommendTab under its own key, with false as the fallback.
     */
    public static boolean isGridStyleTab(int selectedTabId) {
        boolean result = false;
        try {
            String key = "isGridStyleTab_int";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.makeupmaterialcenter.ModuleInterface").getMethod("isGridStyleTab", int.class);
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            result = (boolean) method.invoke(null, selectedTabId);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ MaterialCenter ] not fount", Toast.LENGTH_LONG).show();
        }
        return result;
    }

    /**
     * Nothing is returned, so after a caught failure the caller has no signal beyond the printed
     * trace and the Toast.
     */
    public static void startCenterActivityForResult(Fragment fragment, MaterialCenterExtra materialCenterExtra, int requestCode) {
        try {
            // The module method must take the same support-library Fragment class named here, or
            // getMethod fails.
            String key = "startCenterActivityForResult_android.support.v4.app.Fragment_com.renvozo.makeupcore.modular.extra.MaterialCenterExtra_int";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.makeupmaterialcenter.ModuleInterface").getMethod("startCenterActivityForResult", Fragment.class, MaterialCenterExtra.class, int.class);
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            method.invoke(null, fragment, materialCenterExtra, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ MaterialCenter ] not fount", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works like startCenterActivityForResult but is keyed with MaterialManageExtra, so the two
     * never share a cache entry.
     */
    public static void startManagerActivityForResult(Fragment fragment, MaterialManageExtra materialManageExtra, int requestCode) {
        try {
            String key = "startManagerActivityForResult_android.support.v4.app.Fragment_com.renvozo.makeupcore.modular.extra.MaterialManageExtra_int";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.makeupmaterialcenter.ModuleInterface").getMethod("startManagerActivityForResult", Fragment.class, MaterialManageExtra.class, int.class);
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            method.invoke(null, fragment, materialManageExtra, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ MaterialCenter ] not fount", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With no parameter types to append, the key is just the method name.
     */
    public static void logConcreteStartDownloadFromBeauty() {
        try {
            String key = "logConcreteStartDownloadFromBeauty";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.makeupmaterialcenter.ModuleInterface").getMethod("logConcreteStartDownloadFromBeauty");
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ MaterialCenter ] not fount", Toast.LENGTH_LONG).show();
        }
    }

    public static void logConcreteStartDownloadFromCamera() {
        try {
            String key = "logConcreteStartDownloadFromCamera";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.makeupmaterialcenter.ModuleInterface").getMethod("logConcreteStartDownloadFromCamera");
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ MaterialCenter ] not fount", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The long id is boxed to Long and unwrapped to match long.class, so a module method declared
     * with an int parameter would not be found.
     */
    public static void logDetailEnterFromScheme(long selectedWebPrivateSubCategoryId) {
        try {
            String key = "logDetailEnterFromScheme_long";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.makeupmaterialcenter.ModuleInterface").getMethod("logDetailEnterFromScheme", long.class);
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            method.invoke(null, selectedWebPrivateSubCategoryId);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ MaterialCenter ] not fount", Toast.LENGTH_LONG).show();
        }
    }
}
