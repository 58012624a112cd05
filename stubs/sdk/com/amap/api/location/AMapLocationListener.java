/* Stand-in for the AMap location SDK's listener (com.amap.api.location), which no reachable registry serves. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
