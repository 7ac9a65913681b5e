/*
 * Static helpers that turn millisecond timestamps into display strings: fixed patterns, single
 * fields, relative text built from string resources, countdowns and date ranges. They also parse
 * two string formats back into milliseconds. Every method uses shared static SimpleDateFormat,
 * Time or Calendar objects, and some mutate them, so calls must not run concurrently. Output uses
 * the default time zone.
 */
package com.evladex.util2;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import com.evladex.R;

public final class DateFormatter implements CityCoordinates {
    private static final SimpleDateFormat dateTimeFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat shortDateFormat =
            new SimpleDateFormat("MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat chineseDateFormat =
            new SimpleDateFormat("MM月dd日 HH:mm", Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat timeFormat =
            new SimpleDateFormat("HH:mm", Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat dayDateFormat =
            new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat fileNameFormat =
            new SimpleDateFormat("yyyy_MM_dd_HH_mm", Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat chineseTimestampFormat =
            new SimpleDateFormat("MM月dd日\tHH时mm分", Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat monthFormat = new SimpleDateFormat("MM",
            Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat shortChineseDateFormat =
            new SimpleDateFormat("MM月dd日  E  HH:mm");
    private static final SimpleDateFormat mediumDateFormat =
            new SimpleDateFormat("MM月dd日");
    /**
     * In formatRelativeTime, timeA holds now and timeB holds the target. Both are reused on every
     * call.
     */
    private static Time timeA = new Time();
    private static Time timeB = new Time();
    private static DateFormat dateInstance = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat monthDateFormat = new SimpleDateFormat("MM-dd",
            Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("dd",
            Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat hourFormat = new SimpleDateFormat("HH",
            Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat minuteFormat = new SimpleDateFormat("mm",
            Locale.SIMPLIFIED_CHINESE);
    /**
     * Reused by formatRelativeDay, which resets it from the current time before computing each
     * boundary.
     */
    private static Calendar calendar = Calendar.getInstance(Locale.CHINESE);

    /**
     * 获得当前的毫秒数
     */
    public static long currentTimeMillis() {

        return System.currentTimeMillis();
    }

    /**
     * 将日期字符串转换成时间戳，不以"201"开头时补上"2015-"，解析失败返回0
     */
    public static long parseDateString(String str) {
        String mString = str;
        // Values that do not start with "201" get the year 2015, so "08-14" parses as 2015-08-14.
        // A null str throws before the try. Text after the date is ignored, so "2016-03-01 10:00"
        // gives midnight on 2016-03-01. Unparseable text returns 0.
        if (!mString.startsWith("201")) {

            mString = "2015-" + mString;
        }

        long ret = 0L;

        try {

            ret = dateInstance.parse(mString).getTime();
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * 把毫秒数格式化为 月日\t时分的形式
     *
     * @param timeInMills 时间戳
     * @return 格式：08月14日\t12时20分
     */
    public static String formatChineseTime(final long timeInMills) {

        final Date date = new Date(timeInMills);

        return chineseTimestampFormat.format(date);
    }

    /**
     * timeField：1 月，2 日，3 时，4 分，其他返回"00"
     */
    public static String formatTimeField(final long timeInMills, final int timeField) {
        final Date date = new Date(timeInMills);

        String res = "00";

        // Any timeField outside 1 to 4 gives "00".
        switch (timeField) {
            case 1:
                res = monthFormat.format(date);
                break;
            case 2:
                res = dayFormat.format(date);
                break;
            case 3:
                res = hourFormat.format(date);
                break;
            case 4:
                res = minuteFormat.format(date);
                break;
            default:
                res = "00";
                break;
        }

        return res;
    }

    /**
     * 把时间戳格式化为相对当前的时间，跨年或相隔多天时显示具体日期
     *
     * @param timeInMills 时间戳
     * @return 以指定格式格式化时间戳
     */
    public static String formatRelativeTime(final Context context, final long timeInMills) {
        final long nowInMills = System.currentTimeMillis();

        timeB.set(timeInMills);
        timeA.set(nowInMills);

        // Any earlier year gets the full date and time, even if only minutes ago. For example,
        // 23:58 on the last day of a year, seen at 00:01, shows the full date.
        if (timeA.year > timeB.year) {
            return dateTimeFormat.format(Long.valueOf(timeInMills));
        }

        // Compares day-of-year within the same year. Two or more days back shows month-day and
        // time; exactly one day back shows the yesterday string.
        if (timeA.yearDay - timeB.yearDay > 1) {
            return shortDateFormat.format(Long.valueOf(timeInMills));
        }

        if (timeA.yearDay - timeB.yearDay > 0) {
            return context.getString(R.string.time_yesterday,
                    timeFormat.format(Long.valueOf(timeInMills)));
        }

        // 以下内容是当天的显示
        if (timeA.hour - timeB.hour > 1) {
            // The hour test ignores minutes, so 10:00 against 08:59 reports 2 hours.
            return context.getString(R.string.time_less_hour,
                    String.valueOf(timeA.hour - timeB.hour));
        }

        // Exactly one clock hour apart: 10:05 against 09:50 has fewer minutes now, so it reports 5
        // + 60 − 50 = 15 minutes. 10:50 against 09:20 reports 1 hour.
        if (timeA.hour - timeB.hour == 1) {
            if (timeA.minute >= timeB.minute) {
                return context.getString(R.string.time_less_hour,
                        String.valueOf(timeA.hour - timeB.hour));
            } else {
                return context.getString(R.string.time_less_minute,
                        String.valueOf(timeA.minute + 60 - timeB.minute));
            }
        }

        // Within the same hour, a gap of 5 minutes or less reads as now. For example, 12:05
        // against 12:00 gives the now string.
        if (timeA.minute - timeB.minute > 5) {
            return context.getString(R.string.time_less_minute,
                    String.valueOf(timeA.minute - timeB.minute));
        } else {
            return context.getString(R.string.time_now);
        }
    }

    /**
     * 计算间隔，超过指定间隔的返回特定格式的字串，否则返回null。
     *
     * @param time1   之前的
     * @param time2   当前的
     */
    public static String formatIfGapExceeded(final Context context, final long time1,
                                             final long time2) {
        // A gap under five minutes, or any negative gap, returns null. Otherwise the later time2
        // is formatted relative to now, not the gap itself.
        if (time2 - time1 < DateUtils.MINUTE_IN_MILLIS * 5L) {
            return null;
        }
        return formatRelativeTime(context, time2);
    }

    /**
     * 将已格式化为特殊格式的时间戳转换为正确的时间戳
     *
     * @param timestamp String格式：2015_08_14_12_30
     * @return long
     */
    public static long parseFileTime(final String timestamp) {
        Date date = new Date();
        try {
            // A string that does not match yyyy_MM_dd_HH_mm leaves date at the current time, so
            // the result is now.
            date = fileNameFormat.parse(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date.getTime();
    }

    /**
     * 返回活动开始时间与结束时间
     *
     * @param startTimeInMills 活动开始时间
     * @param endTimeInMills   活动结束时间
     */
    public static String formatDateRange(final Context context, final long startTimeInMills,
                                         final long endTimeInMills) {

        // Both ends are shown as month-day and time, and the year is dropped.
        return context.getString(R.string.topic_party_time,
                chineseDateFormat.format(Long.valueOf(startTimeInMills)),
                chineseDateFormat.format(Long.valueOf(endTimeInMills)));
    }

    /**
     * @param endTimeInMills 活动结束时间
     * @return 返回距离活动结束的剩余时间，已结束返回null
     */
    public static String formatCountdown(final Context context, final long endTimeInMills) {
        final long dis = endTimeInMills - System.currentTimeMillis();

        if (dis <= 0) {
            return null;
        }

        // Days are truncated, so 36 hours left gives 1 day. Exactly 24 hours fails this test and
        // the last branch shows it as 24 hours.
        if (dis > DateUtils.DAY_IN_MILLIS) {
            return context.getString(R.string.topic_vote_end_time_day,
                    Integer.valueOf((int) (dis / DateUtils.DAY_IN_MILLIS)));
        }

        if (dis < DateUtils.HOUR_IN_MILLIS) {
            return context.getString(R.string.topic_vote_end_time_less_hour);
        }

        // Between one hour and one day, whole hours are rounded down, so 5h59m gives 5.
        return context.getString(R.string.topic_vote_end_time_hour, dis / DateUtils.HOUR_IN_MILLIS);
    }

    /**
     * @param timeInMills 时间戳
     * @return 格式化为相对时间, 早于昨天按照具体日期显示
     */
    public static String formatRelativeDay(final Context context, final long timeInMills) {

        final long now = System.currentTimeMillis();
        final long interval = now - timeInMills;

        calendar.setTimeInMillis(now);

        // Start of the current year, with milliseconds not reset. Anything earlier shows its full
        // date.
        calendar.set(java.util.Calendar.DAY_OF_YEAR, 1);
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);

        if (timeInMills < calendar.getTimeInMillis()) {
            return dayDateFormat.format(Long.valueOf(timeInMills));
        }

        calendar.setTimeInMillis(now);

        // Setting the hour to −24 lets the lenient Calendar roll back to midnight at the start of
        // yesterday. Anything before that but within this year shows month-day and time.
        calendar.set(java.util.Calendar.HOUR_OF_DAY, -24);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);

        if (timeInMills < calendar.getTimeInMillis()) {
            return shortDateFormat.format(Long.valueOf(timeInMills));
        }

        calendar.setTimeInMillis(now);

        // Midnight today. Anything from yesterday shows the yesterday string with its time.
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);

        if (timeInMills < calendar.getTimeInMillis()) {
            return context.getString(R.string.time_yesterday,
                    timeFormat.format(Long.valueOf(timeInMills)));
        }

        // From here the time is today. Under 3 seconds, including any future time, reads as now.
        // After that come seconds, minutes and hours, each truncated, so 2h30m ago gives 2 hours.
        if (interval < DateUtils.SECOND_IN_MILLIS * 3L) {
            return context.getString(R.string.time_now);
        }

        if (interval < DateUtils.MINUTE_IN_MILLIS) {
            return context.getString(R.string.time_less_second,
                    Long.valueOf(interval / DateUtils.SECOND_IN_MILLIS));
        }

        if (interval < DateUtils.HOUR_IN_MILLIS) {
            return context.getString(R.string.time_less_minute,
                    Long.valueOf(interval / DateUtils.MINUTE_IN_MILLIS));
        }

        return context.getString(R.string.time_less_hour,
                Long.valueOf(interval / DateUtils.HOUR_IN_MILLIS));
    }
}
