/*
 * Launches the skin-instrument module by calling its static startSkinInstrument through
 * reflection, and caches the resolved Method in methodCache so later calls skip the class and
 * method lookup. A failure is printed, shown as a Toast only on the main thread, and not rethrown.
 */
package com.renvozo.makeupcore.modular.bridge;

import android.app.Activity;
import android.os.Looper;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public class SkinInstrumentBridge {

    // Reflected module methods, keyed by method name and parameter types
    private static ConcurrentHashMap<String, Method> methodCache = new ConcurrentHashMap<>();

    public static void startSkinInstrument(Activity activity) {
        try {
            String key = "startSkinInstrument_android.app.Activity";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.makeupskininstrument.SkinInstrumentModule").getMethod("startSkinInstrument", Activity.class);
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            // The Activity is the only argument, and the null receiver requires the module method
            // to be static.
            method.invoke(null, activity);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ SkinInstrument ] not fount", Toast.LENGTH_LONG).show();
        }
    }


}
