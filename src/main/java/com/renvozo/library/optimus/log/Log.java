package com.renvozo.library.optimus.log;

/** Quick messages through the shared {@link Logger}. */
public class Log {

    public static void d(String tag, String msg) {
        Logger.log(tag, msg);
    }
}
