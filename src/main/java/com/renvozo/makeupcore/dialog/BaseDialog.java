/*
 * Dialog base that sizes content views to a fraction of the screen width and can force Dialog's
 * internal showing flag through reflection; dismiss clears that forced state.
 */
package com.renvozo.makeupcore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.util.display.DensityUtil;

import java.lang.reflect.Field;

public class BaseDialog extends Dialog {

    private boolean forcedShowing;
    /**
     * With the default 0.875, a 1080 px wide screen gives a content width of (int)(1080 * 0.875) =
     * 945 px.
     */
    private float widthRatio = 0.875f;

    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(Context context, int themeResId, float widthRatio) {
        super(context, themeResId);
        this.widthRatio = widthRatio;
    }

    /**
     * Sets Dialog's private mShowing flag to the opposite of the given value via reflection.
     */
    public void setShowing(boolean forcedShowing) {
        this.forcedShowing = forcedShowing;
        try {
            // The field is looked up on Dialog itself, because getDeclaredField on a subclass's
            // Class does not find fields declared in a superclass.
            Class clazz = this.getClass().getClassLoader().loadClass(Dialog.class.getName());
            Field field = clazz.getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(this, !forcedShowing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The reset runs only after a forced state was set; setShowing(false) also clears
        // forcedShowing, so later dismisses skip this step.
        if (forcedShowing) {
            setShowing(false);
        }
    }

    @Override
    public void setContentView(View view) {
        // Only the single-View overload is resized; the height wraps the content.
        super.setContentView(view, new ViewGroup.LayoutParams((int) (DensityUtil.getScreenWidth(getContext()) * widthRatio), ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
