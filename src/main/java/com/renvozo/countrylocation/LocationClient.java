package com.renvozo.countrylocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Finds the device's country with the given locator types, tried in order; tells the listener on
 * the main thread: the first success, else a failure, or a timeout when the time runs out first.
 */
public class LocationClient {

    private final Context context;
    private final LocalizerConfig config;
    private final Localizer.Type[] types;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocateListener listener;
    private boolean done;

    public LocationClient(Context context, LocalizerConfig config, Localizer.Type... types) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        this.types = types == null ? new Localizer.Type[0] : types;
    }

    public void setLocateListener(LocateListener listener) {
        this.listener = listener;
    }

    public void startLocate() {
        done = false;
        if (config != null && config.getTimeOut() > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!done) {
                        done = true;
                        if (listener != null) {
                            listener.onTimeOut();
                        }
                    }
                }
            }, config.getTimeOut());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final Localizer.Type type : types) {
                    final String code = Localizer.locate(context, type);
                    if (code != null) {
                        finish(type, code);
                        return;
                    }
                }
                finish(null, null);
            }
        }, "LocationClient").start();
    }

    private void finish(final Localizer.Type type, final String code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (done) {
                    return;
                }
                done = true;
                handler.removeCallbacksAndMessages(null);
                if (listener == null) {
                    return;
                }
                if (type == null) {
                    listener.onFailed();
                } else {
                    listener.onSuccessed(type, code, Localizer.toLocation(code));
                }
            }
        });
    }
}
