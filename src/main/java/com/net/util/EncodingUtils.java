package com.net.util;

/**
 * Re-decodes header values that arrive as text decoded with the wrong charset.
 */
public class EncodingUtils {

    private static final String[] CHARSETS = {"ISO-8859-1", "GBK", "UTF-8"};

    /**
     * Finds the charset the value was decoded with (the first of ISO-8859-1, GBK and UTF-8 that
     * round-trips the first judgeLength characters unchanged) and decodes its bytes again as
     * charset. Any failure returns the value as it was.
     */
    public static String decodeValue(String value, String charset, int judgeLength) {
        if (value == null) {
            return null;
        }
        try {
            String head = value.length() > judgeLength ? value.substring(0, judgeLength) : value;
            String oldCharset = CHARSETS[0];
            for (String candidate : CHARSETS) {
                if (head.equals(new String(head.getBytes(candidate), candidate))) {
                    oldCharset = candidate;
                    break;
                }
            }
            return new String(value.getBytes(oldCharset), charset);
        } catch (Throwable t) {
            Logger.logError(t.getMessage(), t);
            return value;
        }
    }
}
