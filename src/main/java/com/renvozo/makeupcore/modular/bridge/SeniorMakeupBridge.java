/*
 * Forwards calls to static methods of the senior-makeup module class, named only as a string. Each
 * call reads methodCache, resolves and stores the Method on a miss, and invokes it with a null
 * receiver. Caught exceptions are printed and, on the main thread only, reported with a Toast
 * instead of being rethrown. startModule and stopModule add no logic of their own and delegate to
 * loadMaterialCourseAdData and uploadPicData, sharing their cache entries.
 */
package com.renvozo.makeupcore.modular.bridge;

import android.app.Activity;
import android.os.Looper;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.modular.extra.BeautyMakeupExtra;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public class SeniorMakeupBridge {

    // Reflected module methods, keyed by method name and parameter types
    private static ConcurrentHashMap<String, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * The flag is boxed to Boolean and unwrapped by reflection to match boolean.class, so a module
     * method declared with a Boolean parameter would not be found.
     */
    public static void setShowEcommerce(boolean showEcommerce) {
        try {
            String key = "setShowEcommerce_boolean";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.makeupsenior.SeniorMakeupModule").getMethod("setShowEcommerce", boolean.class);
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            method.invoke(null, showEcommerce);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ SeniorMakeup ] not fount", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The Activity, extra and request code pass through unchanged. A caught failure returns
     * nothing to signal it, so the caller learns of it only through the trace or the Toast.
     */
    public static void start(Activity activity, BeautyMakeupExtra beautyMakeupExtra, int reqCode){
        try {
            String key = "start_android.app.Activity_com.renvozo.makeupcore.modular.extra.BeautyMakeupExtra_int";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.makeupsenior.SeniorMakeupModule").getMethod("start", Activity.class, BeautyMakeupExtra.class, int.class);
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            method.invoke(null, activity, beautyMakeupExtra, reqCode);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ SeniorMakeup ] not fount", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This is a no-argument forward, so its key is the bare method name.
     */
    public static void uploadPicData() {
        try {
            String key = "uploadPicData";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.makeupsenior.SeniorMakeupModule").getMethod("uploadPicData");
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ SeniorMakeup ] not fount", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Keyed by the bare name like uploadPicData. A failed lookup is not cached, so startModule
     * retries it on every call.
     */
    public static void loadMaterialCourseAdData(){
        try {
            String key = "loadMaterialCourseAdData";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.makeupsenior.SeniorMakeupModule").getMethod("loadMaterialCourseAdData");
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ SeniorMakeup ] not fount", Toast.LENGTH_LONG).show();
        }
    }

    /** Starts the module's start-up work: loads the material course ads. */
    public static void startModule() {
        // Any Exception is handled inside loadMaterialCourseAdData, so callers see only its trace
        // and Toast.
        loadMaterialCourseAdData();
    }

    /** Ends the module's start-up work: sends the pictures waiting for upload. */
    public static void stopModule() {
        // Any Exception is handled inside uploadPicData, with the same Toast text as the other
        // SeniorMakeup calls.
        uploadPicData();
    }
}
