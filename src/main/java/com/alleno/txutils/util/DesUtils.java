/*
 * Encrypts and decrypts strings with the JCE "DESede" (Triple DES) cipher and wraps the ciphertext
 * in Android Base64. A string key first goes through padKey to become exactly 24 characters. The
 * message is then converted to bytes and passed to desEncryptBytes or desDecryptBytes, and the
 * result is Base64-encoded or decoded. The shared secretKey is both the default key for encrypt
 * and decrypt and the source of the padding characters in padKey. Cipher errors are printed and
 * turned into null.
 */
package com.alleno.txutils.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 注意：是测试环境密钥还是生产环境密钥? 密钥是否需要加密，防止逆向工程拿到明文密钥？
 *
 */
public class DesUtils {
    /**
     * Read once at class load from KeyUtils; encrypt, decrypt and padKey all read it.
     */
    static String secretKey = KeyUtils.b();

    // 使用Android自带的base64
    public static byte[] base64Decode(byte[] b) {
        // Base64.DEFAULT inserts line breaks into long encoded output, and decoding accepts them.
        return Base64.decode(b, Base64.DEFAULT);
    }

    public static byte[] base64Encode(byte[] b) {
        return Base64.encode(b, Base64.DEFAULT);
    }

    /**
     * 使用des，根据key，解密byte数组，得到byte数组</br>
     * 注意：这里的key是ASCII码 <br/>
     *
     * @param key 密钥
     * @param src 原数组
     * @return 解密后的数组
     */
    public static byte[] desDecryptBytes(byte[] key, byte[] src) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key, "DESede");
            // Only the algorithm name is given, so the provider's default mode and padding apply,
            // and both sides must use the same defaults to interoperate.
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return cipher.doFinal(src);
        } catch (Exception e) {
            // Any failure, such as a bad key length or corrupt or wrongly padded ciphertext, ends
            // in null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密
     *
     * @param message 加密的字符串
     * @return 解密后的字符串
     */
    public static String decrypt(String message) {
        // Null or empty input returns "" without touching the cipher.
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        return decryptWithKey(message, secretKey);
    }

    /**
     * 使用指定key解密
     */
    public static String decryptWithKey(String message, String decryptKey) {
        try {
            // Base64 decoding runs before decryption. Invalid Base64 throws
            // IllegalArgumentException, and a null from desDecryptBytes makes new String throw
            // NullPointerException.
            byte[] bOut = desDecryptBytes(padKey(decryptKey).getBytes(), base64Decode(message.getBytes()));
            return new String(bOut);
        } catch (NullPointerException | IllegalArgumentException e) {
            // Both cases return the input unchanged, so a wrong key or text that was never
            // encrypted comes back as-is rather than as an error.
            return message;
        }
    }

    /**
     * 使用des，根据key，加密byte数组，得到byte数组</br>
     * 注意：这里的key是ASCII码 <br/>
     *
     * @param key 密钥
     * @param src 原数组
     * @return 加密后的数组
     */
    @SuppressLint("TrulyRandom")
    public static byte[] desEncryptBytes(byte[] key, byte[] src) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key, "DESede");
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            return cipher.doFinal(src);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加密
     *
     * @param message 未加密的字符串
     * @return 加密后的字符串
     */
    public static String encrypt(String message) {
        return encryptWithKey(message, secretKey);
    }

    /**
     * 使用指定key加密
     */
    public static String encryptWithKey(String message, String encryptKey) {
        // message must be non-null; both the message and the key are turned into bytes with the
        // platform default charset.
        byte[] bOut = desEncryptBytes(padKey(encryptKey).getBytes(), message.getBytes());
        return new String(base64Encode(bOut));
    }

    /**
     * 补齐密钥为24位，配合Android使用的DES密钥位置
     */
    public static String padKey(String key) {
        // The result is always exactly 24 characters. Longer keys are cut to their first 24, and
        // shorter ones get the first 24-n characters of secretKey in front; e.g. a 20-character
        // key is prefixed with secretKey's first 4 characters.
        String tempKey = secretKey;
        // Concatenation turns a null key into the four-character text "null" instead of throwing.
        String conversionKey = "" + key;
        if (conversionKey.length() > 24) {
            conversionKey = conversionKey.substring(0, 24);
        }
        if (conversionKey.length() < 24) {
            // secretKey must have at least 24-n characters, or substring throws.
            tempKey = tempKey.substring(0, 24 - conversionKey.length());
            conversionKey = tempKey + conversionKey;
        }
        return conversionKey;
    }
}
