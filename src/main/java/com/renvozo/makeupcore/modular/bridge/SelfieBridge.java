/*
 * Forwards calls to static methods of the selfie module class, found by name at run time and
 * cached in methodCache after the first successful lookup. Each reflective method resolves the
 * Method on a cache miss and invokes it with a null receiver. On any caught Exception it prints
 * the trace, shows a Toast only on the main thread, and returns null or nothing. startBagDetail
 * adds no logic and delegates to starOperatingCamera, so both use one cache entry.
 */
package com.renvozo.makeupcore.modular.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.bean.H5Param;
import com.renvozo.makeupcore.modular.extra.CameraExtra;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public class SelfieBridge {

    // Reflected module methods, keyed by method name and parameter types
    private static ConcurrentHashMap<String, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * The key is just the method name because there are no arguments. A failure caches nothing, so
     * the next call tries the lookup again.
     */
    public static void initDeviceAdapt(){
        try {
            String key = "initDeviceAdapt";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.makeupselfie.ModuleInterface").getMethod("initDeviceAdapt");
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ Selfie ] not fount", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The key and getMethod both use the name starOperatingCamera as spelled, so the module method
     * must have that exact name and take (Activity, H5Param, int).
     */
    public static void starOperatingCamera(Activity activity, H5Param cameraParam, int requestCode) {
        try {
            String key = "starOperatingCamera_android.app.Activity_com.renvozo.makeupcore.bean.H5Param_int";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.makeupselfie.ModuleInterface").getMethod("starOperatingCamera", Activity.class, H5Param.class, int.class);
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            method.invoke(null, activity, cameraParam, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ Selfie ] not fount", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike getSelfieCameraIntent, this gives the caller nothing back, so a failure shows only as
     * a trace and, on the main thread, a Toast.
     */
    public static void startSelfieCamera(Activity activity, CameraExtra cameraExtra) {
        try {
            String key = "startSelfieCamera_android.app.Activity_com.renvozo.makeupcore.modular.extra.CameraExtra";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.makeupselfie.ModuleInterface").getMethod("startSelfieCamera", Activity.class, CameraExtra.class);
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            method.invoke(null, activity, cameraExtra);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ Selfie ] not fount", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the module's Intent, or null when the class or method cannot be found or the call
     * throws.
     */
    public static Intent getSelfieCameraIntent(Activity activity, CameraExtra cameraExtra){
        Intent intent = null;
        try {
            String key = "getSelfieCameraIntent_android.app.Activity_com.renvozo.makeupcore.modular.extra.CameraExtra";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.makeupselfie.ModuleInterface").getMethod("getSelfieCameraIntent", Activity.class, CameraExtra.class);
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            intent = (Intent) method.invoke(null, activity, cameraExtra);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ Selfie ] not fount", Toast.LENGTH_LONG).show();
        }
        return intent;
    }

    /**
     * Returns the Class object the module reports, or null on failure. The raw Class type gives
     * callers no compile-time check of which class it is.
     */
    public static Class getSelfCameraActCls() {
        Class result = null;
        try {
            String key = "getSelfCameraActCls";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.makeupselfie.ModuleInterface").getMethod("getSelfCameraActCls");
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            // The cast checks only that the value is a Class or null; any other return type throws
            // ClassCastException, which the catch takes.
            result = (Class) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ Selfie ] not fount", Toast.LENGTH_LONG).show();
        }
        return result;
    }

    /** Opens the selfie camera on a makeup package: same as {@link #starOperatingCamera}. */
    public static void startBagDetail(Activity activity, H5Param cameraParam, int requestCode) {
        // Reuses starOperatingCamera's cache key and failure handling, so a failure here shows the
        // same Selfie Toast.
        starOperatingCamera(activity, cameraParam, requestCode);
    }
}
