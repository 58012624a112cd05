/*
 * Round-trip tests for the DES and AES helpers with keys passed in by the caller. The AES test
 * decrypts with plain JCE to pin the exact scheme: AES/CBC/PKCS5Padding, the key made from the
 * UTF-8 bytes of sha256Truncated(key, 32), the IV from the UTF-8 bytes of the given 16-character
 * string, and the ciphertext in Base64.
 */
package com.alleno.txutils.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The DES and AES helpers with keys from the caller (KeyUtils holds none). */
public class CryptoTest {
    /**
     * Non-ASCII text checks that both helpers encode and decode as UTF-8 on each side.
     */
    private static final String TEXT = "病历 42";

    @Test
    public void desRoundTripsWithTheCallersKeyAndAWrongKeyGivesTheMessageBack() {
        String key = "0123456789abcdefghijklmn";
        String secret = DesUtils.encryptWithKey(TEXT, key);
        assertNotEquals(TEXT, secret);
        assertEquals(TEXT, DesUtils.decryptWithKey(secret, key));
        // A wrong key does not throw: decryptWithKey hands back its input, the ciphertext,
        // unchanged.
        assertEquals(secret, DesUtils.decryptWithKey(secret, "ABCDEFGHIJKLMNOPQRSTUVWX"));
        assertEquals("", DesUtils.decrypt(""));
    }

    @Test
    public void aesEncryptsWithTheHashedKeyAndLeavesEmptyOrSwitchedOffTextAlone() throws Exception {
        String iv = "1234123412341234";
        String secret = AESCryptUtils.encrypt(TEXT, "caller-key", iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // If sha256Truncated returns 32 single-byte characters, the key is 32 bytes, which AES
        // takes as a 256-bit key.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AESCryptUtils.sha256Truncated("caller-key", 32).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        // The MIME decoder skips line breaks, so the test accepts Base64 that encrypt wraps over
        // several lines.
        assertEquals(TEXT, new String(cipher.doFinal(Base64.getMimeDecoder().decode(secret)), StandardCharsets.UTF_8));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AESCryptUtils.md5("abc"));
        assertEquals("", AESCryptUtils.encrypt("", "caller-key", iv));
        // encryptIfEnabled must return the text unchanged while encryption is switched off, as it
        // is in this test run.
        assertEquals(TEXT, AESCryptUtils.encryptIfEnabled(TEXT));
    }
}
