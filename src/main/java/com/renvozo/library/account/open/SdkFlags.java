/*
 * Package-wide debug and log-writing switches, set and read by AccountSdk's static flag methods.
 */
package com.renvozo.library.account.open;

class SdkFlags {
    static boolean writeLogEnabled;
    static boolean debugEnabled;
}
