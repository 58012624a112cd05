/*
 * A started service that, when fine-location permission is granted, listens to every enabled
 * provider and keeps the newest fix in the static lastLocation for other code to read. start and
 * stop control the service from any Context.
 */
package com.alleno.prototype.android_service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.IBinder
import com.alleno.txutils.util.PermissionUtils

/**
 * Keeps the device's location current while the emergency section is open, so an alarm can send
 * where the doctor is.
 */
class CusLocationService : Service(), LocationListener {
    private lateinit var manager: LocationManager

    override fun onBind(intent: Intent?): IBinder? = null

    @SuppressLint("MissingPermission")
    override fun onCreate() {
        super.onCreate()
        manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Without the permission the service still runs, but it never updates lastLocation.
        if (PermissionUtils.hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            for (provider in manager.getProviders(true)) {
                // Asks each provider for updates no more often than about every 60 seconds or 50
                // metres of movement.
                manager.requestLocationUpdates(provider, 60_000L, 50f, this)
                // A cached fix fills lastLocation at once, passing through the same newer-wins
                // check as live updates.
                manager.getLastKnownLocation(provider)?.let { onLocationChanged(it) }
            }
        }
    }

    override fun onLocationChanged(location: Location) {
        // A fix replaces the stored one only when its time is not older, so a stale fix arriving
        // late from another provider is ignored; with equal times, the later call wins.
        if (lastLocation == null || location.time >= lastLocation!!.time) lastLocation = location
    }

    override fun onDestroy() {
        // manager is always set in onCreate, so removing updates here is valid even when no
        // updates were requested.
        manager.removeUpdates(this)
        super.onDestroy()
    }

    companion object {
        /** The newest fix while the service runs. */
        @JvmStatic
        var lastLocation: Location? = null

        @JvmStatic
        fun start(context: Context) {
            context.startService(Intent(context, CusLocationService::class.java))
        }

        @JvmStatic
        fun stop(context: Context) {
            context.stopService(Intent(context, CusLocationService::class.java))
        }
    }
}
