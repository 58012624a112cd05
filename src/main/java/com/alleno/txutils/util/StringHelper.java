/*
 * String helpers for display and validation: placeholders for empty text, masking, blank and digit
 * checks, a simple JSON re-indenter, query-string parsing and digit counting. The methods are
 * independent except that formatJson uses indent, isPhoneNumber uses isDigits, and countDigits
 * uses the DIGIT_LIMITS table. Several of them treat the literal text "null" like a missing value.
 */
package com.alleno.txutils.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 字符串工具类
 */
public class StringHelper {

    // Integer最多10位数字
    private static final int[] DIGIT_LIMITS = new int[]{9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999, Integer.MAX_VALUE};

    /**
     * The context is unused; the copy goes through ClipboardUtils.
     */
    public static void copyToClipboard(Context context, String s) {
        com.blankj.utilcode.util.ClipboardUtils.copyText(s);
    }

    /**
     * 为空或者是"null"时返回--
     */
    public static String dashIfEmpty(String str) {
        // The "null" match is exact, so "NULL" is kept here, unlike in isBlank.
        if (TextUtils.isEmpty(str) || "null".equals(str)) {
            str = "--";
        }
        return str;
    }

    /**
     * 屏蔽中间数字. e.g. 1234****4321
     */
    public static String maskMiddle(String number) {
        if (!TextUtils.isEmpty(number)) {
            int len = number.length();
            // Only strings longer than 8 are masked, keeping the first and last 4 characters; e.g.
            // "13812345678" becomes "1381****5678", while "12345678" and null come back unchanged.
            if (len > 8) {
                number = number.substring(0, 4) + "****" + number.substring(len - 4);
            }
        }
        return number;
    }

    public static boolean isBlank(final String str) {
        if (str == null) {
            return true;
        }
        int strLen = str.length();
        // "null" matches in any case here, so "NULL" counts as blank.
        if (strLen == 0 || str.equalsIgnoreCase("null")) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Re-indents JSON with tabs, one character at a time; the input must be non-null. Tracing
     * {"a":[1,2]}: '{' and '[' each add a newline and one level, ',' adds a newline, and ']' or
     * '}' starts a new line one level lower. The result is {\n\t"a":[\n\t\t1,\n\t\t2\n\t]\n}.
     */
    public static String formatJson(String json) {
        StringBuffer result = new StringBuffer();

        int number = 0;

        //遍历输入字符串。
        for (int i = 0; i < json.length(); i++) {
            //1、获取当前字符。
            char key = json.charAt(i);

            //2、新行开头补齐缩进。
            if (number > 0 && '\n' == result.charAt(result.length() - 1)) {
                // The number > 0 guard also ensures result is non-empty before charAt(length-1),
                // because the level only rises after a bracket has been appended.
                result.append(indent(number));
            }

            //3、逗号后面换行，不改变缩进次数。
            if (key == ',') {
                result.append(key + "\n");
                continue;
            }

            //4、前方括号、前花括号后面换行，缩进次数增加一次。
            if ((key == '[') || (key == '{')) {
                result.append(key + "\n");
                number++;
                continue;
            }

            //5、后方括号、后花括号前面换行，缩进次数减少一次，再打印当前字符。
            if ((key == ']') || (key == '}')) {
                result.append("\n");
                // On unbalanced input the level can drop below zero, and indent then returns "".
                number--;
                result.append(indent(number));
                result.append(key);
                continue;
            }

            //6、打印：当前字符。
            result.append(key);
        }

        return result.toString();
    }

    /**
     * Same test as dashIfEmpty but yields "", so null input also becomes "".
     */
    public static String emptyIfNull(String str) {
        if (TextUtils.isEmpty(str) || "null".equals(str)) {
            str = "";
        }
        return str;
    }


    /**
     * 返回指定次数的缩进字符串。每一次缩进一个\t。
     *
     * @param number 缩进次数。
     * @return 指定缩进次数的字符串。
     */
    private static String indent(int number) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < number; i++) {
            result.append("\t");
        }
        return result.toString();
    }

    /**
     * 解析Query参数
     *
     * @param uriStr 原始url, e.g. "/doctor?key=id&value=4&key=id&value=4"
     * @return 参数列表
     */
    public static HashMap<String, String> parseQueryParams(String uriStr) {
        HashMap<String, String> queryParams = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(uriStr)) {
                // With a trailing "?" the whole string is kept; e.g. "/a?" then has no "=" pair
                // and yields an empty map.
                if (uriStr.contains("?") && !uriStr.endsWith("?")) {
                    uriStr = uriStr.substring(uriStr.indexOf("?") + 1);
                }
                String[] params;
                String[] paramValuePair;
                if (uriStr.contains("&")) {
                    params = uriStr.split("&");
                    for (String param : params) {
                        // A pair must split into exactly two parts. "a=" gives one part because
                        // split drops trailing empty strings, "a=b=c" gives three, and both are
                        // skipped. Values are not URL-decoded.
                        paramValuePair = param.split("=");
                        if (2 == paramValuePair.length) {
                            // 从0开始，不断覆盖key相同的值
                            queryParams.put(paramValuePair[0], paramValuePair[1]);
                        }
                    }
                } else {
                    // Without "&" the remainder is a single pair, so "id=4" with no "?" also
                    // parses to {id=4}.
                    paramValuePair = uriStr.split("=");
                    if (2 == paramValuePair.length) {
                        queryParams.put(paramValuePair[0], paramValuePair[1]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return queryParams;
    }

    /**
     * 检查的字符串是否由相同的字符组成
     */
    public static boolean isRepeatedChar(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        //把首位字符替换为空格，剩下的字符串长度如果为0，说明该字符串中的字符是重复的
        String tempStr = str.replace(str.charAt(0), ' ');
        // trim removes every leading and trailing character up to U+0020, so such characters count
        // as matching; e.g. "aaa" and "a a" give true, "aab" gives false.
        return tempStr.trim().length() == 0;
    }

    /**
     * 判断字符串是否为空(除去所有空格)
     */
    public static boolean isEmptyIgnoringSpaces(String str) {
        // Only the space character is removed, so "\t" is not counted as empty.
        return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.replace(" ", ""));
    }

    /**
     * 判断字符串是否为空或者是null
     */
    public static boolean isNullOrEmpty(String str) {
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

    /**
     * 判断字符串是否全是数字
     */
    public static boolean isDigits(String str) {
        // A null input throws, and an empty string returns true because the loop never runs.
        // Character.isDigit also accepts non-ASCII digits.
        int i = str.length();
        while (--i >= 0) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否是手机号
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Only the length of 11 and all-digit content are checked; no prefix is required.
            if (phoneNumber.length() == 11 && isDigits(phoneNumber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 得到数字的位数
     */
    public static int countDigits(int num) {
        int digits = 0;
        // DIGIT_LIMITS[i] is the largest value with i+1 digits, and it ends at Integer.MAX_VALUE,
        // so the loop always stops by index 9. E.g. 12345 passes 9, 99, 999 and 9999, stops at
        // 99999 with digits 4, and returns 5. Zero and negative numbers return 1.
        while (num > DIGIT_LIMITS[digits]) {
            digits++;
        }
        digits++;
        return digits;
    }
}
