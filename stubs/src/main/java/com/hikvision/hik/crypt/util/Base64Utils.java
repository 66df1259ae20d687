/*
 * Stand-in for the maker's crypto library (com.hikvision.hik.crypt), which no registry serves.
 * Standard Base64 (RFC 4648 alphabet, with padding) over java.util.Base64.
 */
package com.hikvision.hik.crypt.util;

import java.util.Base64;

public final class Base64Utils {

    private Base64Utils() {
    }

    /** One line, no line breaks. */
    public static String encodeBase64String(byte[] data) {
        return encodeBase64String(data, false);
    }

    /**
     * With isChunked, MIME style: lines of 76 characters separated by CRLF. The project passes
     * false for tokens that go into an HTTP header, where a line break is not allowed.
     */
    public static String encodeBase64String(byte[] data, boolean isChunked) {
        if (data == null) {
            return null;
        }
        return isChunked ? Base64.getMimeEncoder().encodeToString(data) : Base64.getEncoder().encodeToString(data);
    }

    /** Decodes chunked or one-line text (whitespace is skipped); null gives null. */
    public static byte[] decodeBase64(String text) {
        if (text == null) {
            return null;
        }
        return Base64.getDecoder().decode(text.replaceAll("\\s", ""));
    }
}
