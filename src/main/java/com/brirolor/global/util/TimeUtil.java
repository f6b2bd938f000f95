/*
 * Date and time helpers built on SimpleDateFormat. They parse and format "yyyy-MM-dd HH:mm:ss"
 * style strings, measure durations and test whether now falls in a clock-time or date range.
 * getDurationTime and the no-argument getCurrentTime share one static formatter, while the other
 * methods build their own. The date parsers catch parse failures and return a fallback ("00:00",
 * 0, false or null) instead of throwing.
 */
package com.brirolor.global.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Shared by getDurationTime and getCurrentTime(); uses the default locale.
     */
    private static SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 获取持续时间
     * @param start
     * @param end
     * @return
     */
    public static String getDurationTime(String start,String end){
        String result = "00:00";

        // Missing or equal times return "00:00" without parsing.
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end) || start.equals(end)){
            return result;
        }else {
            try {
                Date s = mFormat.parse(start);
                Date e = mFormat.parse(end);

                long l = e.getTime() - s.getTime();
                // Minutes are not wrapped at 60: from 10:00:00 to 11:05:07 is 3907000 ms, which is
                // 65 minutes and 7 seconds, shown as "65:07".
                int min = (int)(l / 60 / 1000);
                int second = (int)(l / 1000 % 60);

                // Single digits are zero-padded, so 5 minutes 3 seconds becomes "05:03".
                if (min < 10){
                    result = "0" + min + ":";
                }else {
                    result = min + ":";
                }

                if (second < 10){
                    result += "0" + second;
                }else {
                    result += second;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 获取延迟时间的差值
     * @param startTime
     * @param delayMillis
     * @return
     */
    public static long getDelayDifference(long startTime, long delayMillis){
        long l = System.currentTimeMillis() - startTime;
        // Returns the remaining wait: with delayMillis 1000 and 300 ms already elapsed it returns
        // 700; at or past the delay it returns 0.
        return l < delayMillis ? delayMillis - l : 0;
    }

    /**
     * date2String
     *
     * @return
     */
    public static String getCurrentTime() {
        Date dt = new Date();
        return mFormat.format(dt);
    }

    /**
     * date2String
     * @param timeFormat
     * @return
     */
    public static String getCurrentTime(String timeFormat) {
        Date dt = new Date();
        SimpleDateFormat df = new SimpleDateFormat(timeFormat);
        return df.format(dt);
    }

    /**
     * str2Long
     *
     * @param strTime
     * @return
     */
    public static long strToLong(String strTime) {
        String formatType = "yyyy-MM-dd HH:mm:ss";
        // A slash anywhere selects the slash date pattern; a parse failure returns 0.
        if (strTime.indexOf("/") != -1) {
            formatType = "yyyy/MM/dd HH:mm:ss";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        Date date = null;
        try {
            date = formatter.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date == null ? 0 : date.getTime();
    }

    public static boolean isToday(String strTime) {
        String currentTime = null;
        // The separator picks the pattern for today's date, and a string with neither separator
        // returns false; a match is a plain prefix test.
        if (strTime.indexOf("-") != -1) {
            currentTime = getCurrentTime("yyyy-MM-dd");
        }
        if (strTime.indexOf("/") != -1) {
            currentTime = getCurrentTime("yyyy/MM/dd");
        }
        return currentTime == null ? false : strTime.startsWith(currentTime);
    }


    /**
     * 判断当前时间是否处于指定时间范围内
     * @param startTime
     * @param endTime
     * @return
     */
    public static boolean isCurTimeIn(String startTime, String endTime) {

        boolean result;

        // Inputs are "HH:mm": hours come from characters 0-1 and minutes from 3-4. Equal times
        // count as an empty range.
        if (startTime.equals(endTime)) {
            result = false;
        } else {

            Calendar cal = Calendar.getInstance();
            int curHour = cal.get(Calendar.HOUR_OF_DAY);
            int curMin = cal.get(Calendar.MINUTE);

            int minutesOfDay = curHour * 60 + curMin;

            int startHour = Integer.valueOf(startTime.substring(0, 2));
            int startMin = Integer.valueOf(startTime.substring(3, 5));

            int start = startHour * 60 + startMin;

            int endHour = Integer.valueOf(endTime.substring(0, 2));
            int endMin = Integer.valueOf(endTime.substring(3, 5));

            int end = endHour * 60 + endMin;

            // The end minute is exclusive. When start is not before end, the range wraps past
            // midnight: 22:00 to 06:00 gives start 1320 and end 360, so 23:30 (1410) and 05:00
            // (300) are both inside.
            if(start < end){
                result = minutesOfDay >= start && minutesOfDay < end;
            }else {
                result = minutesOfDay >= start || minutesOfDay < end;
            }

        }

        return result;
    }

    /**
     * 判断今天是否处于指定日期范围内
     * @param startDate
     * @param endDate
     * @return
     */
    public static boolean isTodayIn(String startDate, String endDate) {

        boolean result;
        try {
            // The pattern is chosen from startDate alone, so an endDate with the other separator
            // fails to parse and the result is false.
            SimpleDateFormat df = new SimpleDateFormat(startDate.contains("/")?"yyyy/MM/dd":"yyyy-MM-dd");
            Date sDate = df.parse(startDate);
            Date eDate = df.parse(endDate);
            Date curDate = new Date();
            // Today counts when it matches either end date by calendar day, or when it lies
            // strictly between them, so the range is inclusive on both ends.
            if(df.format(sDate).equals(df.format(curDate)) || df.format(eDate).equals(df.format(curDate))) {
                result = true;
            }else {
                if(sDate.before(curDate) && eDate.after(curDate)) {
                    result = true;
                }else {
                    result = false;
                }
            }

        } catch (Exception e){
            e.printStackTrace();
            result = false;
        }

        return result;
    }



    /**
     * "yyyy-MM-dd HH:mm"
     */
    public static String dateToyyyy_MM_dd_HH_mm(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm"; null when time is null or does not parse.
     */
    public static Date stringToyyyy_MM_dd_HH_mm(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

}
