/* Stand-in host screen of the DCloud uni-MP SDK: no mini-program engine runs here, so it shows the splash view
   of the configured splashClass and hosts the registered UniModules (activity results reach them). */
package io.dcloud.feature.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONObject;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

public class UniMPHostActivity extends Activity {
    static final String EXTRA_APP_ID = "unimp_app_id";
    static final String EXTRA_SPLASH = "unimp_splash_class";
    static UniMPHostActivity running;

    private String appId;
    private UniSDKInstance instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appId = getIntent().getStringExtra(EXTRA_APP_ID);
        instance = new UniSDKInstance(this);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        String splashClass = getIntent().getStringExtra(EXTRA_SPLASH);
        if (splashClass != null) {
            try {
                IDCUniMPAppSplashView splash = (IDCUniMPAppSplashView) Class.forName(splashClass).getDeclaredConstructor().newInstance();
                JSONObject manifest = DCUniMPSDK.getInstance().readManifest(appId);
                // The logo argument is always null here, and onCloseSplash is never called, so the
                // splash view stays for as long as this screen lives.
                View view = splash.getSplashView(this, appId, manifest == null ? "" : manifest.optString("name"), null);
                if (view != null) root.addView(view);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("splash class " + splashClass, e);
            }
        }
        running = this;
    }

    public String getAppId() {
        return appId;
    }

    /** The mini program's module host: getModule(name) gives the module registered under that name. */
    public UniSDKInstance getUniSDKInstance() {
        return instance;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        instance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (running == this) running = null;
        super.onDestroy();
    }
}
