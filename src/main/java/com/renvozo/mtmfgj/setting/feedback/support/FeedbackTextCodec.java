package com.renvozo.mtmfgj.setting.feedback.support;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Feedback text on the wire: characters outside the basic plane (emoji) travel as "[u:HEX]", so a
 * server that only keeps 3-byte UTF-8 stores them; decode turns them back. Plain text passes both
 * ways unchanged.
 */
public class FeedbackTextCodec {

    private static final Pattern ESCAPE = Pattern.compile("\\[u:([0-9a-fA-F]{5,6})\\]");

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (Character.isSupplementaryCodePoint(codePoint)) {
                out.append("[u:").append(Integer.toHexString(codePoint)).append(']');
            } else {
                out.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return out.toString();
    }

    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = ESCAPE.matcher(text);
        StringBuffer out = new StringBuffer(text.length());
        while (matcher.find()) {
            int codePoint = Integer.parseInt(matcher.group(1), 16);
            String replacement = Character.isValidCodePoint(codePoint)
                    ? new String(Character.toChars(codePoint)) : matcher.group();
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
