package com.renvozo.mtcpdownload.ui;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Tracks one flag shared by every instance and subclass, so only one such dialog shows at a time.
 */
public class ShowOnceDialogFragment extends DialogFragment {

    public static volatile boolean showing = false;

    @Override
    public void dismiss() {
        // Avoids an IllegalStateException when dismissed after the host saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        showing = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A second show() while one is visible does nothing; the flag resets only in onDismiss.
        if (!showing) {
            showing = true;
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // Allows showing after onSaveInstanceState without throwing.
            transaction.commitAllowingStateLoss();
        }
    }

}
