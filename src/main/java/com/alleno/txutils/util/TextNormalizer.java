/*
 * Returns the MD5 digest of the string as lowercase hex text.
 */
package com.alleno.txutils.util;

/**
 * 文本工具类
 */
public class TextNormalizer {
    public static String md5(String data) {
        return com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(data).toLowerCase();
    }
}
