/*
 * Resolves a request's locale from a cookie named "locales" and loads resource bundle strings for
 * it, falling back to zh_CN when the cookie is missing or malformed. getString chains getResource,
 * getLocale and getCookiesLocale in that order. getLocalTime separately shifts a date by the
 * default time zone's offset.
 */
package com.hikvision.artemis.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * 国际化
 */
public class I18nUtils {
    private static final int DEFAULT_LOCALE_LENGTH=2;
    /**
     * 获取本地时区的时间
     */
    public static Date getLocalTime(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());
        // In a UTC+8 zone without daylight saving, 28,800,000 ms are added, so the Date's UTC
        // fields read as local wall-clock time.
        cal.add(Calendar.MILLISECOND, cal.get(Calendar.ZONE_OFFSET)+ cal.get(Calendar.DST_OFFSET));
        return cal.getTime();
    }

    public static String getCookiesLocale(HttpServletRequest request) {
        Cookie[] cookies=request.getCookies();
        if(cookies!=null){
        	 for (Cookie cookie : cookies) {
                 // The first matching cookie wins; with no cookies or no match, the empty string
                 // leads getLocale to its default.
                 if (cookie.getName().equals("locales")) {
                     return cookie.getValue();
                 }
             }
        }

        return "";
    }

    public static Locale getLocale(String locale) {
        // split drops trailing empty parts, so "en_US" gives en/US, "en" and "en_" give language
        // en only, and "" or "a_b_c" fall through to zh_CN; a null argument throws
        // NullPointerException.
        String[] locales = locale.split("_");
        if(locales.length==DEFAULT_LOCALE_LENGTH){
        	return new Locale(locales[0], locales[1]);
        }else if(locales.length==1&&!locales[0].equals("")){
        	return new Locale(locales[0], "");
        }
        return new Locale("zh", "CN");
    }

    public static Locale getLocale(HttpServletRequest request){
    	return getLocale(getCookiesLocale(request));
    }

    public static ResourceBundle getResource(String basename, HttpServletRequest request) {
        return ResourceBundle.getBundle(basename, getLocale(request));
    }

    public static String getString(String key, String basename, HttpServletRequest request) {
        // A missing bundle or key raises MissingResourceException.
        return getResource(basename, request).getString(key);
    }
}
