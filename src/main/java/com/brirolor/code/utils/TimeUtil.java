package com.brirolor.code.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * "yyyy-MM-dd HH:mm" 与 Date 互转
 */
public class TimeUtil {

    private static final String PATTERN_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";

    public static String dateToyyyy_MM_dd_HH_mm(Date date) {
        return new SimpleDateFormat(PATTERN_YYYY_MM_DD_HH_MM, Locale.getDefault()).format(date);
    }

    /**
     * 解析失败返回 null
     */
    public static Date stringToyyyy_MM_dd_HH_mm(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(PATTERN_YYYY_MM_DD_HH_MM, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
