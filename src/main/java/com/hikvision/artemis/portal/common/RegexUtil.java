package com.hikvision.artemis.portal.common;

/**
 * Regular expression helpers.
 */
public final class RegexUtil {

    /**
     * Characters with a special meaning in a java.util.regex pattern.
     */
    private static final String SPECIAL_CHARACTERS = "\\$()*+.[]?^{}|";

    private RegexUtil() {
    }

    /**
     * Escapes every regex special character with a backslash, so the result matches the text
     * literally inside a larger pattern, e.g. "${IMAGE_URL_TAG}" becomes "\$\{IMAGE_URL_TAG\}".
     * Null and empty input are returned as they are.
     */
    public static String escapeExprSpecialWord(String keyword) {
        if (keyword == null || keyword.isEmpty()) {
            return keyword;
        }
        StringBuilder builder = new StringBuilder(keyword.length() * 2);
        for (int i = 0; i < keyword.length(); i++) {
            char c = keyword.charAt(i);
            if (SPECIAL_CHARACTERS.indexOf(c) >= 0) {
                builder.append('\\');
            }
            builder.append(c);
        }
        return builder.toString();
    }
}
