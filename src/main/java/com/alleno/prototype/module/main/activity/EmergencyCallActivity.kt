/*
 * The one-tap alarm screen requests location permission and then starts two location lookups at
 * once. One is a single high-accuracy AMap fix with an address; the other is LocationHelper.
 * Either can fill address, longitude and latitude, and AMap overwrites whatever LocationHelper
 * stored. Tapping 110 or 120 dials that number and sends the stored location through
 * EmergencyCallSender, using a callback that ignores the response. The fields start empty, so a
 * tap before any fix arrives sends empty strings. LocationHelper is stopped in onDestroy.
 */
package com.alleno.prototype.module.main.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode
import com.alleno.prototype.R
import com.alleno.prototype.common.base.BaseTitleActivity
import com.alleno.prototype.widget.EmergencyCallSender
import com.alleno.txutils.util.LocationHelper
import com.alleno.txutils.util.PermissionUtils
import com.alleno.txutils.util.PhoneDialer
import com.alleno.txutils.util.ToastHelper2
import app.logger.Logger2

class EmergencyCallActivity : BaseTitleActivity(), View.OnClickListener {

    /**
     * 显示的地址
     */
    var addressView: TextView? = null

    /**
     * 地址
     */
    var address = ""
    /**
     * Coordinates are stored as strings and stay empty until a fix that carries an address
     * arrives.
     */
    var longitude = ""
    var latitude = ""
    override fun getViewByXml(): Int {
        return R.layout.activity_emergency_call
    }

    override fun hasTitleBar(): Boolean {
        return true
    }

    override fun setTitleName(titleName: TextView) {
        titleName.text = "一键报警"
    }

    override fun initView() {
        val callTextView = findViewById<TextView>(R.id.tv_call)
        callTextView?.setOnClickListener(this)
        val call120TextView = findViewById<TextView>(R.id.tv_call_120)
        call120TextView?.setOnClickListener(this)
        // Looked up once; the safe calls below skip the update if the layout lacks this id.
        addressView = findViewById<TextView>(R.id.tv_current_location)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_call -> {
                // The number is dialled first, then the report sends whatever location is known at
                // the moment of the tap.
                dialNumber("110")
                EmergencyCallSender.sendEmergencyInfo(address, longitude, latitude, PoliceCallCallback())
            }
            R.id.tv_call_120 -> {
                dialNumber("120")
                EmergencyCallSender.sendEmergencyInfo(address, longitude, latitude, AmbulanceCallCallback())
            }
            else -> {}
        }
    }

    override fun initData() {
        initLocation()
    }

    private fun initLocation() {
        PermissionUtils.permission(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
            .callback(object : PermissionUtils.PermissionCallback {
                override fun onGranted() {
                    try {
                        // 高德地图
                        AMapLocationClient.updatePrivacyShow(this@EmergencyCallActivity, true, true)
                        // AMap requires the privacy flags before the client is constructed;
                        // otherwise the constructor throws, and the catch below reports it.
                        AMapLocationClient.updatePrivacyAgree(this@EmergencyCallActivity, true)
                        val locationClient = AMapLocationClient(this@EmergencyCallActivity)
                        val locationOption = AMapLocationClientOption()
                        locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy)
                        locationOption.setNeedAddress(true)
                        // One-shot mode delivers a single fix and then stops.
                        locationOption.setOnceLocation(true)
                        locationClient.setLocationOption(locationOption)
                        AMapLocationClient.setApiKey("YOUR_AMAP_API_KEY")
                        locationClient.setLocationListener { location ->
                            Logger2.log("当前定位: " + location.toStr())
                            // A fix without an address is ignored, so values from LocationHelper,
                            // if any, remain.
                            if (!location.address.isNullOrEmpty()) {
                                addressView?.text = location.address
                                address = location.address
                                longitude = location.longitude.toString()
                                latitude = location.latitude.toString()
                            }
                            // 单次定位完成后释放客户端
                            locationClient.onDestroy()
                        }
                        // Stopping first restarts any request already in flight before the new one
                        // begins.
                        locationClient.stopLocation()
                        locationClient.startLocation()
                        // Runs alongside AMap; whichever returns first decides the initial
                        // display.
                        LocationHelper.getInstance().getLocation(this@EmergencyCallActivity) { location, addressString ->
                            if (!addressString.isNullOrEmpty()) {
                                // The displayed text updates even when AMap already set the stored
                                // address, so the screen can show LocationHelper's text while
                                // reports use AMap's.
                                addressView?.text = addressString
                                // 仅在高德定位尚未得到地址时采用
                                if (address.isEmpty()) {
                                    // The !! cannot throw here because the isNullOrEmpty check
                                    // above excluded null.
                                    address = addressString!!
                                    // With a null location, the address is stored but the
                                    // coordinates stay empty.
                                    if (location != null) {
                                        longitude = location.longitude.toString()
                                        latitude = location.latitude.toString()
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Covers any setup failure; calls still work but send empty location
                        // fields.
                        ToastHelper2.showShortToast("定位失败，报警将不含位置信息")
                    }
                }

                override fun onDenied() {
                    // With permission denied, no lookup starts and every report carries empty
                    // location fields.
                    ToastHelper2.showShortToast("位置权限被禁用，请到设置中打开")
                }
            }).request()
    }

    /**
     * 拨打号码
     */
    private fun dialNumber(number: String) {
        PhoneDialer.dial(number)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only LocationHelper needs stopping here; the AMap client destroys itself in its own
        // listener after the single fix.
        LocationHelper.getInstance().stop()
    }

    companion object {
        /**
         * 开启一键报警页面
         */
        fun start(activity: Activity) {
            // Starts the screen with a plain intent and no extras.
            val intent = Intent(activity, EmergencyCallActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
