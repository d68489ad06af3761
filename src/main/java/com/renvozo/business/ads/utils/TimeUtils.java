package com.renvozo.business.ads.utils;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.List;

/**
 * The ad framework's clock, in milliseconds, and its daily time segments.
 */
public class TimeUtils {

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return currentTime();
    }

    /**
     * Whether now lies in one of the segments "HH:mm-HH:mm" (start inclusive, end exclusive; an end
     * before the start runs past midnight). No segments means no limit; malformed ones never
     * match.
     */
    public static boolean isInSegments(List<String> segments) {
        if (segments == null || segments.isEmpty()) {
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        for (String segment : segments) {
            if (TextUtils.isEmpty(segment)) {
                continue;
            }
            String[] bounds = segment.split("-");
            if (bounds.length != 2) {
                continue;
            }
            int start = toMinutes(bounds[0]);
            int end = toMinutes(bounds[1]);
            if (start < 0 || end < 0) {
                continue;
            }
            boolean inside = start <= end ? (now >= start && now < end) : (now >= start || now < end);
            if (inside) {
                return true;
            }
        }
        return false;
    }

    private static int toMinutes(String time) {
        String[] parts = time.trim().split(":");
        try {
            int hour = Integer.parseInt(parts[0].trim());
            int minute = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            if (hour < 0 || hour > 24 || minute < 0 || minute > 59) {
                return -1;
            }
            return hour * 60 + minute;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
