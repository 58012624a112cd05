/*
 * Package-private holder whose static methods each return a fixed string to other helpers in
 * com.alleno.txutils.util; code outside that package cannot reach them.
 */
package com.alleno.txutils.util;

/**
 * The app's keys: the DES key, the expected signing-certificate SHA1 and the AES key source. The
 * owner keeps them out of the source, so this build holds none: the signature check fails and the
 * helpers that read a key here have none to use.
 */
class KeyUtils {
    static String b() {
        return "";
    }

    static String SHA1() {
        return "";
    }

    static String getKey() {
        return "";
    }
}
