package com.mimeno.utils;

import java.util.regex.Pattern;

/**
 * Input checks for account names, mobile numbers and codes.
 */
public final class StringsUtil {

    /** Chinese mobile number: 11 digits starting with 13-19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Any of ^!#$%/&*+~ or whitespace. */
    private static final Pattern ACCOUNT_FORBIDDEN = Pattern.compile("[\\^!#$%/&*+~\\s]");
    private static final Pattern LETTERS_DIGITS = Pattern.compile("^[A-Za-z0-9]+$");

    private StringsUtil() {
    }

    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    /**
     * @return true when the text has none of ^!#$%/&*+~ and no whitespace
     */
    public static boolean isAccount(String str) {
        return str != null && !ACCOUNT_FORBIDDEN.matcher(str).find();
    }

    /**
     * @return true when the text is non-empty and only ASCII letters and digits
     */
    public static boolean isEnVerification(String str) {
        return str != null && LETTERS_DIGITS.matcher(str).matches();
    }

}
