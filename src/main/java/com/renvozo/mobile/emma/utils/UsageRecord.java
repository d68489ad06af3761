/*
 * Plain record of one usage entry: a timestamp, four model/value slot pairs, and rawTime for
 * entries that have no Date.
 */
package com.renvozo.mobile.emma.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UsageRecord {
	public Date time;

	public int model1;

	public int model2;

	public int model3;

	public int model4;

	public int value1;

	public int value2;

	public int value3;

	public int value4;

	public int rawTime;

	/**
	 * Emits one "seconds|slot|model|value;" segment for each slot whose model and value are both
	 * positive. For example, time 5000 ms, model2 3, value2 7 and all others 0 give "5|2|3|7;".
	 * time must be set whenever any slot qualifies.
	 */
	public String toRecordString() {
		StringBuilder sb = new StringBuilder();
		if (value1 > 0 && model1 > 0) {
			sb.append(time.getTime() / 1000 + "|1|" + model1 + "|" + value1 + ";");
		}

		if (value2 > 0 && model2 > 0) {
			sb.append(time.getTime() / 1000 + "|2|" + model2 + "|" + value2 + ";");
		}

		if (value3 > 0 && model3 > 0) {
			sb.append(time.getTime() / 1000 + "|3|" + model3 + "|" + value3 + ";");
		}

		if (value4 > 0 && model4 > 0) {
			sb.append(time.getTime() / 1000 + "|4|" + model4 + "|" + value4 + ";");
		}

		return sb.toString();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public String toString() {
		// Falls back to rawTime when time is null.
		if (time != null) {
			return "time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time) + " model=" + model1 + ":" + value1 + "-" + model2 + ":" + value2 + "-" + model3 + ":" + value3 + "-" + model4 + ":" + value4;
		} else {
			return "rawtime=" + rawTime + " model=" + model1 + ":" + value1 + "-" + model2 + ":" + value2 + "-" + model3 + ":" + value3 + "-" + model4 + ":" + value4;
		}
	}
}
