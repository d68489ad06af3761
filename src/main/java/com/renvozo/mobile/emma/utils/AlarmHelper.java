/*
 * Schedules a weekly reminder through JobScheduler. enableAlarm reads an hour, a minute and a
 * weekday bit mask from AlarmsSetting, and nextAlarmTime works out the next matching date. A
 * single persisted job with id 0 is then scheduled to run at that time, and cancelAlarm cancels
 * every job of the app. findNextDayOfWeek and daysUntilNext turn the mask into a day count, and
 * carryDay, carryMonth and wrapWeek roll that count into a year, a month and a day of month. Both
 * nextAlarmTime and enableAlarm write their results back into the caller's AlarmsSetting.
 */
package com.renvozo.mobile.emma.utils;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.renvozo.mobile.emma.AlarmJobService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AlarmHelper {

    private static String tag = "RemindAlarm";
    private static int requestId = 1;

    /**
     * Adds forwardDays to the day of month workDay and subtracts the month length once the sum
     * passes mothDays; day 29 of a 30-day month plus 3 gives 2. Only one wrap is done, which
     * covers the 0 to 7 days that daysUntilNext can return.
     */
    private static int wrapWeek(int workDay, int mothDays, int forwardDays) {
        if (mothDays - workDay - forwardDays < 0) {
            return workDay + forwardDays - mothDays;
        }
        return workDay + forwardDays;
    }

    /**
     * Returns year + 1 when yearDays plus forwardDays passes the year length yearMaxDays, and year
     * otherwise; day 363 of a 365-day year plus 4 days gives the next year.
     */
    private static int carryDay(int year, int yearDays, int yearMaxDays, int forwardDays) {
        if (yearMaxDays - yearDays - forwardDays < 0) {
            return year + 1;
        }
        return year;
    }

    /**
     * Uses the same test as wrapWeek but returns the 0-based month, raised by one when the day
     * passes the month end. The caller applies % 12, so December (11) rolls over to January (0).
     */
    private static int carryMonth(int month, int workDay, int mothDays, int forwardDays) {
        if (mothDays - workDay - forwardDays < 0) {
            return month + 1;
        }
        return month;
    }

    //dayOfweekIndex 的第 n 位表示星期 n+1 是否需要提醒
    private static int findNextDayOfWeek(int dayOfweekIndex, int currentDayOfWeek, long alarmTime) {
        // Shifts the mask so that bit 0 is today, using Calendar numbering where Sunday is 1.
        // Today is returned only while alarmTime is still ahead. Otherwise the higher bits are
        // walked to find a later day this week. For example, with bits 1 and 5 set (Monday and
        // Friday) and today Wednesday (4), n becomes 0b100, the walk finds a set bit at i = 2, and
        // the result is 6, Friday.
        int n = dayOfweekIndex >> (currentDayOfWeek - 1);
        if (n % 2 == 1 && System.currentTimeMillis() < alarmTime)//当前周几
        {
            return currentDayOfWeek;
        } else {
            n = n >> 1;
            int i = 1;
            while (n != 0) {
                if (n % 2 == 1)//下一个周几
                {
                    return currentDayOfWeek + i;
                }
                i++;
                n = n / 2;
            }
            //至本周结束都没有
            for (i = 0; i < currentDayOfWeek; i++) {
                // Wraps into next week by testing bits from Sunday up to and including today's
                // bit. With only today set and its time already passed, the result is today again,
                // and daysUntilNext turns that into 7 days.
                if (dayOfweekIndex % 2 == 1)//下一个周几
                {
                    return i + 1;
                }
                dayOfweekIndex = dayOfweekIndex / 2;
            }
        }
        // Reached only when no bit is set at or below today and none is set above it, as with a
        // zero mask.
        return 0;//不需要提醒
    }

    /**
     * Turns the chosen weekday into a number of days ahead. A later day this week gives the plain
     * difference, and an earlier day wraps past Saturday (7): today Friday (6) with next Tuesday
     * (3) gives 1 + 3 = 4. The same day gives 0 if alarmTime is still ahead and 7 otherwise. A 0
     * from findNextDayOfWeek falls into the wrap branch and gives 7 - dayOfWeek.
     */
    public static int daysUntilNext(int dayOfweekIndex, int dayOfWeek, long alarmTime) {
        int nextDay = findNextDayOfWeek(dayOfweekIndex, dayOfWeek, alarmTime);
        Logger.logDebug(tag, "nextDayOfWeek = " + nextDay + ", currentDayOfWeek = " + dayOfWeek);

        if (dayOfWeek < nextDay) {
            return nextDay - dayOfWeek;
        } else if (dayOfWeek > nextDay) {
            return (7 - dayOfWeek) + nextDay;
        } else {
            return alarmTime > System.currentTimeMillis() ? 0 : 7;
        }
    }

    /**
     * The dayOfWeek argument is the weekday bit mask, not a weekday number. Today's calendar is
     * set to hour:minute while keeping the current seconds, and its millis are compared with now
     * to decide whether today still counts. The date is then moved by the returned number of days
     * through the carry helpers.
     */
    public static Calendar nextAlarmTime(int hour, int minute, int dayOfWeek, AlarmsSetting alarmsSetting) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        //计算下次是闹钟间隔的天数
        int daysUntilNext = daysUntilNext(dayOfWeek, currentDayOfWeek, calendar.getTimeInMillis());
        //计算到了下次闹钟隔了多少天,是否到了下年
        int nextYear = carryDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.DAY_OF_YEAR), calendar.getActualMaximum(Calendar.DAY_OF_YEAR), daysUntilNext);
        //计算到了下次闹钟隔了多少天,是否到了下个月
        int nextMonth = carryMonth(calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.getActualMaximum(Calendar.DAY_OF_MONTH), daysUntilNext);
        //计算下次闹钟是几号
        int currentWeek = wrapWeek(calendar.get(Calendar.DATE), calendar.getActualMaximum(Calendar.DAY_OF_MONTH), daysUntilNext);
        String log = "计算结果 下次提醒钟时间:" + nextYear + "-" + (nextMonth + 1) + "-" + currentWeek + " 间隔天数:" + daysUntilNext + "天";
        Logger.logInfo(tag, log);
        // The day count goes back to the caller through the AlarmsSetting argument; only the
        // Calendar is returned.
        alarmsSetting.setIntervalDays(daysUntilNext);
        calendar.set(Calendar.YEAR, nextYear);
        // From 30 December with 3 days to go, carryDay gives the next year, carryMonth gives 12,
        // which % 12 turns into January, and wrapWeek gives day 2.
        calendar.set(Calendar.MONTH, nextMonth % 12);
        calendar.set(Calendar.DAY_OF_MONTH, currentWeek);
        // Seconds and milliseconds are zeroed only now, after daysUntilNext has compared times, so
        // the returned time lands on the whole minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }


    /**
     * cancelAll removes every job this app has scheduled, not only the reminder job with id 0.
     */
    public static void cancelAlarm(Context context) {
        Logger.logInfo(tag, "cancelJobSchedulerAlert 洁面提醒取消");
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancelAll();
    }

    /**
     * Does nothing when the setting is disabled or the mask is 0. Otherwise it schedules job id 0,
     * and JobScheduler replaces an earlier job that has the same id.
     */
    public static void enableAlarm(Context context, AlarmsSetting alarmsSetting) {
        Logger.logInfo(tag, "enableJobSchedulerAlert 设置洁面提醒");
        if (alarmsSetting.isEnabled()) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            int hours = alarmsSetting.getHours();
            int minute = alarmsSetting.getMinute();
            int dayOfweek = alarmsSetting.getDayOfWeek();
            Logger.logInfo(tag, "enableJobSchedulerAlert: dayOfweek = " + dayOfweek + " hours = " + hours + " minute = " + minute);
            if (dayOfweek == 0) {
                Logger.logInfo(tag, "没有选择 setAlarm none ");
            } else {
                Calendar calendar = nextAlarmTime(hours, minute, dayOfweek, alarmsSetting);
                //得到jobInfo的构造器
                JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(context, AlarmJobService.class));
                // The job becomes due between the computed time and 10 seconds after it. Both
                // delays are measured from separate currentTimeMillis calls against the Calendar
                // from nextAlarmTime.
                JobInfo jobInfo = builder
                        //设置设备重启后，执行此Job
                        .setPersisted(true)
                        //设置JobScheduler在任务满足条件后多久开始执行
                        .setMinimumLatency(calendar.getTimeInMillis() - System.currentTimeMillis())
                        //不管约束条件是否满足，job时间到了就执行
                        .setOverrideDeadline(calendar.getTimeInMillis() - System.currentTimeMillis() + 10000)
                        .build();
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                jobScheduler.schedule(jobInfo);
                // The scheduled time is stored on the setting only after schedule has been called.
                alarmsSetting.setNextAlarm(calendar.getTimeInMillis());
                SimpleDateFormat org = new SimpleDateFormat("yyyy年MM月dd日—HH时mm分ss秒SSS毫秒");
                Logger.logInfo(tag, "下一个提醒时间 alarmsSetting.getNextAlarm()  = " + org.format(new Date(alarmsSetting.getNextAlarm())));
            }
        }
    }


}
