/*
 * Declares the callback through which the try-makeup home screen receives its main data or a
 * failure.
 */
package com.renvozo.makeuptry.tryhome;

import android.support.annotation.NonNull;

import com.renvozo.makeuptry.tryhome.bean.TryMakeupMainBean;

public interface TryMakeupHomeContract {

    interface HomeCallback {
        void onLoaded(@NonNull TryMakeupMainBean mainBean);

        void onFailed();
    }
}
