/* Stand-in for DCloud's Weex engine entry (com.taobao.weex), which no registry serves: keeps module classes by name. */
package com.taobao.weex;

import com.taobao.weex.common.WXException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.dcloud.feature.uniapp.common.UniModule;

public class WXSDKEngine {
    private static final Map<String, Class<? extends UniModule>> MODULES = new ConcurrentHashMap<>();

    public static void registerModule(String name, Class<? extends UniModule> type) throws WXException {
        if (name == null || name.isEmpty() || type == null) throw new WXException("invalid module " + name + ": " + type);
        MODULES.put(name, type);
    }

    public static Class<? extends UniModule> getModuleClass(String name) {
        return MODULES.get(name);
    }
}
