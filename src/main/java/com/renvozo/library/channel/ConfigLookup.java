/*
 * String lookup by resource name, where null means no value.
 */
package com.renvozo.library.channel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface ConfigLookup {



    @Nullable
    String lookup(@NonNull String key);
}
