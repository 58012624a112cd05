/*
 * Provides AES/CBC/PKCS5Padding text encryption with Base64 output, plus hex MD5 and truncated
 * SHA-256 digests used to derive the key. encryptIfEnabled is the guarded entry point. When
 * BooleanConstants.FALSE_COPY is true, it hashes KeyUtils.getKey() with md5. encrypt then hashes
 * that with sha256Truncated down to 32 hex characters and hands it to aesCrypt together with a
 * fixed IV string. Everything is static and stateless. Errors are printed and the input is
 * returned unchanged.
 */
package com.alleno.txutils.util;

import android.text.TextUtils;
import android.util.Base64;

import app.session.BooleanConstants;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCryptUtils {
    /**
     * 计算字符串的 SHA-256 十六进制摘要，并截取前 length 位
     *
     * @param value  要计算摘要的内容
     * @param length 截取长度
     * @return 截取后的摘要，出错时返回原内容
     */
    public static String sha256Truncated(String value, int length) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(value.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            // Each byte becomes two lowercase hex characters, so the full digest is always 64
            // characters; for example, the byte 0x0a becomes "0a".
            for (byte msgDigest : messageDigest) {
                hexString.append(String.format("%02x", msgDigest));
            }
            // With length 32 the first 32 of the 64 characters are returned, and with length 100
            // all 64 are kept. A negative length throws, because only encoding and algorithm
            // errors are caught.
            return length > hexString.toString().length() ? hexString.toString() : hexString.toString().substring(0, length);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 开关打开时，用专有钥匙和初始IV加密内容，否则原样返回
     * string：text   要加密的内容
     *
     * @return String
     */
    public static String encryptIfEnabled(String text) {
        if (BooleanConstants.FALSE_COPY) {
            // The key is hashed twice: md5 gives 32 hex characters, and encrypt then turns those
            // into a 32-character SHA-256 prefix.
            String secretKey = md5(KeyUtils.getKey());
            String initIv = "1234123412341234";
            return encrypt(text, secretKey, initIv);
        }
        return text;
    }

    /**
     * 第一个string：text   要加密或解密的内容
     * 第二个string: secret_key    加密或解密所需要的钥匙
     * 第三个参数: encryptMode       加密或解密的标志
     * 第四个string: init_iv      加密或解密的初始IV
     *
     * @return String
     */
    public static String aesCrypt(String text, String secret_key, EncryptMode encryptMode, String init_iv) {
        // Null or empty text returns "" without touching the cipher.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A 32-byte key selects AES-256, and 16 bytes is the AES block and IV size. Longer
            // inputs are cut to these sizes, and shorter ones leave the remaining bytes zero. The
            // 32-character hex key from sha256Truncated fills the key exactly, and the
            // 16-character IV fills the IV exactly.
            int base = 32;
            int ivbase = 16;
            byte[] key = new byte[base];
            byte[] iv = new byte[ivbase];
            int len = secret_key.getBytes("UTF-8").length;
            if (secret_key.getBytes("UTF-8").length > base) {
                len = base;
            }
            int ivLen = init_iv.getBytes("UTF-8").length;
            if (init_iv.getBytes("UTF-8").length > ivbase) {
                ivLen = ivbase;
            }
            System.arraycopy(secret_key.getBytes("UTF-8"), 0, key, 0, len);
            System.arraycopy(init_iv.getBytes("UTF-8"), 0, iv, 0, ivLen);
            SecretKeySpec keyS = new SecretKeySpec(key, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            String str_encrypt = "";
            // Exactly one of the two branches runs for a non-null mode. A null mode throws
            // NullPointerException, which is caught, so the text comes back unchanged.
            if (encryptMode.equals(EncryptMode.ENCRYPT)) {
                cipher.init(Cipher.ENCRYPT_MODE, keyS, ivParameterSpec);
                byte[] str_encryptByte = cipher.doFinal(text.getBytes("UTF-8"));
                // Base64.DEFAULT inserts line breaks, including one at the end, so the result
                // carries a trailing newline.
                str_encrypt = Base64.encodeToString(str_encryptByte, Base64.DEFAULT);
            }
            if (encryptMode.equals(EncryptMode.DECRYPT)) {
                cipher.init(Cipher.DECRYPT_MODE, keyS, ivParameterSpec);
                // Decryption expects text in the Base64 form produced above. Wrong key, IV or
                // padding ends in BadPaddingException, which is caught.
                byte[] str_decryptByte = cipher.doFinal(Base64.decode(text.getBytes(), Base64.DEFAULT));
                str_encrypt = new String(str_decryptByte);
            }
            // A non-empty input always encrypts to a non-empty string. Only a decryption that
            // yields an empty string falls back to returning the input.
            return TextUtils.isEmpty(str_encrypt) ? text : str_encrypt;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // This return is reached only after a caught exception, and it hands back the input text
        // as is.
        return text;
    }

    /**
     * 第一个string：text   要加密的内容
     * 第二个string: secret_key    加密所需要的钥匙
     * 第三个string: init_iv      加密的初始IV
     *
     * @return String
     */
    public static String encrypt(String text, String secret_key, String init_iv) {
        // sha256Truncated(..., 32) always yields 32 hex characters unless hashing fails, so
        // aesCrypt gets a full 32-byte key.
        return aesCrypt(text, sha256Truncated(secret_key, 32), EncryptMode.ENCRYPT, init_iv);
    }

    private enum EncryptMode {
        ENCRYPT, DECRYPT
    }


    /**
     * 32位 得到字串的MD5摘要
     *
     * @param s 明文
     * @return 十六进制摘要
     */
    public static final String md5(String s) {
        try {
            byte[] strTemp = s.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            StringBuilder hexStr = new StringBuilder();
            for (byte byte0 : md) {
                // Masking with 0xFF stops sign extension, so the byte -1 becomes "ff" rather than
                // "ffffffff". The loop then pads single digits, so 0x0a becomes "0a" and the
                // result stays 32 characters.
                String hex = Integer.toHexString(byte0 & 0xFF);
                while (hex.length() < 2) {
                    hex = 0 + hex;
                }
                hexStr.append(hex);
            }
            return hexStr.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // An empty string is returned only when MD5 is unavailable. A null s throws before the
            // try reaches the digest, and that exception is not caught.
            return "";
        }

    }
}
