/*
 * Tests whether a string is exactly six decimal digits and nothing else.
 */
package com.yy.yychat.misc;

import java.util.regex.Pattern;

public final class SixDigitChecker {

    public static boolean isSixDigits(String yyNum) {
        Pattern pattern = Pattern.compile("^[\\d]{6}$");
        return pattern.matcher(yyNum).matches();
    }
}
