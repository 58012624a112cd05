/* Stand-in for the AMap location SDK's fix (com.amap.api.location), which no reachable registry serves: a system
   Location with an address and an error code (0 = success). */
package com.amap.api.location;

import android.location.Location;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class AMapLocation extends Location {
    public static final int ERROR_NO_FIX = 13;
    public static final int ERROR_NO_PERMISSION = 12;
    private int errorCode;
    private String errorInfo = "success";
    private String address = "";

    public AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public String getAddress() { return address; }
    void setAddress(String address) { this.address = address == null ? "" : address; }

    /** JSON: latitude, longitude, accuracy, provider, time, address, errorCode, errorInfo. */
    public String toStr() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("latitude", getLatitude());
        m.put("longitude", getLongitude());
        m.put("accuracy", getAccuracy());
        m.put("provider", getProvider());
        m.put("time", getTime());
        m.put("address", address);
        m.put("errorCode", errorCode);
        m.put("errorInfo", errorInfo);
        return new JSONObject(m).toString();
    }
}
