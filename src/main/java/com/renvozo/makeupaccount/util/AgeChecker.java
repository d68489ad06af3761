/*
 * Applies two age rules: whether at least 20 whole days have passed since the last saved
 * validation time, and whether a birthday string shows the user is at least 13 on a given date.
 */
package com.renvozo.makeupaccount.util;

import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;

import java.util.Calendar;
import java.util.Date;

public class AgeChecker {
    public static boolean needAlertDialog() {
        long lastTime = AgeValidatePrefs.getLastTime();
        // Integer division truncates, so 19.9 days counts as 19. With no saved time the stored 0
        // gives a very large day count, and the result is true.
        int day = (int) ((System.currentTimeMillis() - lastTime) / 1000 / 60 / 60 / 24);
        Debug.a("AgeValidateHelper", "needAlertDialog:day=" + day + " time_distance=" + 20);
        return day >= 20;
    }

    public static boolean isOldEnough(String birthDay, Date currDate) {
        // Any failure, such as an unparsable string or a birth after currDate, is caught and
        // leaves this default of true.
        boolean isOldEnough = true;

        if (TextUtils.isEmpty(birthDay)) {
            return true;
        }

        try {
            // Dashes become slashes so that the Date(String) constructor can parse the value.
            Date myBirthDay = new Date(birthDay.replaceAll("-", "/"));
            int age = 0;
            Calendar born = Calendar.getInstance();
            Calendar now = Calendar.getInstance();
            if(birthDay!= null) {
                now.setTime(currDate);
                born.setTime(myBirthDay);
                if(born.after(now)) {
                    throw new IllegalArgumentException("Can't be born in the future");
                }
                // Year difference, minus one if this year's month and day haven't reached the birth
                // month and day. Under 13 fails.
                age= now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
                if(now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                        || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                        && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)))  {
                    age -= 1;
                }
            }
            if(age < 13) {
                isOldEnough = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOldEnough;
    }
}
