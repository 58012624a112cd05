/* Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit), which no registry serves. */
package com.netease.nim.uikit.api.model.location;

import android.content.Context;

public interface LocationProvider {
    void openMap(Context context, double longitude, double latitude, String address);

    void requestLocation(Context context, Callback callback);

    interface Callback {
        void onSuccess(double longitude, double latitude, String address);
    }
}
