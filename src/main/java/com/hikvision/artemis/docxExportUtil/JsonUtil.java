/*
 * Reformats a JSON string for one of two outputs. With mark "md", it walks the text one character
 * at a time. It inserts the marker "@Br@" after opening brackets and commas and before closing
 * brackets, followed by "$$$$$$" per indent level, and skips brackets and commas inside quoted
 * strings. Any other non-null mark only turns each "\n" into "\r\n". A null mark returns the input
 * unchanged, and null or empty input gives "".
 */
package com.hikvision.artemis.docxExportUtil;

/**
 * 格式化Json有关的操作
 */

public class JsonUtil {
    /**
     * 格式化json
     */
    public static String formatJson(String jsonStr, String mark) {
        String brStr = null;
        StringBuilder sb = null;
        if (null != jsonStr && !"".equals(jsonStr)) {
            if (mark != null) {
                if (!mark.equals("md")) {
                    // replaceAll treats "\n" as a regex that matches a newline, so an existing
                    // "\r\n" becomes "\r\r\n".
                    jsonStr = jsonStr.replaceAll("\n", "\r\n");
                } else {
                    brStr = "@Br@";
                    sb = new StringBuilder();
                    char last = 0;
                    char current = 0;
                    int indent = 0;
                    boolean isInQuotationMarks = false;
                    for (int i = 0; i < jsonStr.length(); i++) {
                        last = current;
                        current = jsonStr.charAt(i);
                        switch (current) {
                            case '"':
                                // A quote directly after a backslash counts as escaped and does
                                // not toggle the in-string flag, so the quote in a\"b keeps the
                                // scan inside the string.
                                if (last != '\\') {
                                    isInQuotationMarks = !isInQuotationMarks;
                                }
                                sb.append(current);
                                break;
                            case '{':
                            case '[':
                                sb.append(current);
                                if (!isInQuotationMarks) {
                                    sb.append(brStr);
                                    // Example: {"a":[1,2]} becomes
                                    // {@Br@$$$$$$"a":[@Br@$$$$$$$$$$$$1,@Br@$$$$$$$$$$$$2@Br@$$$$$$]@Br@}.
                                    indent++;
                                    addIndentBlank(sb, indent, mark);
                                }
                                break;
                            case '}':
                            case ']':
                                if (!isInQuotationMarks) {
                                    sb.append(brStr);
                                    // The level drops before indenting, so a closer lines up with
                                    // its opener's line. Unbalanced input can push indent below
                                    // zero, which then adds no padding.
                                    indent--;
                                    addIndentBlank(sb, indent, mark);
                                }
                                sb.append(current);
                                break;
                            case ',':
                                sb.append(current);
                                // A comma outside a string starts a new line at the current level
                                // without changing indent.
                                if (last != '\\' && !isInQuotationMarks) {
                                    sb.append(brStr);
                                    addIndentBlank(sb, indent, mark);
                                }
                                break;
                            default:
                                sb.append(current);
                        }
                    }
                    jsonStr = sb.toString();
                }
            }
        } else return "";

        return jsonStr;
    }

    /**
     * 添加space
     */
    private static void addIndentBlank(StringBuilder sb, int indent, String mark) {
        String nbspStr = null;
        if (mark.equals("md")) {
            nbspStr = "$$$$$$";
        } else {
            nbspStr = " ";
        }
        for (int i = 0; i < indent; i++) {
            sb.append(nbspStr);
        }
    }
}
