package com.hikvision.artemis.portal.util;

import java.util.Locale;

/**
 * Miscellaneous helpers of the portal.
 */
public abstract class Tools {

    private static final long KB = 1024L;

    private static final long MB = KB * 1024L;

    private static final long GB = MB * 1024L;

    /**
     * Formats a byte count for display with binary units: 512 gives "512 B", 1536 gives
     * "1.5 KB", 10485760 gives "10.0 MB".
     */
    public static String convertFileSize(long size) {
        if (size >= GB) {
            return String.format(Locale.ROOT, "%.1f GB", (double) size / GB);
        } else if (size >= MB) {
            return String.format(Locale.ROOT, "%.1f MB", (double) size / MB);
        } else if (size >= KB) {
            return String.format(Locale.ROOT, "%.1f KB", (double) size / KB);
        }
        return size + " B";
    }
}
