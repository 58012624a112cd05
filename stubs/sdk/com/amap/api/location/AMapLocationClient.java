/* Stand-in for the AMap location SDK (com.amap.api.location), whose location servers cannot be reached here: one
   fix per startLocation, the newest last-known fix of the system LocationManager, with the Geocoder's address. */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private static boolean privacyContains, privacyShow, privacyAgree;
    private static String apiKey;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task = this::report;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public static synchronized void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContains = isContains;
        privacyShow = isShow;
    }

    public static synchronized void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgree = isAgree;
    }

    public static synchronized void setApiKey(String key) {
        apiKey = key;
    }

    public static synchronized String getApiKey() {
        return apiKey;
    }

    public static synchronized boolean hasPrivacyConsent() {
        return privacyContains && privacyShow && privacyAgree;
    }

    public AMapLocationClient(Context context) throws Exception {
        if (!hasPrivacyConsent()) throw new Exception("privacy consent missing: call updatePrivacyShow and updatePrivacyAgree first");
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Reports one fix on the main thread, whether or not the option asks for a single fix. */
    public void startLocation() {
        // The public AMap client keeps reporting at its interval until stopLocation unless
        // setOnceLocation(true). Here neither onceLocation nor the mode is ever read.
        handler.removeCallbacks(task);
        handler.post(task);
    }

    public void stopLocation() {
        handler.removeCallbacks(task);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report() {
        if (listener != null) listener.onLocationChanged(locate());
    }

    private AMapLocation locate() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new AMapLocation(AMapLocation.ERROR_NO_PERMISSION, "no location permission");
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            try {
                Location l = lm == null ? null : lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        if (best == null) return new AMapLocation(AMapLocation.ERROR_NO_FIX, "no location fix available");
        AMapLocation result = new AMapLocation(best);
        if (option.needAddress) result.setAddress(address(best));
        return result;
    }

    @SuppressWarnings("deprecation")
    private String address(Location fix) {
        if (!Geocoder.isPresent()) return "";
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found == null || found.isEmpty()) return "";
            Address a = found.get(0);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) sb.append(a.getAddressLine(i));
            return sb.toString();
        } catch (IOException | IllegalArgumentException e) {
            return "";
        }
    }
}
