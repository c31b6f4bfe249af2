/*
 * Caps an edit field's content by display width rather than char count. Each insert is measured
 * with EmojiUtil: newline-only inserts are dropped, emoticon symbols are stripped, and text past
 * the remaining width is cut off. Returning null keeps the insert as typed, an empty string
 * rejects it, and any other result replaces it.
 */
package com.yy.yychat.widget.input;

import android.text.InputFilter;
import android.text.Spanned;

public final class ByteLengthFilter implements InputFilter {

    /**
     * Maximum total display width, in the units of EmojiUtil.displayWidth, not a char or byte
     * count.
     */
    private int maxLength;

    public ByteLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        // 不允许输入换行
        if ("\n".equals(source)) {
            return "";
        }

        // 被替换部分的显示位宽
        int destDisplayWidth = 0;
        // The replaced span dstart..dend is subtracted, so overwriting a selection frees its width
        // for the insert.
        if (dend > dstart) {
            destDisplayWidth = EmojiUtil.displayWidth(dest.subSequence(dstart, dend).toString());
        }

        // 旧字符串的显示位宽
        int oldDisplayWidth = EmojiUtil.displayWidth(dest.toString()) - destDisplayWidth;

        // 剩余位宽 = 最大位宽 - 旧字符串显示位宽
        int remainingDisplayWidth = maxLength - oldDisplayWidth;

        if (remainingDisplayWidth <= 0) {
            return "";
        }

        // 含表情或剩余显示位宽不足时，需要截断
        int sourceDisplayWidth = EmojiUtil.displayWidth(source.subSequence(start, end).toString());
        
        // Example: maxLength 10 and dest "abc" (width 3) leave 7. Inserting four non-ASCII chars
        // needs 8, so the loop keeps three of them (width 6) and breaks on the fourth once the
        // count drops below zero.
        boolean needTrim = (EmojiUtil.containsEmoji(source) || remainingDisplayWidth < sourceDisplayWidth);
        if (needTrim) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < source.length(); i++) {
                CharSequence slice = (i + 2 <= source.length()) ? source.subSequence(i, i + 2) : (i + 1 <= source.length()) ? source.subSequence(i, i + 1) : null;
                int emojiWidth = EmojiUtil.emojiWidth(slice);
                if (emojiWidth > 0) {
                    // 表情不保留，占两个字符时一并跳过
                    if (emojiWidth > 1)
                        i++;
                } else {
                    char srcChar = source.charAt(i);
                    if (--remainingDisplayWidth < 0)
                        break;
                    // 非ASCII字符多占1位宽
                    if (srcChar > 127 || srcChar < 0) {
                        if (--remainingDisplayWidth < 0)
                            break;
                    }
                    sb.append(srcChar);
                }
                if (remainingDisplayWidth < 0)
                    break;
            }
            return sb;
        }

        return null;
    }

}
