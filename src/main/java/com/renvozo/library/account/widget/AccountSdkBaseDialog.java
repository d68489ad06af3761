/*
 * Base dialog for the SDK that fixes the width of any content view to 288dp. It can also flip the
 * platform Dialog's private mShowing field by reflection. setFakeShowing(true) records the fake
 * state and writes false into that field; dismiss swallows errors from the platform dismiss and
 * then clears the fake state.
 */
package com.renvozo.library.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.util.display.DensityUtil;

import java.lang.reflect.Field;

public class AccountSdkBaseDialog extends Dialog {
    public AccountSdkBaseDialog(Context context) {
        // A theme of 0 lets Dialog choose its default theme.
        this(context, 0);
    }

    public AccountSdkBaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Mirrors the last value passed to setFakeShowing, even when the reflective write fails.
     */
    private boolean fakeShowing;

    /**
     * Writes the opposite of value into Dialog's private mShowing field; the field name is looked
     * up at run time, so a failure is printed and only the local flag changes.
     */
    public void setFakeShowing(boolean value) {
        fakeShowing = value;
        try {
            Class<?> cls = getClass().getClassLoader().loadClass(Dialog.class.getName());
            Field field = cls.getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(this, !value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Any Throwable from the platform dismiss is swallowed, so the fake-state reset below
        // always runs.
        try {
            super.dismiss();
        } catch (Throwable ignore) {
        }
        if (fakeShowing) {
            // Clearing the fake state writes true back into mShowing.
            setFakeShowing(false);
        }
    }

    /**
     * Any view set through this overload is 288dp wide, converted by DensityUtil, and as tall as
     * its content.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view, new ViewGroup.LayoutParams(DensityUtil.dip2px(288),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
