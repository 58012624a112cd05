/*
 * Checks that the app's first signing-certificate SHA-1 equals KeyUtils.SHA1(); an empty signature
 * list gives false.
 */
package com.alleno.txutils.util;

import java.util.List;

/**
 * 自定义签名校验
 */
public class SignatureVerifier {
    public static boolean verifySignature() {
        List<String> signatures = com.blankj.utilcode.util.AppUtils.getAppSignaturesSHA1();
        // When several signatures exist, only the first is compared.
        if (com.blankj.utilcode.util.CollectionUtils.isNotEmpty(signatures)) {
            return com.blankj.utilcode.util.StringUtils.equals(signatures.get(0), KeyUtils.SHA1());
        }
        return false;
    }
}
