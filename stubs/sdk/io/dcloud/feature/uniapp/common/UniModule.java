/* Stand-in for the DCloud uni-app native module base (io.dcloud.feature.uniapp.common), which no registry serves. */
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

public class UniModule {
    protected UniSDKInstance mUniSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
