/*
 * Gets one device location and, through getLocation, its street address using Android's
 * LocationManager. getLocation asks for location permission, then requestLocation registers GPS,
 * network and passive listeners and starts a 20-second timer. Whichever listener fires first
 * cancels the timer, delivers its fix and unregisters all three; if none fires, TimeoutTask falls
 * back to the newest last-known fix. The helper is a process-wide singleton, and its callback,
 * provider flags, manager and timer fields are shared by every request. A new request therefore
 * replaces the callback of one still running. stop() cancels the timer and unregisters the
 * listeners without delivering a result.
 */
package com.alleno.txutils.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ThreadUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.logger.Logger2;

/**
 * 定位工具
 */
public class LocationHelper {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static LocationHelper instance = null;

    /**
     * 定位超时销毁时间
     */
    private Timer timeoutTimer;

    /**
     * 定位管理器
     */
    private LocationManager locationManager;

    /**
     * GPS是否可定位
     */
    private boolean gpsEnabled = false;

    /**
     * 网络是否可定位
     */
    private boolean networkEnabled = false;

    /**
     * 被动定位是否可以
     */
    private boolean passiveEnabled = false;

    /**
     * 定位超时处理
     */
    private class TimeoutTask extends TimerTask {

        /**
         * Used only for the permission check made when the timeout fires.
         */
        Context context;

        public TimeoutTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // Runs on the Timer's own background thread, so the callback invoked below is not on
            // the UI thread.
            timeoutTimer.cancel();
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
            locationManager.removeUpdates(passiveListener);

            // If both location permissions have been revoked by now, the task ends after
            // unregistering and the callback is never called.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
                Location gpsLocation = null;
                Location networkLocation = null;
                Location passiveLocation = null;

                // A provider is read only if it was enabled at request time; getLastKnownLocation
                // may still return null for each.
                if (gpsEnabled) {
                    gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                if (networkEnabled) {
                    networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                if (passiveEnabled) {
                    passiveLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                }

                // When all three fixes exist, the newest by getTime wins using strict comparisons,
                // so ties fall to the passive fix; e.g. gps 100, network 100, passive 50 gives
                // passive.
                if (gpsLocation != null && networkLocation != null && passiveLocation != null) {
                    if (gpsLocation.getTime() > networkLocation.getTime() && gpsLocation.getTime() > passiveLocation.getTime()) {
                        callback.onLocationResult(gpsLocation);
                    } else if (networkLocation.getTime() > gpsLocation.getTime() && networkLocation.getTime() > passiveLocation.getTime()) {
                        callback.onLocationResult(networkLocation);
                    } else {
                        callback.onLocationResult(passiveLocation);
                    }
                } else if (gpsLocation != null) {
                    // When only some fixes exist, the order is gps, then network, then passive,
                    // regardless of age.
                    callback.onLocationResult(gpsLocation);
                } else if (networkLocation != null) {
                    callback.onLocationResult(networkLocation);
                } else if (passiveLocation != null) {
                    callback.onLocationResult(passiveLocation);
                } else {
                    // Null reaches the callback when no enabled provider has a last-known fix.
                    callback.onLocationResult(null);
                }
            }
        }
    }

    /**
     * Every caller gets the same instance and so shares its request state.
     */
    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public interface AddressCallback {
        void onAddressResolved(Location location, String address);
    }

    public interface LocationCallback {
        void onLocationResult(Location location);
    }

