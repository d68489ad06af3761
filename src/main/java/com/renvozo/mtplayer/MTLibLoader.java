/*
 * Lets callers supply how a named native library is loaded, given a Context.
 */
package com.renvozo.mtplayer;

import android.content.Context;

public interface MTLibLoader {
    void loadLibrary(Context context, String libName);
}
