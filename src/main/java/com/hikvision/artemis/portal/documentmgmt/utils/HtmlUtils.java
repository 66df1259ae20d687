/*
 * Extracts the inner text of an HTML body element by case-insensitive regular expression.
 */
package com.hikvision.artemis.portal.documentmgmt.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtils {

    private static final String REGEX_BODY = "<body.*?>([\\s\\S]*?)</body>";


    /**
     * 正则截取body标签内文本
     */
    public static String getBody(String htmlStr) {
        Pattern pScript = Pattern.compile(REGEX_BODY, Pattern.CASE_INSENSITIVE);
        Matcher mScript = pScript.matcher(htmlStr);
        // Each match overwrites the result, so the last body element wins; with no match the input
        // comes back unchanged.
        while (mScript.find()) {
            htmlStr = mScript.group(1);
        }
        return htmlStr;
    }
}
