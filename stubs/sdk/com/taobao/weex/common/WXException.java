/* Stand-in for DCloud's Weex checked exception (com.taobao.weex.common), which no registry serves. */
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
