/*
 * Gives core code the assistant module's entry points: starting its camera and home screens, a
 * flag query, loading and clearing its data, and initMTSeine. Each method resolves its target
 * lazily into the shared cache, invokes it statically, and on any exception either does nothing or
 * returns false. onLogout only delegates to clearAssistantData, so the two share one cache entry
 * and one failure path. No call depends on another having run first, as far as this bridge is
 * concerned.
 */
package com.renvozo.makeupcore.modular.bridge;

import android.app.Activity;
import android.os.Looper;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bridges to static methods of com.renvozo.makeupassistant.ModuleInterface by name, so this code
 * builds without that module. Calls that fail are logged, and a toast is shown only on the main
 * thread.
 */
public class AssistantModuleBridge {
    /**
     * Keyed by method name and parameter type names like the other bridges; each bridge has its
     * own map, so identical keys in different bridges never collide.
     */
    private static ConcurrentHashMap<String, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * A failed start is seen only in the log, and in the toast when the caller is on the main
     * thread.
     */
    public static void startAssistantCameraFromEmma(Activity activity) {
        try {
            Method method = methodCache.get("startAssistantCameraFromEmma_android.app.Activity");
            if (method == null) {
                method = Class.forName("com.renvozo.makeupassistant.ModuleInterface").getMethod("startAssistantCameraFromEmma", Activity.class);
                method.setAccessible(true);
                methodCache.put("startAssistantCameraFromEmma_android.app.Activity", method);
            }
            method.invoke(null, activity);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ Assistant ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void startAssistantHome(Activity activity, String jsonInfo, int from) {
        try {
            Method method = methodCache.get("startAssistantHome_android.app.Activity_java.lang.String_int");
            if (method == null) {
                // jsonInfo is passed as an opaque String; from is a primitive int, so the lookup
                // uses Integer.TYPE and the key ends in "_int".
                method = Class.forName("com.renvozo.makeupassistant.ModuleInterface").getMethod("startAssistantHome", Activity.class, String.class, Integer.TYPE);
                method.setAccessible(true);
                methodCache.put("startAssistantHome_android.app.Activity_java.lang.String_int", method);
            }
            method.invoke(null, activity, jsonInfo, from);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ Assistant ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static boolean isExperienceAIAssistant() {
        boolean result = false;
        try {
            Method method = methodCache.get("isExperienceAIAssistant");
            if (method == null) {
                method = Class.forName("com.renvozo.makeupassistant.ModuleInterface").getMethod("isExperienceAIAssistant");
                method.setAccessible(true);
                methodCache.put("isExperienceAIAssistant", method);
            }
            // Unboxing a null result throws into the catch, so false covers a missing module, a
            // failure and a null return alike.
            result = (Boolean) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ Assistant ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return result;
    }

    /**
     * Returns nothing, so on the main thread the toast is the only sign that this setup did not
     * run.
     */
    public static void initAssistantData() {
        try {
            Method method = methodCache.get("initAssistantData");
            if (method == null) {
                method = Class.forName("com.renvozo.makeupassistant.ModuleInterface").getMethod("initAssistantData");
                method.setAccessible(true);
                methodCache.put("initAssistantData", method);
            }
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ Assistant ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Also reached through onLogout; a failure here leaves the assistant data in place and is
     * reported only by the log and the toast.
     */
    public static void clearAssistantData() {
        try {
            Method method = methodCache.get("clearAssistantData");
            if (method == null) {
                method = Class.forName("com.renvozo.makeupassistant.ModuleInterface").getMethod("clearAssistantData");
                method.setAccessible(true);
                methodCache.put("clearAssistantData", method);
            }
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ Assistant ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void initMTSeine() {
        try {
            // Has no parameters, so it is cached under the bare name "initMTSeine".
            Method method = methodCache.get("initMTSeine");
            if (method == null) {
                method = Class.forName("com.renvozo.makeupassistant.ModuleInterface").getMethod("initMTSeine");
                method.setAccessible(true);
                methodCache.put("initMTSeine", method);
            }
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ Assistant ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    /** The assistant forgets the signed-out user's data: same as {@link #clearAssistantData()}. */
    public static void onLogout() {
        clearAssistantData();
    }
}
