/*
 * Provides small string helpers: a width measure that counts non-ASCII characters double,
 * zero-padded month-day formatting, and a username check built on that width.
 */
package com.renvozo.makeupaccount.util;

import android.text.TextUtils;

public class StringUtils {
    public static long getByteLength(CharSequence str) {
        long count = 0;
        for (int i = 0, len = str.length(); i < len; i++) {
            char ch = str.charAt(i);
            // Only characters 0x01 to 0x7E count 1, while 0x00, 0x7F and everything above count 2;
            // for example, "ab中" measures 4.
            if (ch > 0x00 && ch < 0x7F) {     // 英数
                count++;
            } else {       // 中文
                count += 2;
            }
        }
        return count;
    }

    public static String formatMonthDay(int month, int day, String splitStr) {
        String monthStr = "" + month;
        String dayStr = "" + day;
        if (month < 10) {
            monthStr = "0" + month;
        }
        if (day < 10) {
            dayStr = "0" + day;
        }
        // Month 3, day 7 and "-" give "03-07", and an empty or null separator gives "0307".
        return TextUtils.isEmpty(splitStr) ? monthStr + dayStr : monthStr + splitStr + dayStr;
    }

    public static boolean isValidUsername(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return false;
        }
        long nameLength = StringUtils.getByteLength(userName);
        // Two Chinese characters measure 4 and pass, while three ASCII letters measure 3 and fail.
        // The pattern then allows only letters, digits, underscore and the CJK range.
        if (nameLength < 4 || nameLength > 20) {
            return false;
        }
        if (!userName.matches("[A-Z0-9a-z_\u4e00-\u9fa5]*")) {
            return false;
        }
        return true;
    }
}
