/* Stand-in for the DCloud uni-app page instance, which no registry serves: gives modules their context, creates
   the modules registered with WXSDKEngine on first use and passes activity results to them. */
package io.dcloud.feature.uniapp.common;

import android.content.Context;
import android.content.Intent;

import com.taobao.weex.WXSDKEngine;

import java.util.LinkedHashMap;
import java.util.Map;

public class UniSDKInstance {
    private final Context context;
    private final Map<String, UniModule> modules = new LinkedHashMap<>();

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The module registered under name, bound to this instance; null when none is registered. */
    public UniModule getModule(String name) {
        UniModule m = modules.get(name);
        Class<? extends UniModule> type = WXSDKEngine.getModuleClass(name);
        if (m == null && type != null) {
            try {
                m = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("module " + name, e);
            }
            m.mUniSDKInstance = this;
            modules.put(name, m);
        }
        return m;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (UniModule m : modules.values()) m.onActivityResult(requestCode, resultCode, data);
    }
}
