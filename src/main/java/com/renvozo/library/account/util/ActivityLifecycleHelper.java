package com.renvozo.library.account.util;

import android.app.Activity;
import android.view.View;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.ViewListener;
import com.renvozo.library.analytics.sdk.lifecycle.NothingLifecycle;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hands each account screen's content view to the host app's ViewListener once, when the screen
 * first starts (its content view is set by then), so the host app can style it.
 */
public class ActivityLifecycleHelper extends NothingLifecycle {
    private final Map<Activity, Boolean> styled = Collections.synchronizedMap(new WeakHashMap<Activity, Boolean>());

    @Override
    public void onActivityStarted(Activity activity) {
        if (!(activity instanceof BaseAccountSdkActivity) || styled.containsKey(activity)) {
            return;
        }
        ViewListener listener = AccountSdk.getViewListener();
        View content = activity.findViewById(android.R.id.content);
        if (listener != null && content != null) {
            styled.put(activity, Boolean.TRUE);
            listener.onViewReady(activity, content);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        styled.remove(activity);
    }
}
