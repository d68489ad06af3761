package com.renvozo.makeupcamera.widget;

import android.view.View;
import android.widget.TextView;

/**
 * A short tip shown in a text view of the camera's popups: show() displays the message and hides
 * it again after a while; reset() hides it at once.
 */
public class CameraToast {
    private static final long SHOW_DURATION = 2000L;
    private final TextView textView;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            textView.setVisibility(View.GONE);
        }
    };

    public CameraToast(TextView textView) {
        this.textView = textView;
    }

    public void show(String message) {
        textView.removeCallbacks(hideTask);
        textView.setText(message);
        textView.setVisibility(View.VISIBLE);
        textView.postDelayed(hideTask, SHOW_DURATION);
    }

    public void reset() {
        textView.removeCallbacks(hideTask);
        textView.setVisibility(View.GONE);
    }
}
