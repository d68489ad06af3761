package com.renvozo.library.analytics.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.renvozo.library.analytics.sdk.lifecycle.NothingLifecycle;
import com.renvozo.library.analytics.sdk.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.sdk.observer.EventAddedObserver;
import com.renvozo.library.analytics.sdk.observer.ObserverOwner;
import com.renvozo.library.analytics.sdk.observer.ObserverSubject;

/**
 * Counts the started activities: the first start brings the app to the foreground, the last stop
 * sends it to the background. Both are told to the visibility observers, and each asks for an
 * upload (trigger 101 on start, 102 on stop).
 */
public class AppLifecycleMonitor implements ObserverOwner<EventAddedObserver> {
    public static final int TRIGGER_APP_START = 101;
    public static final int TRIGGER_APP_STOP = 102;

    private final Context mContext;
    private int mStartedCount = 0;
    private ObserverSubject<EventAddedObserver> mEventAddedSubject;
    private ObserverSubject<AppVisibilityObserver> mVisibilitySubject;

    private final Application.ActivityLifecycleCallbacks mCallbacks = new NothingLifecycle() {
        @Override
        public void onActivityStarted(Activity activity) {
            if (mStartedCount++ == 0) {
                if (mVisibilitySubject != null) {
                    mVisibilitySubject.getObserverDelegate().onAppVisible();
                }
                if (mEventAddedSubject != null) {
                    mEventAddedSubject.getObserverDelegate().onTrigger(TRIGGER_APP_START);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (mStartedCount > 0 && --mStartedCount == 0) {
                if (mVisibilitySubject != null) {
                    mVisibilitySubject.getObserverDelegate().onAppInvisible();
                }
                if (mEventAddedSubject != null) {
                    mEventAddedSubject.getObserverDelegate().onTrigger(TRIGGER_APP_STOP);
                }
            }
        }
    };

    public AppLifecycleMonitor(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void inject(ObserverSubject<EventAddedObserver> subject) {
        mEventAddedSubject = subject;
    }

    public ObserverOwner<AppVisibilityObserver> getAppVisibilityObserverOwner() {
        return new ObserverOwner<AppVisibilityObserver>() {
            @Override
            public void inject(ObserverSubject<AppVisibilityObserver> subject) {
                mVisibilitySubject = subject;
            }
        };
    }

    /**
     * The callbacks to register with the application.
     */
    public Application.ActivityLifecycleCallbacks getListener() {
        return mCallbacks;
    }

    public boolean isAppVisible() {
        return mStartedCount > 0;
    }
}
