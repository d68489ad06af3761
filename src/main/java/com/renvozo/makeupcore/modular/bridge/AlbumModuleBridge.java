/*
 * Routes album calls from core code to static methods of a class that is loaded by name at run
 * time, so a missing album module shows up as a logged error instead of a link failure. Each
 * public method first looks up its Method in the shared cache. On a miss it resolves the method
 * with Class.forName and getMethod, then invokes it with a null receiver. It returns the target's
 * result, or null or false when anything throws. The cache fills lazily, one method at a time, so
 * calls need no particular order.
 */
package com.renvozo.makeupcore.modular.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.modular.extra.AlbumExtra;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Calls static methods of com.renvozo.makeupalbum.ModuleInterface by name, so this code builds
 * without the album module. Every call fails soft and returns a default value.
 */
public class AlbumModuleBridge {
    /**
     * Shared across threads. The key is the method name plus its parameter type names joined by
     * "_", such as "start_android.app.Activity_com.renvozo.makeupcore.modular.extra.AlbumExtra_int".
     * This gives each of the three start overloads its own entry.
     */
    private static ConcurrentHashMap<String, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * Returns the intent the album module builds for this activity and extra, or null if the class
     * or method is missing, the call throws, or the result is not an Intent.
     */
    public static Intent getSingleTopStartIntent(Activity activity, AlbumExtra extra) {
        Intent intent = null;
        try {
            // The key must name the same parameter types that getMethod receives below; a key
            // shared with another overload would return the wrong Method, and invoke would then
            // fail with an argument error.
            Method method = methodCache.get("getSingleTopStartIntent_android.app.Activity_com.renvozo.makeupcore.modular.extra.AlbumExtra");
            if (method == null) {
                // getMethod matches only public methods with exactly these parameter types, so a
                // target declared with a different Activity type is not found and
                // NoSuchMethodException goes to the catch.
                method = Class.forName("com.renvozo.makeupalbum.ModuleInterface").getMethod("getSingleTopStartIntent", Activity.class, AlbumExtra.class);
                // Skips access checks at invoke time, which matters if the declaring class itself
                // is not public.
                method.setAccessible(true);
                // Two threads that miss at once both resolve and put; the later put replaces the
                // earlier entry for the same method, so the race only costs a repeated lookup.
                methodCache.put("getSingleTopStartIntent_android.app.Activity_com.renvozo.makeupcore.modular.extra.AlbumExtra", method);
            }
            // The null receiver is ignored because the target is static; a return that is not an
            // Intent makes the cast throw ClassCastException, which leaves intent null.
            intent = (Intent) method.invoke(null, activity, extra);
        } catch (Exception e) {
            e.printStackTrace();
            // Toast.makeText throws on a thread without a Looper, so limiting the toast to the
            // main thread keeps the catch block from throwing; other threads get only the stack
            // trace.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Uses the application context, so the toast does not depend on the caller's
                // activity still being alive.
                Toast.makeText(BaseApplication.getApplication(), "module[ Album ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return intent;
    }

    public static Class getAlbumClass() {
        Class cls = null;
        try {
            // A method with no parameters is cached under its bare name.
            Method method = methodCache.get("getCls");
            if (method == null) {
                method = Class.forName("com.renvozo.makeupalbum.ModuleInterface").getMethod("getCls");
                method.setAccessible(true);
                methodCache.put("getCls", method);
            }
            // Hands back the raw Class from the module; it stays null when the module is absent.
            cls = (Class) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ Album ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return cls;
    }

    /**
     * Returns nothing, so a caller cannot tell a missing module from a started album; only the
     * log, and the toast on the main thread, show the failure.
     */
    public static void startAlbum(Activity activity) {
        try {
            Method method = methodCache.get("start_android.app.Activity");
            if (method == null) {
                method = Class.forName("com.renvozo.makeupalbum.ModuleInterface").getMethod("start", Activity.class);
                method.setAccessible(true);
                methodCache.put("start_android.app.Activity", method);
            }
            method.invoke(null, activity);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ Album ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void startAlbumWithExtra(Activity activity, AlbumExtra extra, int requestCode) {
        try {
            Method method = methodCache.get("start_android.app.Activity_com.renvozo.makeupcore.modular.extra.AlbumExtra_int");
            if (method == null) {
                // Integer.TYPE is the primitive int class; passing Integer.class would not match a
                // parameter declared int, and invoke boxes requestCode for the call.
                method = Class.forName("com.renvozo.makeupalbum.ModuleInterface").getMethod("start", Activity.class, AlbumExtra.class, Integer.TYPE);
                method.setAccessible(true);
                methodCache.put("start_android.app.Activity_com.renvozo.makeupcore.modular.extra.AlbumExtra_int", method);
            }
            method.invoke(null, activity, extra, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ Album ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void startAlbumWithExtraRange(Activity activity, AlbumExtra extra, int minCount, int maxCount) {
        try {
            // Has one more int than the startAlbumWithExtra key (..._AlbumExtra_int versus
            // ..._AlbumExtra_int_int), so the two start overloads keep separate entries.
            Method method = methodCache.get("start_android.app.Activity_com.renvozo.makeupcore.modular.extra.AlbumExtra_int_int");
            if (method == null) {
                method = Class.forName("com.renvozo.makeupalbum.ModuleInterface").getMethod("start", Activity.class, AlbumExtra.class, Integer.TYPE, Integer.TYPE);
                method.setAccessible(true);
                methodCache.put("start_android.app.Activity_com.renvozo.makeupcore.modular.extra.AlbumExtra_int_int", method);
            }
            method.invoke(null, activity, extra, minCount, maxCount);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ Album ] not fount", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static boolean isMeizuMediaGalleryError() {
        boolean result = false;
        try {
            Method method = methodCache.get("isMeizuMediaGalleryError");
            if (method == null) {
                method = Class.forName("com.renvozo.makeupalbum.ModuleInterface").getMethod("isMeizuMediaGalleryError");
                method.setAccessible(true);
                methodCache.put("isMeizuMediaGalleryError", method);
            }
            // If the module returns null, unboxing throws NullPointerException, which the catch
            // turns into false plus the toast.
            result = (Boolean) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(BaseApplication.getApplication(), "module[ Album ] not fount", Toast.LENGTH_LONG).show();
            }
        }
        return result;
    }
}
