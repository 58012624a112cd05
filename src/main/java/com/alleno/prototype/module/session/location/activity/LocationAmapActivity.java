/*
 * The caller's callback waits in a static field while the activity locates the device as soon as
 * it starts. The first good fix enables sending, and a tap hands back longitude, latitude and
 * address, then closes the screen.
 */
package com.alleno.prototype.module.session.location.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.netease.nim.uikit.api.model.location.LocationProvider;

/**
 * Finds where the user is and, on "发送", hands the place to the chat that asked for it.
 */
public class LocationAmapActivity extends Activity {
    /**
     * Static so that start can hand the callback over before the activity exists; only one request
     * can wait at a time, because a second start replaces it.
     */
    private static LocationProvider.Callback pending;
    private AMapLocationClient client;
    private AMapLocation location;

    public static void start(Context context, LocationProvider.Callback callback) {
        pending = callback;
        Intent intent = new Intent(context, LocationAmapActivity.class);
        // A context that is not an activity can only start one in a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView address = new TextView(this);
        address.setText("定位中…");
        root.addView(address);
        Button send = new Button(this);
        send.setText("发送");
        // The button stays off until a fix arrives, so location is already set whenever the tap
        // handler runs.
        send.setEnabled(false);
        send.setOnClickListener(v -> {
            if (pending != null) pending.onSuccess(location.getLongitude(), location.getLatitude(), location.getAddress());
            // Cleared after use so the same caller is answered only once.
            pending = null;
            finish();
        });
        root.addView(send);
        setContentView(root);
        try {
            // The AMap SDK expects privacy consent to be recorded before a client is built; a
            // failure here or while building the client lands in the catch and shows its message.
            AMapLocationClient.updatePrivacyShow(this, true, true);
            AMapLocationClient.updatePrivacyAgree(this, true);
            client = new AMapLocationClient(this);
            client.setLocationListener(fix -> {
                // Error code 0 marks a usable fix; an empty address falls back to "latitude,
                // longitude" text.
                if (fix.getErrorCode() == 0) {
                    location = fix;
                    address.setText(fix.getAddress().isEmpty() ? fix.getLatitude() + ", " + fix.getLongitude() : fix.getAddress());
                    send.setEnabled(true);
                } else {
                    address.setText("定位失败：" + fix.getErrorInfo());
                }
            });
            client.startLocation();
        } catch (Exception e) {
            address.setText("定位失败：" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        if (client != null) client.onDestroy();
        super.onDestroy();
    }
}
