package com.obtazo.util;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Calendar;

/**
 * 日期工具类
 */
public final class DateUtil {

    /**
     * 导出文件中的日期格式，也用于日志时间
     */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtil() {
    }

    /**
     * 当前时间加偏移天数后按格式输出。The time of day is kept, so "yyyyMMddHHmmssSSS" gives the
     * current moment and patterns such as "yyyy-MM-dd'T'00:00:00XXX" fix the time themselves.
     * Uses the default time zone.
     */
    public static String dateAddFormat(int dayOffset, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    /**
     * 是否为ISO 8601日期时间字符串，e.g. "2019-10-10T08:30:00+08:00", "2019-10-10T08:30:00.000+08:00"
     * or without offset. False for null and for anything that is not a String.
     */
    public static boolean isDate(Object value) {
        if (!(value instanceof String)) {
            return false;
        }
        try {
            LocalDateTime.parse((String) value, DateTimeFormatter.ISO_DATE_TIME);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    /**
     * ISO 8601日期时间转为 "yyyy-MM-dd HH:mm:ss"。The date and time are kept as written (the time
     * at the string's own offset, not converted to this machine's zone); fractions of a second
     * are dropped. Throws DateTimeParseException when isDate(iso) is false.
     */
    public static String getDateStrFromISO8601(String iso) {
        return LocalDateTime.parse(iso, DateTimeFormatter.ISO_DATE_TIME)
                .format(DateTimeFormatter.ofPattern(DATE_TIME_PATTERN));
    }

    /**
     * 当前时间 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat(DATE_TIME_PATTERN).format(Calendar.getInstance().getTime());
    }
}
