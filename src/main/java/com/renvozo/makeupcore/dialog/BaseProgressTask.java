package com.renvozo.makeupcore.dialog;

import android.app.Activity;
import android.os.AsyncTask;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.util.AsyncRunner;

/**
 * Runs {@link #doInBackground()} off the main thread while a waiting dialog covers the screen;
 * the dialog goes when the work is done (or the activity is gone).
 */
public abstract class BaseProgressTask {

    private final Activity activity;
    private CommonProgressDialog dialog;

    public BaseProgressTask(Activity activity) {
        this.activity = activity;
    }

    /** The work; runs on a background thread. */
    public abstract void doInBackground();

    /** Runs on the main thread after the work. */
    protected void onPostExecute() {
    }

    public void execute() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                if (activity != null && !activity.isFinishing()) {
                    dialog = new CommonProgressDialog.Builder(activity).setCancelable(false).build();
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        Debug.printStackTrace(e);
                    }
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                BaseProgressTask.this.doInBackground();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (dialog != null && dialog.isShowing() && activity != null && !activity.isFinishing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Debug.printStackTrace(e);
                    }
                }
                BaseProgressTask.this.onPostExecute();
            }
        }.executeOnExecutor(AsyncRunner.getExecutor());
    }
}
