package com.renvozo.makeupaccount.util;

import android.os.AsyncTask;

import java.util.Date;

/**
 * Gets today's date off the main thread for the age check.
 */
public class AgeQueryTask extends AsyncTask<Void, Void, Date> {

    public interface Callback {
        void onStart();

        void onDate(Date date);
    }

    private final Callback callback;

    public AgeQueryTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected Date doInBackground(Void... voids) {
        return new Date();
    }

    @Override
    protected void onPostExecute(Date date) {
        if (callback != null) {
            callback.onDate(date);
        }
    }
}
