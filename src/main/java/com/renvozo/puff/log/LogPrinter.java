/*
 * Output target that PuffLogger uses in place of android.util.Log.
 */
package com.renvozo.puff.log;

public interface LogPrinter {
    void println(int priority, String tag, String message);
}
