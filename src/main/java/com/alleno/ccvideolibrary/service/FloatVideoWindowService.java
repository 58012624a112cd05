/*
 * A started service that, when created, places a tappable label as an overlay at the top end of
 * the screen and takes it away when destroyed. showFloatView and stop start and stop the service.
 * Starting it again while it runs adds no second label, because onCreate runs once per service
 * instance. A tap finds the running call activity through ActivityStack, brings it to the front
 * and stops the service.
 */
package com.alleno.ccvideolibrary.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.alleno.txutils.util.ActivityStack;

/**
 * A small window over other screens while a video call runs; a tap brings the call screen back.
 * It shows only where the app may draw over other apps.
 */
public class FloatVideoWindowService extends Service {
    private TextView floatView;

    public static void showFloatView(Activity activity) {
        activity.startService(new Intent(activity, FloatVideoWindowService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, FloatVideoWindowService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without overlay permission the service keeps running but shows nothing; floatView stays
        // null, which onDestroy checks.
        if (!Settings.canDrawOverlays(this)) {
            return;
        }
        floatView = new TextView(this);
        floatView.setText("视频通话中");
        // The alpha byte 0xCC makes the background about 80% opaque.
        floatView.setBackgroundColor(0xCC1E88E5);
        floatView.setTextColor(0xFFFFFFFF);
        floatView.setPadding(24, 24, 24, 24);
        floatView.setOnClickListener(v -> {
            // The call screen is found by its simple class name, so renaming that activity would
            // stop the lookup from matching.
            Activity call = ActivityStack.getInstance().getActivityBySimpleName("TRTCMainActivity");
            if (call != null) {
                // NEW_TASK is required to start an activity from a service context;
                // REORDER_TO_FRONT brings the existing instance forward instead of creating
                // another.
                startActivity(new Intent(this, call.getClass()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            }
            // The service stops even when no call screen is found, so the label always goes away
            // after a tap.
            stopSelf();
        });
        // From API 26 apps may only use TYPE_APPLICATION_OVERLAY for such windows, so older
        // versions use TYPE_PHONE. FLAG_NOT_FOCUSABLE sends key input to the window underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(floatView, params);
    }

    @Override
    public void onDestroy() {
        if (floatView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(floatView);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started and stopped.
        return null;
    }
}
