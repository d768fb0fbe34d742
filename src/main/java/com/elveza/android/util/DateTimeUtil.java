/*
 * Turns epoch milliseconds, second counts and date strings into Chinese labels and clock strings,
 * and derives zodiac signs, ages and day and week boundaries. The relative-label methods build
 * their own SimpleDateFormat and Calendar on each call. They compare the target with the current
 * device time in the default time zone. The public static formatters are shared instances:
 * formatDateTime, formatTimeOfDay and formatMinuteSecond use them, and format uses whichever
 * formatter it is given. Some methods only delegate: formatSmartTime to formatChatTime,
 * formatDateWithSpace to formatDateWithSeparator, and endOfThisWeek builds on endOfToday. Parse
 * failures are caught and come back as an empty string, null or 0 instead of an exception.
 */
package com.elveza.android.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateTimeUtil {
    /**
     * Each of these takes the default locale and time zone at class loading, except timeFormat,
     * which the static block below sets to GMT.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss");
    public static final SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    static {
        // With GMT there is no zone offset, so formatTimeOfDay prints a millisecond count as
        // elapsed hours, minutes and seconds: 3725000 prints 01:02:05. HH wraps after 24 hours.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    public static String format(long millis, SimpleDateFormat format) {
        // The epoch milliseconds are wrapped in a new Date and formatted in whatever zone the
        // given formatter carries.
        return format.format(new Date(millis));
    }

    public static String formatDateTime(long millis) {
        return format(millis, dateTimeFormat);
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String formatSmartTime(long millis) {
        return formatChatTime(millis);
    }

    public static String formatDuration(long durationSeconds)// 秒
    {
        // durationSeconds is in seconds, and the int cast applies before the division. 125 gives
        // 02:05; minutes above 99 print in full, so 6000 gives 100:00.
        int minutes = (int) durationSeconds / 60;
        int seconds = (int) durationSeconds % 60;

        String minuteString = minutes > 9 ? String.valueOf(minutes) : "0"
                + minutes;
        String secondString = seconds > 9 ? String.valueOf(seconds) : "0"
                + seconds;

        String duration = String.format("%s:%s", minuteString, secondString);
        return duration;
    }

    //格式化时间 返回：时:分:秒
    public static String formatTimeOfDay(long millis) {
        // Long.valueOf goes through DateFormat.format(Object), which takes a Number as epoch
        // milliseconds.
        return timeFormat.format(Long.valueOf(millis));
    }

    /**
     * 时间格式返回 返回：56:25
     */
    public static String formatMinuteSecond(long millis) {
        // Only minute-of-hour and second are printed, so a duration of an hour or more loses its
        // hours. This formatter keeps the default zone.
        return minuteSecondFormat.format(millis);
    }

    /**
     * 是否超过5分钟了
     * @param beginTime
     * @param endTime
     * @return
     */
    public static boolean isOverFiveMinutes(long beginTime,long endTime) {
        return beginTime - endTime > 300000;
    }

    /**
     * 通过person生日获取星座tag
     *
     * @param birthday
     * @return
     */
    public static String getZodiac(String birthday) {
        // Returns an empty string when the input is empty, has no dash or is 7 characters or
        // shorter. Returns null when the month-day text fails NumberFormatUtil.isNumeric. Any
        // parsed value outside the listed ranges, such as 12.25 or 1.10, becomes 摩羯座.
        String star = null;
        if (!TextUtils.isEmpty(birthday) && birthday.contains("-") && birthday.length() > 7) {
            // Drops the first five characters, the yyyy- prefix: 1990-03-25 leaves 03-25 and
            // 1990-3-5 leaves 3-5.
            String birthdayNoYear = birthday.substring(5, birthday.length());
            Double person_infoDate;
            // Counts the characters after the last dash. Two digits (03-25) only swap the dash for
            // a dot, giving 3.25. One digit (3-5) gets .0 inserted, giving 3.05, so every day
            // compares as hundredths.
            if (birthdayNoYear.length() - 1 - birthdayNoYear.lastIndexOf("-") > 1) {
                birthdayNoYear = birthdayNoYear.replace("-", ".");
                if (NumberFormatUtil.isNumeric(birthdayNoYear)) {
                    person_infoDate = Double.valueOf(birthdayNoYear);
                } else {
                    return star;
                }
            } else {
                birthdayNoYear = birthdayNoYear.replace("-", ".0");
                if (NumberFormatUtil.isNumeric(birthdayNoYear)) {
                    person_infoDate = Double.valueOf(birthdayNoYear);
                } else {
                    return star;
                }
            }

            // The month is the integer part and the day is the two-digit fraction, so each sign is
            // a closed decimal range. 10-30 becomes 10.3, which is past 10.23, so it lands in 天蝎座.
            if (person_infoDate >= 1.20 && person_infoDate <= 2.18)
                star = "水瓶座";
            else if (person_infoDate >= 2.19 && person_infoDate <= 3.20)
                star = "双鱼座";
            else if (person_infoDate >= 3.21 && person_infoDate <= 4.19)
                star = "白羊座";
            else if (person_infoDate >= 4.20 && person_infoDate <= 5.20)
                star = "金牛座";
            else if (person_infoDate >= 5.21 && person_infoDate <= 6.21)
                star = "双子座";
            else if (person_infoDate >= 6.22 && person_infoDate <= 7.22)
                star = "巨蟹座";
            else if (person_infoDate >= 7.23 && person_infoDate <= 8.22)
                star = "狮子座";
            else if (person_infoDate >= 8.23 && person_infoDate <= 9.22)
                star = "处女座";
            else if (person_infoDate >= 9.23 && person_infoDate <= 10.23)
                star = "天秤座";
            else if (person_infoDate >= 10.24 && person_infoDate <= 11.22)
                star = "天蝎座";
            else if (person_infoDate >= 11.23 && person_infoDate <= 12.21)
                star = "射手座";
            else {
                star = "摩羯座";
            }
        } else {
            star = "";
        }
        return star;
    }

    /**
     * Parses a yyyy-MM-dd birthday and returns whole years with 岁 appended.
     */
    public static String getAge(String birthString) {
        // Stays null for any exception (an unparsable or null string, or a birth year after the
        // current year) and for ages under 12.
        String ageString = null;
        try {
            // 当前时间
            Date now = new Date();
            // 格式化日期
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // 生日
            Date birth = format.parse(birthString);

            Calendar nowCal = Calendar.getInstance();
            nowCal.setTime(now);
            Calendar birthCal = Calendar.getInstance();
            birthCal.setTime(birth);
            // The whole-year gap is cut by one below when this year's birthday is still ahead. A
            // 30-year gap with the birth month after the current month, or the same month and a
            // later day, gives 29岁.
            int yearDistance = nowCal.get(Calendar.YEAR)
                    - birthCal.get(Calendar.YEAR);
            int monthDistance = nowCal.get(Calendar.MONTH)
                    - birthCal.get(Calendar.MONTH);
            int dayDistance = nowCal.get(Calendar.DAY_OF_MONTH)
                    - birthCal.get(Calendar.DAY_OF_MONTH);
            // 计算从出生年算起的年数
            int length = 0;
            // This exception is caught by the handler below, so the caller sees null.
            if (yearDistance < 0) {
                // // 没有获取到正确的用户出生信息
                throw new RuntimeException("用户出生年份不正确");
            } else {// 正确
                if (monthDistance < 0) {// 当前月份早于用户出生月份
                    yearDistance--;
                } else if (monthDistance == 0 && dayDistance < 0) {// 月份相同,但是日期早于用户出生日期
                    yearDistance--;
                }
            }
            length = yearDistance;
            // 只返回12岁以上的年龄
            if (length >= 12) {
                ageString = length + "岁";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ageString;
    }

    /**
     * Labels an epoch-millisecond instant against today in the default zone. A different year
     * gives year年month月day日 with no time. Within this year it gives 今天, 明天, 昨天 or month月day日, then
     * a space and H:mm unless the instant is exactly 00:00:00. Any exception yields an empty
     * string.
     */
    public static String formatDateLabel(long longTime) {

        String label;
        try {
            // 当前时间
            Date now = new Date();
            Calendar nowCal = Calendar.getInstance();
            nowCal.setTime(now);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date readTime = new Date(longTime);
            Calendar readCal = Calendar.getInstance();
            readCal.setTime(readTime);
            int hour = readCal.get(Calendar.HOUR_OF_DAY);
            int minute = readCal.get(Calendar.MINUTE);
            int second = readCal.get(Calendar.SECOND);
            int month = readCal.get(Calendar.MONTH);
            if (month == 13) {
                month = 1;
            } else {
                // Calendar.MONTH counts from 0, so January becomes 1 here.
                month += 1;
            }
            int day = readCal.get(Calendar.DAY_OF_MONTH);
            int year = readCal.get(Calendar.YEAR);
            if (year != nowCal.get(Calendar.YEAR)) {
                label = readCal.get(Calendar.YEAR) + "年";
                label = label + month + "月"
                        + day + "日";
            } else {
                // Each boundary calendar starts from the current instant, then its date, hour,
                // minute and second are overwritten. The lenient Calendar rolls a day of 0 or 32
                // into the neighbouring month, so on the 1st "yesterday" is the last day of the
                // previous month.
                Calendar todayCal = Calendar.getInstance();
                todayCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
                todayCal.set(Calendar.MONTH, nowCal.get(Calendar.MONTH));
                todayCal.set(Calendar.DAY_OF_MONTH, nowCal
                        .get(Calendar.DAY_OF_MONTH));
                todayCal.set(Calendar.HOUR_OF_DAY, 0);
                todayCal.set(Calendar.MINUTE, 0);
                todayCal.set(Calendar.SECOND, 0);

                Calendar yestodayCal = Calendar.getInstance();
                yestodayCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
                yestodayCal.set(Calendar.MONTH, nowCal.get(Calendar.MONTH));
                yestodayCal.set(Calendar.DAY_OF_MONTH, nowCal
                        .get(Calendar.DAY_OF_MONTH) - 1);
                yestodayCal.set(Calendar.HOUR_OF_DAY, 0);
                yestodayCal.set(Calendar.MINUTE, 0);
                yestodayCal.set(Calendar.SECOND, 0);

                Calendar tomorrowCal = Calendar.getInstance();
                tomorrowCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
                tomorrowCal.set(Calendar.MONTH, nowCal.get(Calendar.MONTH));
                tomorrowCal.set(Calendar.DAY_OF_MONTH, nowCal
                        .get(Calendar.DAY_OF_MONTH) + 1);
                tomorrowCal.set(Calendar.HOUR_OF_DAY, 0);
                tomorrowCal.set(Calendar.MINUTE, 0);
                tomorrowCal.set(Calendar.SECOND, 0);

                Calendar todayAfterTomorrowCal = Calendar.getInstance();
                todayAfterTomorrowCal.set(Calendar.YEAR, nowCal
                        .get(Calendar.YEAR));
                todayAfterTomorrowCal.set(Calendar.MONTH, nowCal
                        .get(Calendar.MONTH));
                todayAfterTomorrowCal.set(Calendar.DAY_OF_MONTH, nowCal
                        .get(Calendar.DAY_OF_MONTH) + 2);
                todayAfterTomorrowCal.set(Calendar.HOUR_OF_DAY, 0);
                todayAfterTomorrowCal.set(Calendar.MINUTE, 0);
                todayAfterTomorrowCal.set(Calendar.SECOND, 0);
                // The tests run in order with strict bounds. After today's midnight and before
                // tomorrow's is 今天. The second test only sees instants at or after tomorrow's
                // midnight, because earlier ones already matched, so it selects 明天. Before today's
                // midnight and after yesterday's is 昨天.
                if (readCal.after(todayCal) && readCal.before(tomorrowCal)) {
                    label = "";
                    label += "今天";
                } else if (readCal.after(todayCal)
                        && readCal.before(todayAfterTomorrowCal)) {
                    label = "";
                    label += "明天";
                } else if (readCal.before(todayCal) && readCal.after(yestodayCal)) {
                    label = "";
                    label += "昨天";
                } else {
                    label = month + "月"
                            + day + "日";
                }

                // Minutes are zero-padded but hours are not, giving 9:05 or 14:30. Seconds only
                // decide whether a time is appended at all.
                if (hour != 0 || minute != 0 || second != 0) {
                    if (minute < 10) {
                        label = label + " " + hour + ":0" + minute;
                    } else {
                        label = label + " " + hour + ":" + minute;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            label = "";
        }
        return label;
    }

    public static String formatDateWithSpace(String timeString) {
        // Puts a single space between the day label and the time.
        return formatDateWithSeparator(timeString, " ");
    }

    /**
     * Applies the formatDateLabel rules to a yyyy-MM-dd HH:mm:ss string parsed in the default
     * zone, with separator placed before the H:mm part. A string that fails to parse, or null,
     * reaches the catch and yields an empty string.
     */
    public static String formatDateWithSeparator(String timeString, String separator) {
        String label;
        try {
            // 当前时间
            Date now = new Date();
            Calendar nowCal = Calendar.getInstance();
            nowCal.setTime(now);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // DateFormat.parse reads from the start and ignores trailing text, so characters after
            // the seconds are accepted.
            Date readTime = df.parse(timeString);
            Calendar readCal = Calendar.getInstance();
            readCal.setTime(readTime);
            int hour = readCal.get(Calendar.HOUR_OF_DAY);
            int minute = readCal.get(Calendar.MINUTE);
            int second = readCal.get(Calendar.SECOND);
            int month = readCal.get(Calendar.MONTH);
            if (month == 13) {
                month = 1;
            } else {
                month += 1;
            }
            int day = readCal.get(Calendar.DAY_OF_MONTH);
            int year = readCal.get(Calendar.YEAR);
            if (year != nowCal.get(Calendar.YEAR)) {
                label = readCal.get(Calendar.YEAR) + "年";
                label = label + month + "月"
                        + day + "日";
            } else {
                Calendar todayCal = Calendar.getInstance();
                todayCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
                todayCal.set(Calendar.MONTH, nowCal.get(Calendar.MONTH));
                todayCal.set(Calendar.DAY_OF_MONTH, nowCal
                        .get(Calendar.DAY_OF_MONTH));
                todayCal.set(Calendar.HOUR_OF_DAY, 0);
                todayCal.set(Calendar.MINUTE, 0);
                todayCal.set(Calendar.SECOND, 0);

                Calendar yestodayCal = Calendar.getInstance();
                yestodayCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
                yestodayCal.set(Calendar.MONTH, nowCal.get(Calendar.MONTH));
                yestodayCal.set(Calendar.DAY_OF_MONTH, nowCal
                        .get(Calendar.DAY_OF_MONTH) - 1);
                yestodayCal.set(Calendar.HOUR_OF_DAY, 0);
                yestodayCal.set(Calendar.MINUTE, 0);
                yestodayCal.set(Calendar.SECOND, 0);

                Calendar tomorrowCal = Calendar.getInstance();
                tomorrowCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
                tomorrowCal.set(Calendar.MONTH, nowCal.get(Calendar.MONTH));
                tomorrowCal.set(Calendar.DAY_OF_MONTH, nowCal
                        .get(Calendar.DAY_OF_MONTH) + 1);
                tomorrowCal.set(Calendar.HOUR_OF_DAY, 0);
                tomorrowCal.set(Calendar.MINUTE, 0);
                tomorrowCal.set(Calendar.SECOND, 0);

                Calendar todayAfterTomorrowCal = Calendar.getInstance();
                todayAfterTomorrowCal.set(Calendar.YEAR, nowCal
                        .get(Calendar.YEAR));
                todayAfterTomorrowCal.set(Calendar.MONTH, nowCal
                        .get(Calendar.MONTH));
                todayAfterTomorrowCal.set(Calendar.DAY_OF_MONTH, nowCal
                        .get(Calendar.DAY_OF_MONTH) + 2);
                todayAfterTomorrowCal.set(Calendar.HOUR_OF_DAY, 0);
                todayAfterTomorrowCal.set(Calendar.MINUTE, 0);
                todayAfterTomorrowCal.set(Calendar.SECOND, 0);
                if (readCal.after(todayCal) && readCal.before(tomorrowCal)) {
                    label = "";
                    label += "今天";
                } else if (readCal.after(todayCal)
                        && readCal.before(todayAfterTomorrowCal)) {
                    label = "";
                    label += "明天";
                } else if (readCal.before(todayCal) && readCal.after(yestodayCal)) {
                    label = "";
                    label += "昨天";
                } else {
                    label = month + "月"
                            + day + "日";
                }

                if (hour != 0 || minute != 0 || second != 0) {
                    if (minute < 10) {
                        label = label + separator + hour + ":0" + minute;
                    } else {
                        label = label + separator + hour + ":" + minute;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            label = "";
        }
        return label;
    }

    /**
     * Takes seconds. Zero, negative values and anything from 86400 up fall through every branch
     * and return an empty string.
     */
    public static String formatDurationChinese(long seconds) {
        StringBuilder builder = new StringBuilder("");

        if (seconds > 0 && seconds < 60) {
            builder.append(seconds).append("秒");
        } else if (seconds >= 60 && seconds < 60 * 60) {
            long minutes = seconds/60;
            // 125 seconds gives 2分钟5秒 and 120 gives 2分钟.
            long rest_sencond = seconds - minutes*60;
            if(rest_sencond==0){
                builder.append(minutes).append("分钟");
            }
            else  builder.append(minutes).append("分钟").append(rest_sencond).append("秒");
        } else if (seconds >= 60 * 60 && seconds < 60 * 60 * 24) {
            long hours = seconds/(60*60);
            // Minutes left after the whole hours; leftover seconds are dropped. 3725 gives 1小时2分钟,
            // and 3630 gives 1小时 because rest_minute is 0.
            long rest_minute = seconds/60 - hours*60;
            if(rest_minute==0){
                builder.append(hours).append("小时");
            }
            else  builder.append(hours).append("小时").append(rest_minute).append("分钟");
        }
        return builder.toString();
    }
    
    /**
     * 时间格式化, 格式：刚刚 / HH:mm / 昨天 HH:mm / yyyy/M/d HH:mm
     * @param endTime
     * @return
     */
    public static String formatChatTime(long endTime) {
    	
    	// Two formatters are built per call: HH:mm for today and yesterday, and yyyy/M/d HH:mm for
    	// everything else.
    	SimpleDateFormat df = new SimpleDateFormat("yyyy/M/d HH:mm", Locale.US);
        SimpleDateFormat df2 = new SimpleDateFormat("HH:mm", Locale.US);
        // 当前时间
        Date now = new Date();
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(now);
        // 开始时间
        Date readTime = new Date(endTime);
        Calendar readCal = Calendar.getInstance();
        readCal.setTime(readTime);
        // 年份差距
        int yearDistance = nowCal.get(Calendar.YEAR)
                - readCal.get(Calendar.YEAR);
        // 月份差距
        int monthDistance = nowCal.get(Calendar.MONTH)
                - readCal.get(Calendar.MONTH);
        // 天数差距
        int dayDistance = nowCal.get(Calendar.DAY_OF_MONTH)
                - readCal.get(Calendar.DAY_OF_MONTH);
        
        long startTime = System.currentTimeMillis();
        // Anything under a minute old, including timestamps ahead of the device clock, returns 刚刚
        // before any calendar check.
        if((startTime - endTime) < 60000){//小于1min
        	return "刚刚";
        }
        
        // 昨天 is chosen only when year and month match and the day-of-month differs by exactly one.
        // Every other earlier instant gets the full yyyy/M/d HH:mm form.
        if (yearDistance == 0) {// 同一年
            if (monthDistance == 0 && dayDistance == 0) {// 同一天
            	return df2.format(readTime);
            } else if (monthDistance == 0 && dayDistance == 1) {// 昨天
                String dateString = "昨天 " + df2.format(endTime);
                return dateString;
            } else {
                return df.format(readTime);
            }
        } else {// 不同年
            return df.format(readTime);
        }

    }

    /**
     * Picks the largest unit with a non-zero whole count, using fixed 30-day months and 365-day
     * years. 10 days ago gives 1周前, 45 days gives 1个月前, 400 days gives 1年前. Under a minute, or a
     * future time, gives 刚刚.
     */
    public static String formatTimeAgo(long lastUpdateTime) {
        long now = System.currentTimeMillis();
        long timeDiff = now - lastUpdateTime;
        StringBuilder builder = new StringBuilder("");

        long minute = 60 * 1000;
        long hour = 60 * minute;
        long day = 24 * hour;
        long month = 30 * day;
        long year = 365 * day;

        int yearDiff = (int) (timeDiff / year);
        int monthDiff = (int) (timeDiff / month);
        int weekDiff = (int) (timeDiff / (7 * day));
        int dayDiff = (int) (timeDiff / day);
        int hourDiff = (int) (timeDiff / hour);
        int minuteDiff = (int) (timeDiff / minute);

        if (yearDiff > 0) {
            builder.append(yearDiff).append("年前");
        } else if (monthDiff > 0) {
            builder.append(monthDiff).append("个月前");
        } else if (weekDiff > 0) {
            builder.append(weekDiff).append("周前");
        } else if (dayDiff > 0) {
            builder.append(dayDiff).append("天前");
        } else if (hourDiff > 0) {
            builder.append(hourDiff).append("小时前");
        } else if (minuteDiff > 0) {
            builder.append(minuteDiff).append("分钟前");
        } else {
            builder.append("刚刚");
        }
        return builder.toString();
    }

    /**
     * 根据时间戳距今的小时数与当前钟点比较，判断时间戳属于今天、昨天还是更早
     * @param timestamp 秒单位
     * @return 1:今天  2:昨天 3:更早
     */
    public static int classifyTimestamp(long timestamp) {
        // timestamp is in seconds. Whole hours elapsed are compared with the current hour of
        // day: at 10:xx, 9 hours old gives 1, 20 hours gives 2, and 34 or more gives 3. Future
        // stamps give 1.
        long now = System.currentTimeMillis() / 1000;
        long timeDiff = now - timestamp;

        Calendar currentTime = Calendar.getInstance();
        int hour = currentTime.get(Calendar.HOUR_OF_DAY);

        long secondsPerHour = 60 * 60;

        // Integer division truncates, so 9 hours 59 minutes counts as 9.
        int hourDiff = (int)(timeDiff / secondsPerHour);
        if(hourDiff < hour)
            return 1;
        else if(hourDiff >= hour && hourDiff < hour+24 )
            return 2;
        else
            return 3;

    }

    /**
     * Follows the formatChatTime order, but an earlier day in the current year prints M/d HH:mm
     * without the year; other years print yyyy/M/d HH:mm.
     */
    public static String formatDateTimeShort(long time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/M/d HH:mm", Locale.US);
        SimpleDateFormat df2 = new SimpleDateFormat("M/d HH:mm", Locale.US);
        SimpleDateFormat df3 = new SimpleDateFormat("HH:mm", Locale.US);
        // 当前时间
        Date now = new Date();
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(now);
        // 开始时间
        Date readTime = new Date(time);
        Calendar readCal = Calendar.getInstance();
        readCal.setTime(readTime);
        // 年份差距
        int yearDistance = nowCal.get(Calendar.YEAR)
                - readCal.get(Calendar.YEAR);
        // 月份差距
        int monthDistance = nowCal.get(Calendar.MONTH)
                - readCal.get(Calendar.MONTH);
        // 天数差距
        int dayDistance = nowCal.get(Calendar.DAY_OF_MONTH)
                - readCal.get(Calendar.DAY_OF_MONTH);

        long startTime = System.currentTimeMillis();
        if((startTime - time) < 60000){//小于1min
            return "刚刚";
        }

        if (yearDistance == 0) {// 同一年
            if (monthDistance == 0 && dayDistance == 0) {// 同一天
                return df3.format(readTime);
            } else if (monthDistance == 0 && dayDistance == 1) {// 昨天
                String dateString = "昨天 " + df3.format(time);
                return dateString;
            } else {
                return df2.format(readTime);
            }
        } else {// 不同年
            return df.format(readTime);
        }

    }

    /**
     * Parsed in the default time zone. A ParseException is printed and 0 is returned, so callers
     * must treat 0 as a failed parse.
     */
    public static long parseDateTime(String dateTime) {
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millis = 0;
        try {
            millis = inputDateFormat.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    public static String formatIsoDateTime(String dateTime) {
        String finalTimeString;
        if(TextUtils.isEmpty(dateTime)) return "";
        // The pattern has no zone or fraction. Parsing stops after the seconds, so a trailing
        // .000Z is ignored and the fields are read in the default zone.
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        StringBuilder timeBuilder = new StringBuilder();
        try {
            Date readTime = inputDateFormat.parse(dateTime);
            Date now = new Date();
            Calendar nowCal = Calendar.getInstance();
            nowCal.setTime(now);
            Calendar readCal = Calendar.getInstance();
            readCal.setTime(readTime);
            // The difference is taken on day-of-year: 1 gives 明天, 0 gives 今天, and any other value
            // prints month/day.
            int diff = readCal.get(Calendar.DAY_OF_YEAR) - nowCal.get(Calendar.DAY_OF_YEAR);
            // 1. 明天
            if (diff == 1) {
                timeBuilder.append("明天 ");
            // 2. 今天
            } else if (diff == 0) {
                timeBuilder.append("今天 ");
            // 3. 今天以外的
            } else {
                timeBuilder.append(readCal.get(Calendar.MONTH) + 1).append("/")
                        .append(readCal.get(Calendar.DAY_OF_MONTH)).append(" ");
            }
            // Characters 11 to 15 of the original string are the HH:mm after the T, so …T08:30:00
            // appends 08:30.
            finalTimeString = timeBuilder.append(dateTime.substring(11, 16))
                    .toString();
        } catch (ParseException e) {
            finalTimeString = "";
            e.printStackTrace();
        }
        return finalTimeString;
    }
    /** 今天结束的时刻（明天 0 点，毫秒） */
    public static long endOfToday() {
        // Starts from now in the default zone and clears every time field, including milliseconds.
        // Calendar.add then moves one day, rolling over month and year ends, which gives the next
        // local midnight.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    /** 本周结束的时刻（下周一 0 点，毫秒），周一为一周的第一天 */
    public static long endOfThisWeek() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(endOfToday());
        // Steps a day at a time from tomorrow's midnight until Monday. On Sunday it returns the
        // next midnight; on Monday it steps six more days. The result is therefore between one and
        // seven days after today's midnight.
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis();
    }

}
