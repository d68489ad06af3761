package com.renvozo.secret;

import android.content.Context;

/** The application context that the crypto library is loaded with (through ReLinker). */
public class MTCryptConfig {

    static Context sContext;

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
