/*
 * Small date helpers over the default calendar, time zone and locale: the current time, pattern
 * formatting of epoch milliseconds, and a same-calendar-day test against now.
 */
package com.renvozo.makeupskininstrument.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	
	static final String TAG = DateUtils.class.getSimpleName();

	public static long currentTimeMillis() {
		return Calendar.getInstance().getTimeInMillis();
	}

	public static String format2(long ts, String pattern) {
		// A new formatter is made on every call, so no formatter state is shared, and the long is
		// boxed and formatted as a date.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(ts);
	}
	
	/**
	 * True when ts falls on today's year, month and day in the default time zone, whatever the
	 * hour, so both 00:00 and 23:59 of today match.
	 */
	public static boolean isToday(long ts) {
		return isSameDay(new Date(ts));
	}
	
    // compares the given date with the current day
    private static boolean isSameDay(Date date) {  
        Calendar nowCalendar = Calendar.getInstance();  
        Calendar rhsCalendar = Calendar.getInstance();  
        rhsCalendar.setTime(date);  
        
        return nowCalendar.get(Calendar.YEAR) == rhsCalendar  
                               .get(Calendar.YEAR)  
                       && nowCalendar.get(Calendar.MONTH) == rhsCalendar  
                               .get(Calendar.MONTH)  
                       && nowCalendar.get(Calendar.DAY_OF_MONTH) == rhsCalendar  
                               .get(Calendar.DAY_OF_MONTH);
    }

}
