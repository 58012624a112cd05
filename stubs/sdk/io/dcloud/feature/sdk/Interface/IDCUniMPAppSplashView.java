/* Stand-in for the DCloud uni-MP SDK's splash view contract (io.dcloud.feature.sdk.Interface), which no registry serves. */
package io.dcloud.feature.sdk.Interface;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IDCUniMPAppSplashView {
    View getSplashView(Context context, String appId, String appName, String logo);

    void onCloseSplash(ViewGroup container);
}
