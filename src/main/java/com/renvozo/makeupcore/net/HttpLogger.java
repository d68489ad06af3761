/*
 * Static helpers that send HTTP timing, error and info messages to Debug, each tagged with this
 * class's simple name and prefixed with the http library's log prefix.
 */
package com.renvozo.makeupcore.net;

import com.renvozo.library.util.Debug.Debug;

public class HttpLogger {
	private static final String TAG =HttpLogger.class.getSimpleName();
	public static void logTime(String msg, float val)
	{
		// The library logger shares this simple name, so it is referenced by its full name; val is
		// printed as milliseconds.
		Debug.info(TAG, com.renvozo.grace.http.utils.HttpLogger.getLogPrefix() + "http use time[" + val + "ms][" + msg + "]");
	}
	
	public static void logError(String msg,Exception e)
	{
		Debug.error(TAG, com.renvozo.grace.http.utils.HttpLogger.getLogPrefix() + "[" + msg + "][" + e + "]");
	}
	
	public static void logInfo(String tag,String msg)
	{
		Debug.info(TAG, com.renvozo.grace.http.utils.HttpLogger.getLogPrefix() + "[" + tag + "][" + msg + "]");
	}
}
