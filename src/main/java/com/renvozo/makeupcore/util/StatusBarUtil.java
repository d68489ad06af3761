/*
 * Sets up an activity's status bar: its background colour, whether its icons are dark, and extra
 * top padding or margin so content clears it. setStatusBarStyle chooses by API level. Below
 * Lollipop it only lets the window draw under the bar. From Lollipop it tries the Marshmallow
 * light-bar flag and then Flyme or MIUI hooks reached by reflection, and it falls back to a
 * translucent dark colour when none reported success or transparency was requested. Each
 * reflective helper catches its exceptions and reports false.
 */
package com.renvozo.makeupcore.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.renvozo.library.util.Debug.Debug;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 实现状态栏白色沉浸效果以及设置状态的高度
 **/
public class StatusBarUtil {
    private static String TAG = StatusBarUtil.class.getSimpleName();
    /**
     * 0 is a fully transparent colour, used when the bar ends up neither white nor translucent.
     */
    private static int lightStatusFlag = 0;
    /**
     * Black with alpha 0x3F, which is 63 of 255.
     */
    private static int translucentColor = Color.parseColor("#3F000000");

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // 24 is in dp and is converted to pixels only on the fallback path below.
        int statusBarHeight = 24; // 状态栏高度

        // 通过系统资源获取状态栏高度，获取不到时使用24dp
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, statusBarHeight,
                    Resources.getSystem().getDisplayMetrics());
        }
        return statusBarHeight;
    }

    /**
     * 设置状态栏颜色和字体颜色
     *
     * @param dark        状态栏的字体颜色 ，黑色才使用就传入true，其他颜色传入false
     * @param transparent 状态栏只有在黑色的才采取使用透明，其他传入false
     */
    public static void setStatusBarStyle(Activity activity, boolean dark, boolean transparent) {
        if (activity != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                // Starts transparent and turns white when dark icons are requested on Marshmallow
                // or later, or on Flyme.
                int color = lightStatusFlag;

                Window window = activity.getWindow();

                boolean result = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setLightStatusBarIcons(activity.getWindow(), dark);
                    result = true;
                    if (dark) {
                        color = Color.WHITE;
                    }
                }

                // 魅族和小米系统使用各自的方式设置状态栏图标颜色
                if (isFlyme()) {
                    result = setFlymeDarkMode(window, dark);
                    if (dark) {
                        color = Color.WHITE;
                    }
                } else if (isMiui()) {
                    result = setMiuiDarkMode(activity.getWindow(), dark);
                }

                // Example: on Lollipop with neither Flyme nor MIUI, result stays false, so the bar
                // gets the translucent colour whatever dark is.
                if (!result || transparent) {
                    color = translucentColor;
                }

                setStatusBarColor(window, color);
            }
        }
    }

    //添加状态栏高度的padding
    public static void addStatusBarPadding(View v) {
        if (v != null) {
            // Adds to the current top padding, so calling this twice on the same view adds the
            // height twice.
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop() + getStatusBarHeight(v.getContext()),
                    v.getPaddingRight(), v.getPaddingBottom());
        }
    }


    //View添加statusBar高度的topMargin
    public static void addStatusBarMargin(View v) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // Views whose params carry no margins keep their params unchanged, but setLayoutParams
        // still runs and requests a layout.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin += getStatusBarHeight(v.getContext());
        }
        v.setLayoutParams(layoutParams);
    }


    private static void setStatusBarColor(Window window, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor has no effect while the translucent flag is set, and the window
            // paints the bar colour only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);

            int visibility = window.getDecorView().getSystemUiVisibility();
            // These flags lay content out beneath the bar, so views may need addStatusBarPadding
            // or addStatusBarMargin to clear it.
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(visibility);
        }
    }

    /**
     * 6.0 设置状态栏字体颜色的模式为黑色字体还是白色字体，true 代表设置为黑色, false为白色
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static void setLightStatusBarIcons(Window window, boolean dark) {
        int flags = window.getDecorView().getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * 判断是否为Flyme系统
     */
    private static boolean isFlyme() {
        boolean isflyme = false;
        try {
            Class<?> systemPropertiesCls = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesCls.getMethod("get", String.class, String.class);
            // SystemProperties is reached by reflection; get is static, so the receiver passed to
            // invoke is ignored, and a missing property returns the empty default.
            String displayId = (String) getMethod.invoke(systemPropertiesCls, "ro.build.display.id", "");
            isflyme = displayId.toLowerCase().contains("flyme");
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | IllegalArgumentException | InvocationTargetException e) {
        }
        return isflyme;
    }


    /**
     * 判断是否为MIUI6以上
     */
    private static boolean isMiui() {
        boolean ismiui = false;
        try {
            Class<?> systemPropertiesCls = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesCls.getMethod("get", String.class);
            String version = (String) getMethod.invoke(null, "ro.miui.ui.version.name");
            // Example: a version name of "V12" becomes "12", which parses as 12 and counts as
            // MIUI; a missing or non-numeric name throws, and the result stays false.
            String stringInt = version.replaceAll("[vV]", "");
            ismiui = Integer.parseInt(stringInt) >= 6;
        } catch (Exception e) {
        }
        return ismiui;
    }


    private static boolean setFlymeDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag field is static, hence the null target; its bit is set or cleared in
                // the window's meizuFlags, and setAttributes writes it back.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                Debug.logError(TAG, "darkModeForFlyme4: failed");
            }

        }
        return result;
    }

    @SuppressWarnings("rawtypes")
    private static boolean setMiuiDarkMode(Window window, boolean dark) {
        boolean result = true;
        Class cls = window.getClass();
        try {
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = cls.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask, so passing the flag as the mask with either
            // the flag or 0 as the value sets or clears only that bit.
            extraFlagField.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
            Debug.logError(TAG, "darkModeForFlyme4: failed");
        }
        return result;
    }

    /** Same as {@link #addStatusBarPadding(View)}. */
    public static void setStatusBarPadding(View v) {
        addStatusBarPadding(v);
    }
}
