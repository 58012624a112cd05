/* Stand-in for the DCloud uni-MP SDK's open options (io.dcloud.feature.unimp.config), which no registry serves. */
package io.dcloud.feature.unimp.config;

import org.json.JSONObject;

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView;

public class UniMPOpenConfiguration {
    public Class<? extends IDCUniMPAppSplashView> splashClass;
    public JSONObject extraData = new JSONObject();
    public String redirectPath;
}
