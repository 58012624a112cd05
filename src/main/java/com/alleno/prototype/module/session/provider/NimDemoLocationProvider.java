/*
 * Opens map screens for an IM location feature, but only after coarse and fine location
 * permissions are granted. openMap puts the coordinates and address in an Intent and starts the
 * navigation activity on grant. requestLocation hands the caller's callback to the
 * location-picking activity on grant. On denial, both show the same short toast and nothing else
 * happens.
 */
package com.alleno.prototype.module.session.provider;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alleno.prototype.module.session.location.activity.LocationAmapActivity;
import com.alleno.prototype.module.session.location.activity.NavigationAmapActivity;
import com.alleno.txutils.util.PermissionUtils;
import com.netease.nim.uikit.api.model.location.LocationProvider;

public class NimDemoLocationProvider implements LocationProvider {

    //需要申请的权限数组
    String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};


    public NimDemoLocationProvider() {
    }

    @Override
    public void openMap(final Context context, double longitude, double latitude, String address) {
        // The Intent is built before the permission request so that onGranted only has to start
        // it; the extras carry the raw doubles and the address string unchanged.
        final Intent intent = new Intent(context, NavigationAmapActivity.class);
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        intent.putExtra("address", address);
        //申请权限
        PermissionUtils.request(permissions)
                .setCallback(new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onDenied() {
                        Toast.makeText(context, "调用位置被禁止", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onGranted() {
                        context.startActivity(intent);
                    }
                }).start();
    }

    /**
     * The callback is not called here; it is passed on to LocationAmapActivity.start and is
     * reached only through that activity, and only if permission is granted.
     */
    @Override
    public void requestLocation(final Context context, final Callback callback) {

        //申请权限
        PermissionUtils.request(permissions)
                .setCallback(new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onDenied() {
                        Toast.makeText(context, "调用位置被禁止", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onGranted() {
                        LocationAmapActivity.start(context, callback);
                    }
                }).start();
        }
}
