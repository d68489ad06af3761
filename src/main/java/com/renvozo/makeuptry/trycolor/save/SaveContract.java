package com.renvozo.makeuptry.trycolor.save;

import android.support.annotation.Nullable;

/**
 * Declares the callback through which a save job reports its start, its saved path and its end.
 */
public interface SaveContract {

    interface SaveCallback {

        void onSaveStart();

        void onSaveSuccess(@Nullable String path);

        void onSaveEnd();
    }
}
