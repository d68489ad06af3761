package com.renvozo.library.abtesting;

import android.content.Context;
import android.util.SparseBooleanArray;

/** Short entry for the network layer: reports the tests a request ran in. */
public class AbTestingManager {

    /** Records the codes (true: joined) through {@link ABTestingManager#updateJoinedCodes}. */
    public static void setCurrentTests(Context context, SparseBooleanArray codes) {
        ABTestingManager.updateJoinedCodes(context, codes);
    }
}
