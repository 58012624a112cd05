/*
 * Checks phone numbers and passwords. matches() needs the whole string to fit, and null always
 * fails.
 */
package validate;

import android.text.TextUtils;

/**
 * The rules that phone numbers and passwords must meet before they are sent.
 */
public class ValidateUtils {
    /**
     * A mainland mobile number: 11 digits starting with 1 and 3-9.
     */
    public static boolean isPhoneValid(String phone) {
        // "13812345678" passes; "12812345678" fails on the second digit, and a 10-digit number
        // fails on length.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 8 to 20 visible ASCII characters, with at least one letter and one digit.
     */
    public static boolean isPasswordValid(String password) {
        // The range runs from ! to ~, so spaces are refused. "abc12345" passes, while "abcdefgh"
        // fails for lack of a digit.
        return password != null && password.matches("[\\x21-\\x7E]{8,20}")
                && password.matches(".*[A-Za-z].*") && password.matches(".*\\d.*");
    }

    /**
     * At least three of: lower-case letters, upper-case letters, digits, symbols.
     */
    public static boolean isPasswordStrong(String password) {
        return password != null && kinds(password) >= 3;
    }

    private static int kinds(String password) {
        int kinds = 0;
        // The last class counts anything that is not an ASCII letter or digit as a symbol,
        // including spaces and non-ASCII characters. "Abc12345" has lower, upper and digit, which
        // makes 3 kinds and counts as strong.
        for (String kind : new String[]{".*[a-z].*", ".*[A-Z].*", ".*\\d.*", ".*[^A-Za-z\\d].*"}) {
            if (password.matches(kind)) kinds++;
        }
        return kinds;
    }

    /**
     * The digits of a phone number, without spaces or dashes; "" for null.
     */
    public static String formatPhone(String phone) {
        // Only whitespace and dashes are removed, so "138-1234 5678" becomes "13812345678" while
        // "+" and brackets stay.
        return TextUtils.isEmpty(phone) ? "" : phone.replaceAll("[\\s-]", "");
    }
}
