/*
 * Turns backslash escapes in received text back into characters, in one pass from left to right.
 */
package com.velvenia.Zolo.helpers;

/**
 * Texts (statuses, messages) travel with Java escapes such as "\uD83D\uDE00" for emoji.
 */
public class UtilsString {

    public static String unescape(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A lone backslash at the very end is kept as it is.
            if (c != '\\' || i + 1 == text.length()) {
                out.append(c);
                continue;
            }
            char next = text.charAt(++i);
            if (next == 'u' && i + 4 < text.length()) {
                out.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                i += 4;
            } else if (next == 'n') {
                out.append('\n');
            } else if (next == 't') {
                out.append('\t');
            } else {
                // Any other escaped character stands for itself, so a doubled backslash gives one.
                out.append(next);
            }
        }
        return out.toString();
    }
}
