package com.alleno.txutils.util;

import java.util.List;

/**
 * 自定义签名校验
 */
public class SignatureVerifier {
    public static boolean verifySignature() {
        List<String> signatures = com.blankj.utilcode.util.f_2.f();
        if (com.blankj.utilcode.util.j.c(signatures)) {
            return com.blankj.utilcode.util.k0_2.a(signatures.get(0), KeyUtils.SHA1());
        }
        return false;
    }
}
