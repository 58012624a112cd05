/*
 * Order matters: index 0 and index 1 each hold a separate JSON text that is parsed on its own.
 */
package com.alleno.ccvideolibrary.network.model;

import java.util.List;

/**
 * A new video call's parameters as JSON texts: [0] the call's video info, [1] the RTC init param for the callee.
 */
public class CommonVideoParamsV2 {
    private List<String> param;

    public List<String> getParam() {
        return param;
    }
}
