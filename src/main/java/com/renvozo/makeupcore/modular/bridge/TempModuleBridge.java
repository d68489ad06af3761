/*
 * Forwards calls to static methods of a stub class that it names only as a string and resolves at
 * run time. Each reflective method builds a key, reads methodCache, resolves and stores the Method
 * on a miss, and invokes it with a null receiver. Caught exceptions are printed, shown as a Toast
 * only on the main thread, and turned into null, false or no result. The last four methods add no
 * logic and delegate to the reflective ones above, so each pair shares one cache entry and one
 * failure path.
 */
package com.renvozo.makeupcore.modular.bridge;

import android.app.Activity;
import android.os.Looper;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupcore.bean.Country;
import com.renvozo.makeupcore.bean.ModelAlbumBean;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TempModuleBridge {

    // Reflected module methods, keyed by method name and parameter types
    private static ConcurrentHashMap<String, Method> methodCache = new ConcurrentHashMap<>();

    /**
     * Returns the stub's list, or null on failure. Callers must handle null, not an empty list,
     * when the stub class is absent.
     */
    public static List<ModelAlbumBean> parseModelXml() {
        List<ModelAlbumBean> result = null;
        try {
            String key = "parseModelXml";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.mtmfgj.modular.stub.TempModuleStub").getMethod("parseModelXml");
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            // Because of erasure this cast checks only that the value is a List, so elements of
            // another type would fail later, where a caller reads them as ModelAlbumBean.
            result = (List<ModelAlbumBean>) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ Temp ] not fount", Toast.LENGTH_LONG).show();
        }
        return result;
    }

    /* -------------- 检查更新 ---------------- */
    public static void gotoCheckUpdate(Activity activity) {
        // The Activity passes straight to the stub. On failure the caller gets no signal beyond
        // the trace and the Toast.
        try {
            String key = "gotoCheckUpdate_android.app.Activity";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.mtmfgj.modular.stub.TempModuleStub").getMethod("gotoCheckUpdate", Activity.class);
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            method.invoke(null, activity);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ Temp ] not fount", Toast.LENGTH_LONG).show();
        }
    }

    /* -------------- 意见反馈 ---------------- */
    public static void gotoFeedback(Activity activity, String extra) {
        // Both arguments pass through unchanged. A null extra is handed on as null, since invoke
        // accepts null for a reference parameter.
        try {
            String key = "gotoFeedback_android.app.Activity_java.lang.String";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.mtmfgj.modular.stub.TempModuleStub").getMethod("gotoFeedback", Activity.class, String.class);
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            method.invoke(null, activity, extra);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ Temp ] not fount", Toast.LENGTH_LONG).show();
        }
    }

    /* -------------- 服务器设置-国家选择 ---------------- */
    public static void changeCountrySetting(Country country) {
        // The key uses Country's fully qualified name to match the Country.class given to
        // getMethod, so moving that class needs both updated.
        try {
            String key = "changeCountrySetting_com.renvozo.makeupcore.bean.Country";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.mtmfgj.modular.stub.TempModuleStub").getMethod("changeCountrySetting", Country.class);
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            method.invoke(null, country);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ Temp ] not fount", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The key and getMethod spell the name changeEnviromentAction, and the stub method must match
     * that spelling exactly.
     */
    public static void changeEnviromentAction() {
        try {
            String key = "changeEnviromentAction";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.mtmfgj.modular.stub.TempModuleStub").getMethod("changeEnviromentAction");
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ Temp ] not fount", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 是否显示环境设置
     */
    public static boolean isShowPreEnviromentSetting() {
        // False is both the stub's negative answer and the fallback for any caught failure, so a
        // missing stub cannot be told apart from a false answer.
        boolean result = false;
        try {
            String key = "isShowPreEnviromentSetting";
            Method method = methodCache.get(key);
            if (method == null) {
                method = Class.forName("com.renvozo.mtmfgj.modular.stub.TempModuleStub").getMethod("isShowPreEnviromentSetting");
                method.setAccessible(true);
                methodCache.put(key, method);
            }
            // Unboxing a null Boolean throws NullPointerException, which the catch turns into
            // false.
            result = (boolean) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if(Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(BaseApplication.getApplication(), "module[ Temp ] not fount", Toast.LENGTH_LONG).show();
        }
        return result;

    }

    /** Same as {@link #gotoCheckUpdate(Activity)}. */
    public static void checkUpdate(Activity activity) {
        gotoCheckUpdate(activity);
    }

    /** Same as {@link #gotoFeedback(Activity, String)}. */
    public static void startFeedback(Activity activity, String extra) {
        gotoFeedback(activity, extra);
    }

    /** Same as {@link #isShowPreEnviromentSetting()}. */
    public static boolean isEnvironmentSwitchEnabled() {
        // Inherits the false fallback of isShowPreEnviromentSetting whenever that call fails.
        return isShowPreEnviromentSetting();
    }

    /** Same as {@link #changeEnviromentAction()}. */
    public static void prepareEnvironmentSwitch() {
        // Shares changeEnviromentAction's cache key, so a failed lookup there is retried here too.
        changeEnviromentAction();
    }
}
