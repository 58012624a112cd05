/* Stand-in for DCloud's Weex JS callback (com.taobao.weex.bridge), which no registry serves. */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
