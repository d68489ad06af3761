package com.renvozo.mtcpdownload.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.renvozo.mtcpdownload.AppResources;
import com.renvozo.mtcpdownload.ui.callback.SimpleCallback;
import com.renvozo.mtcpdownload.util.AccessibilityHelper;

import java.lang.ref.WeakReference;

/**
 * Full-screen confirmation dialog; a static flag and weak reference let only one instance run at a
 * time and let it be closed from outside.
 */
public class AlertDialogActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set before startActivity, so a second show() before onCreate is ignored.
     */
    private static volatile boolean showing = false;

    /**
     * Weak, so this static field does not keep a destroyed activity alive.
     */
    private static WeakReference<AlertDialogActivity> activityRef;

    private static SimpleCallback callback;

    public static void dismiss() {
        if (activityRef != null && activityRef.get() != null) {
            AlertDialogActivity activity = activityRef.get();
            activity.clearReferences();
            activity.finish();
        }
        // Reset even when no activity exists yet, so a later show() can launch again.
        showing = false;
    }

    public static void show(Context context, SimpleCallback callback) {
        if (!isShowing()) {
            showing = true;
            AlertDialogActivity.callback = callback;
            Intent intent = new Intent(context, AlertDialogActivity.class);
            // 如果当前 Activity 是在 Application 实例中初始化的，指定 FLAG_ACTIVITY_NEW_TASK 标识
            if (context instanceof Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static boolean isShowing() {
        return showing;
    }

    private void bindButtons() {
        findViewById(AppResources.id.tvDlgCancel).setOnClickListener(this);
        findViewById(AppResources.id.tvDlgOK).setOnClickListener(this);
    }

    private void clearReferences() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }

        // Dropping the callback ensures it cannot fire after the dialog closes.
        callback = null;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == AppResources.id.tvDlgOK) {
            // Set before the callback runs; any other button closes without triggering it.
            AccessibilityHelper.setForceAccessibility(true);
            if (callback != null) {
                callback.trigger();
            }
        }

        clearReferences();
        showing = false;

        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.layout.dl_activity_alert_dialog);

        // Set again here because the activity may start without going through show().
        showing = true;
        activityRef = new WeakReference<>(this);

        bindButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the dialog still shown clears the shared state: a rotation keeps it for the new
        // instance, and a dialog already closed leaves that of one shown again after it.
        if (activityRef != null && activityRef.get() == this && !isChangingConfigurations()) {
            clearReferences();
            showing = false;
        }
    }

}
