/*
 * Measures text for input limits. emojiWidth looks at the first one or two chars and calls them a
 * two-unit surrogate-pair symbol, a one-unit symbol or nothing. displayWidth walks a string with
 * it, counting ASCII as 1 and everything else, symbols included, as 2.
 */
package com.yy.yychat.widget.input;

public final class EmojiUtil {
	
    /**
     * Matched against one-char substrings, so it accepts exactly one char in 0x00..0x7f.
     */
    private static String ASCII_PATTERN = "[\\x00-\\x7f]";

    /**
     * divide str into ASCII and Non-ASCII to calc size.<br>
     * ASCII: 1 <br>
     * Non-ASCII and emoji: 2 <br>
     *
     * @return display width
     */
    public static int displayWidth(String str) {
        int displayWidth = 0;
        for (int i = 0; i < str.length(); i++) {
            // The slice holds the current char and the next one when there is one, so a surrogate
            // pair is seen whole. Example: "a" followed by a non-ASCII letter gives 1 + 2 = 3.
            CharSequence slice = (i + 2 <= str.length()) ? str.subSequence(i, i + 2) : (i + 1 <= str.length()) ? str.subSequence(i, i + 1) : null;
            int emojiWidth = emojiWidth(slice);
            if (emojiWidth > 0) {
                displayWidth += 2;
                // A size of 2 means the pair used both chars, so the low surrogate is skipped
                // instead of being counted again.
                if (emojiWidth > 1)
                    i++;
            } else {
                String substring = str.substring(i, i + 1);
                if (substring.matches(ASCII_PATTERN)) {
                    displayWidth += 1;
                } else {
                    displayWidth += 2;
                }
            }
        }
        return displayWidth;
    }

    public static boolean containsEmoji(CharSequence source) {
        return emojiWidth(source) > 0;
    }

    /**
     * Only the first one or two chars are examined, so containsEmoji reports whether the sequence
     * starts with a symbol; null or empty input gives 0.
     */
    public static int emojiWidth(CharSequence source) {
        int size = 0;

        if (source == null)
            return size;

        int len = source.length();

        if (len > 0) {
            char hs = source.charAt(0);
            if (0xd800 <= hs && hs <= 0xdbff) {
                if (1 < len) {
                    // Standard surrogate-pair decoding. Example: 0xd83d then 0xde00 gives 0xf400 +
                    // 0x200 + 0x10000 = 0x1f600, which is inside the range, so size 2.
                    int uc = ((hs - 0xd800) * 0x400) + (source.charAt(1) - 0xdc00) + 0x10000;
                    if (0x1d000 <= uc && uc <= 0x1f77f) {
                        size = 2;
                    }
                }
            } else {
                if (Character.isHighSurrogate(hs)) {
                    if (1 < len) {
                        char ls = source.charAt(1);
                        if (ls == 0x20e3)
                            size = 2;
                    }
                } else {
                    if ((0x2100 <= hs && hs <= 0x27ff) ||
                            (0x2b05 <= hs && hs <= 0x2b07) ||
                            (0x2934 <= hs && hs <= 0x2935) ||
                            (0x3297 <= hs && hs <= 0x3299)) {
                        size = 1;
                    } else {
                        // special
                        if ((hs == 0xa9) ||
                                (hs == 0xae) ||
                                (hs == 0x303d) ||
                                (hs == 0x3030) ||
                                (hs == 0x2b55) ||
                                (hs == 0x2b1c) ||
                                (hs == 0x2b1b) ||
                                (hs == 0x2b50)) {
                            size = 1;
                        }
                    }
                }
            }
        }

        return size;
    }
}
