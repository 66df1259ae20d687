/*
 * Stand-in for the maker's time conversion library (com.hikvision.timeconvert), which no registry
 * serves. Converts between epoch milliseconds and ISO-8601 text with a UTC offset, e.g.
 * 2019-05-06T00:00:00.000+08:00.
 */
package com.hikvision.timeconvert;

import java.text.ParseException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.util.TimeZone;

public final class TimeConvert {

    private static final DateTimeFormatter OUTPUT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

    /** Date and time with optional fraction, then an optional offset: Z, +08:00 or +0800. */
    private static final DateTimeFormatter INPUT = new DateTimeFormatterBuilder()
            .append(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            .optionalStart().appendOffset("+HH:MM", "Z").optionalEnd()
            .optionalStart().appendOffset("+HHMM", "Z").optionalEnd()
            .toFormatter();

    private TimeConvert() {
    }

    /**
     * The instant epochMillis as ISO-8601 text in the time zone timeZoneId (an id as given by
     * java.util.TimeZone, e.g. "Asia/Shanghai" or "GMT+08:00"; an unknown id means GMT).
     */
    public static String UTCTimeToISOTime(long epochMillis, String timeZoneId) {
        ZoneId zone = TimeZone.getTimeZone(timeZoneId).toZoneId();
        return OUTPUT.format(Instant.ofEpochMilli(epochMillis).atZone(zone));
    }

    /**
     * Epoch milliseconds of ISO-8601 text such as 2019-05-06T00:00:00.000+08:00; text without an
     * offset (2018-01-01T18:00:21) is read in the JVM's default time zone.
     */
    public static long ISOTimeToUTCTime(String isoTime) throws ParseException {
        if (isoTime == null) {
            throw new ParseException("time is null", 0);
        }
        String text = isoTime.trim();
        try {
            TemporalAccessor parsed = INPUT.parseBest(text, OffsetDateTime::from, LocalDateTime::from);
            if (parsed instanceof OffsetDateTime) {
                return ((OffsetDateTime) parsed).toInstant().toEpochMilli();
            }
            return ((LocalDateTime) parsed).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            ParseException pe = new ParseException("not an ISO-8601 date-time: " + isoTime, e.getErrorIndex());
            pe.initCause(e);
            throw pe;
        }
    }
}
