package com.renvozo.mobile.emma.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The face-washing reminder, kept in its own preferences: on or off, time of day, the weekdays it
 * repeats on (a bit mask, 0 for none) with their display text, the days until the next reminder
 * and the next reminder's time.
 */
public class AlarmsSetting {

    private static final String PREFS = "emma_alarms_setting";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_HOUR = "hour";
    private static final String KEY_MINUTE = "minute";
    private static final String KEY_DAYS = "days";
    private static final String KEY_DAYS_TEXT = "days_text";
    private static final String KEY_INTERVAL_DAYS = "interval_days";
    private static final String KEY_NEXT_ALARM = "next_alarm";

    private final SharedPreferences prefs;

    public AlarmsSetting(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        return prefs.getBoolean(KEY_ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public int getHour() {
        return prefs.getInt(KEY_HOUR, 21);
    }

    public int getHours() {
        return getHour();
    }

    public void setHour(int hour) {
        prefs.edit().putInt(KEY_HOUR, hour).apply();
    }

    public int getMinute() {
        return prefs.getInt(KEY_MINUTE, 0);
    }

    public void setMinute(int minute) {
        prefs.edit().putInt(KEY_MINUTE, minute).apply();
    }

    /** Weekday mask; see WeekAdapter for the bits. */
    public int getDays() {
        return prefs.getInt(KEY_DAYS, 0);
    }

    public void setDays(int days) {
        prefs.edit().putInt(KEY_DAYS, days).apply();
    }

    public int getRepeatDays() {
        return getDays();
    }

    public void setRepeatDays(int days) {
        setDays(days);
    }

    public int getDayOfWeek() {
        return getDays();
    }

    public String getDaysText() {
        return prefs.getString(KEY_DAYS_TEXT, "");
    }

    public void setDaysText(String text) {
        prefs.edit().putString(KEY_DAYS_TEXT, text).apply();
    }

    public void setRepeatText(String text) {
        setDaysText(text);
    }

    public int getIntervalDays() {
        return prefs.getInt(KEY_INTERVAL_DAYS, 0);
    }

    public void setIntervalDays(int days) {
        prefs.edit().putInt(KEY_INTERVAL_DAYS, days).apply();
    }

    public void setDaysToAlarm(int days) {
        setIntervalDays(days);
    }

    public long getNextAlarm() {
        return prefs.getLong(KEY_NEXT_ALARM, 0L);
    }

    public void setNextAlarm(long time) {
        prefs.edit().putLong(KEY_NEXT_ALARM, time).apply();
    }
}