    /**
     * On denial only a toast is shown. After permission is granted, the location is
     * reverse-geocoded and the address callback is posted to the UI thread.
     */
    public void getLocation(final Context context, final AddressCallback callback) {
        PermissionUtils.permission(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                                    ).callback(new PermissionUtils.PermissionCallback() {
            @Override
            public void onDenied() {
                ToastHelper2.showShortToast("请先打开定位权限");
            }

            @Override
            public void onGranted() {
                // The boolean from requestLocation is ignored; the no-provider case still arrives
                // here as a null location.
                requestLocation(context, new LocationCallback() {
                    @Override
                    public void onLocationResult(final Location location) {
                        // Stays "" when geocoding finds nothing or throws, including for a null
                        // location (getLatitude then throws inside the try), so such callers get a
                        // null location with an empty address.
                        String addressLine = "";
                        try {
                            // The Geocoder lookup blocks on whatever thread delivered the
                            // location, which may be the timer thread.
                            Geocoder geocoder = new Geocoder(context);
                            List<android.location.Address> addressList = geocoder.getFromLocation(
                                location.getLatitude(), location.getLongitude(), 1);
                            if (com.blankj.utilcode.util.CollectionUtils.isNotEmpty(addressList)) {
                                android.location.Address address = addressList.get(0);
                                Logger2.log("LocationUtils系统定位：" + address.toString());
                                addressLine = address.getAddressLine(0);
                            }
                        } catch (Exception e) {
                            // 逆地址解析失败时地址为空
                        }
                        // Copied into a final local so the anonymous Runnable can capture it.
                        final String resolvedLine = addressLine;
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onAddressResolved(location, resolvedLine);
                            }
                        });
                    }
                });
            }
        }).request();
    }

    /**
     * 执行定位
     */
    private boolean requestLocation(Context context, LocationCallback callback) {
        // Overwrites the shared callback, so the listeners and the timeout task report only to the
        // most recent caller.
        this.callback = callback;
        // The manager is obtained once, from the first caller's context, and then reused.
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        // 查询失败时保留原值
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
        }
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
        }
        try {
            passiveEnabled = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
        } catch (Exception e) {
        }

        // With no provider enabled, the callback fires synchronously with null and nothing is
        // registered.
        if (!gpsEnabled && !networkEnabled && !passiveEnabled) {
            callback.onLocationResult(null);
            return false;
        }
        // Permission Check
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            // Without either permission, this reports true but registers nothing and never calls
            // back.
            return true;
        }
        // A minTime and minDistance of 0 ask for updates as often as the provider can give them;
        // the first update ends the request.
        if (gpsEnabled) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
        }
        if (networkEnabled) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        }
        if (passiveEnabled) {
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, passiveListener);
        }
        // Cancelling the earlier timer keeps a previous request's timeout from firing into the new
        // callback. A cancelled Timer cannot be scheduled again, so a new one is created.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = new Timer();
        // The fallback to last-known fixes happens 20000 ms after registration if no listener has
        // fired.
        timeoutTimer.schedule(new TimeoutTask(context), 20000);
        return true;
    }

    /**
     * 停止定位
     */
    public void stop() {
        // Clearing the field lets a later requestLocation start fresh; no result is delivered for
        // the stopped request.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        // The listener fields are set at construction, so only the manager check matters, covering
        // stop() before any request.
        if (locationManager != null && gpsListener != null) {
            locationManager.removeUpdates(gpsListener);
        }
        if (locationManager != null && networkListener != null) {
            locationManager.removeUpdates(networkListener);
        }
        if (locationManager != null && passiveListener != null) {
            locationManager.removeUpdates(passiveListener);
        }
    }

    /**
     * 定位结果回调
     */
    private LocationCallback callback;

    /**
     * GPS
     */
    private LocationListener gpsListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // The timeout is cancelled before reporting so TimeoutTask does not deliver a second
            // result. All three listeners are then removed so later fixes are ignored.
            timeoutTimer.cancel();
            callback.onLocationResult(location);
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(networkListener);
            locationManager.removeUpdates(passiveListener);
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    /**
     * 网络
     */
    private LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Mirrors gpsListener: the first network fix ends the whole request.
            timeoutTimer.cancel();
            callback.onLocationResult(location);
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(passiveListener);
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    /**
     * 被动定位
     */
    private LocationListener passiveListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Same as the other listeners, for the passive provider, which receives fixes
            // requested by other apps.
            timeoutTimer.cancel();
            callback.onLocationResult(location);
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

}
