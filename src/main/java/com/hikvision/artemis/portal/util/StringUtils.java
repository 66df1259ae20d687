/*
 * Makes dashless random UUID ids and substitutes a fallback for null or empty strings.
 */
package com.hikvision.artemis.portal.util;

import java.util.UUID;
import java.util.function.Supplier;

public abstract class StringUtils {

    public static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The supplier is called only when t is null or empty.
     */
    public static String ifStrNotEmpty(String t, Supplier<String> supplier) {
        return t != null && !"".equals(t) ? t : supplier.get();
    }

    public static String ifStrNotEmpty(String t, String defaultValue) {
        return t != null && !"".equals(t) ? t : defaultValue;
    }

}
