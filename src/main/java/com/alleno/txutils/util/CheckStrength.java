/*
 * Maps a password to one Chinese tip. It checks length first, then ValidateUtils' validity test,
 * then its strength test, and returns the first tip that applies.
 */
package com.alleno.txutils.util;

import validate.ValidateUtils;

/**
 * Tells the user what a password still lacks.
 */
public class CheckStrength {
    public static CharSequence getStrengthTip(String password) {
        // The password must not be null; a 7- or 21-character password stops here.
        if (password.length() < 8 || password.length() > 20) {
            return "密码长度需为8-20位";
        }
        if (!ValidateUtils.isPasswordValid(password)) {
            return "密码需同时包含字母和数字，且不能含空格或中文";
        }
        return ValidateUtils.isPasswordStrong(password) ? "密码强度：强" : "密码强度：弱，请组合大小写字母、数字和符号";
    }
}
