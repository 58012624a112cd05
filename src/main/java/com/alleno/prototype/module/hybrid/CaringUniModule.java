/*
 * Exposes native features to uni-app JavaScript pages through @UniJSMethod calls. Each call
 * returns at once if the page passed no callback. Most calls then serialize their JSON params to a
 * string and hand it, with the host Activity, to a matching UniNavHelper delegate, which gets the
 * callback. The remaining calls (app info, doctor page, web window, mini app and time picker) do
 * their work here instead. onActivityResult offers every result to UniNavHelper first, so
 * delegates that start activities can receive their results.
 */
package com.alleno.prototype.module.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import datetime.TimePickerDialog;

import miniapp.MiniAppLauncher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.alleno.prototype.module.contacts.activity.ContactInfoActivity;
import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.alleno.prototype.module.mdt.model.HybridDoctorInfo;
import com.alleno.prototype.module.mdt.model.StartMicroAppParam;
import com.alleno.prototype.module.mdt.model.TimePickerBean;
import com.alleno.prototype.module.mdt.model.VersionInfoParam;
import com.alleno.txutils.util.DeviceUtil;
import com.alleno.txutils.util.JsonHelper;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import app.ui.ActionCallback;

public class CaringUniModule extends UniModule {
    private final String TAG = "CaringUniModule: ";

    @UniJSMethod(uiThread = true)
    public void callAV(JSONObject params, final UniJSCallback callback) {
        // Without a callback the call is dropped and the delegate never runs; every method in this
        // class opens with this same guard.
        if (null == callback) {
            return;
        }
        // The cast assumes the uni-app instance's context is an Activity; any other context throws
        // ClassCastException. The JS params reach the delegate as a JSON string, not as an object.
        UniNavHelper.Delegate4callAV.call((Activity) mUniSDKInstance.getContext(), params.toJSONString(), callback);
    }

    @UniJSMethod(uiThread = true)
    public void certDown(JSONObject params, final UniJSCallback callback) {
        if (null == callback) {
            return;
        }
        // Forwards to the cert-download delegate in the same way as callAV.
        UniNavHelper.Delegate4certDown.call(
                (Activity) mUniSDKInstance.getContext(), params.toJSONString(), callback);
    }

    @UniJSMethod(uiThread = true)
    public void clearCert(JSONObject params, final UniJSCallback callback) {
        if (null == callback) {
            return;
        }
        // Forwards to the cert-clearing delegate with the same string-serialized params.
        UniNavHelper.Delegate4clearCert.call(
                (Activity) mUniSDKInstance.getContext(), params.toJSONString(), callback);
    }

    @UniJSMethod(uiThread = true)
    public void existsCert(JSONObject params, final UniJSCallback callback) {
        if (null == callback) {
            return;
        }
        // The cert-existence check is also left to the delegate, which replies through the
        // callback.
        UniNavHelper.Delegate4existsCert
                .call((Activity) mUniSDKInstance.getContext(), params.toJSONString(), callback);
    }

    /**
     * 获得app版本信息，包括版本号，设备唯一标识，设备名称，系统等信息
     * // 应用名称   app_name
     // 应用版本号   version_code
     // 应用版本名称 version_name
     // 设备信息，Android系统版本  system
     // 手机型号   device_name
     // 手机版本号   device_version
     // 设备唯一标示  device_id
     */
    @UniJSMethod(uiThread = false)
    public void getAppInfo(JSONObject params, final UniJSCallback callback) {
        if (null == callback) {
            return;
        }
        // The Activity is needed only for DeviceUtil.getDeviceId; all the other fields come from
        // static helpers.
        Activity activity = ((Activity) mUniSDKInstance.getContext());
        VersionInfoParam versionInfoParam = new VersionInfoParam();
        versionInfoParam.setApp_name(AppUtils.getAppName());
        versionInfoParam.setVersion_code(String.valueOf(AppUtils.getAppVersionCode()));
        versionInfoParam.setVersion_name(AppUtils.getAppVersionName());
        versionInfoParam.setDevice_id(DeviceUtil.getDeviceId(activity));
        versionInfoParam.setDevice_name(DeviceUtil.getDeviceName());
        versionInfoParam.setDevice_version(DeviceUtil.getDeviceVersion());
        // The prefix is added here, so a system version of "12" is reported as "Android 12".
        versionInfoParam.setSystem("Android " + DeviceUtil.getSystemVersion());
        // The bean is turned into JSON with JsonHelper and parsed back with fastjson, giving the
        // JSONObject that invoke takes; the cast relies on the JSON being an object.
        callback.invoke((JSONObject) JSON.parse(JsonHelper.toJson(versionInfoParam)));
    }

    /**
     * 获取用户CA签章
     */
    @UniJSMethod(uiThread = true)
    public void getCASignImage(JSONObject params, final UniJSCallback callback) {
        if (null == callback) {
            return;
        }
        // The CA signature image is fetched by the delegate, which replies through the callback.
        UniNavHelper.Delegate4getCASignImage.call(
                (Activity) mUniSDKInstance.getContext(), params.toJSONString(), callback);
    }

    @UniJSMethod(uiThread = false)
    public void getToken(JSONObject params, final UniJSCallback callback) {
        if (null == callback) {
            return;
        }
        // Declared with uiThread = false, as are getAppInfo and getUserInfo; the delegate is still
        // given the host Activity.
        UniNavHelper.Delegate4getToken
                .call((Activity) mUniSDKInstance.getContext(), params.toJSONString(), callback);
    }

    @UniJSMethod(uiThread = false)
    public void getUserInfo(JSONObject params, final UniJSCallback callback) {
        if (null == callback) {
            return;
        }
        // User info is supplied entirely by the delegate; nothing is added here.
        UniNavHelper.Delegate4getUserInfo
                .call((Activity) mUniSDKInstance.getContext(), params.toJSONString(), callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns false for results it does not recognise, and only those
        // fall through to the base module.
        if (!UniNavHelper.handleActivityResult(requestCode, resultCode, data)) {
            //未处理
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @UniJSMethod(uiThread = true)
    public void openDoctor(JSONObject options, final UniJSCallback callback) {
        if (null == callback) {
            return;
        }

        Activity activity = (Activity) mUniSDKInstance.getContext();
        // The contact page opens only when the options parse and carry a non-empty username; in
        // every case no result is sent back through the callback.
        HybridDoctorInfo info = JsonHelper.fromJson(options.toJSONString(), HybridDoctorInfo.class);
        if (info != null && !TextUtils.isEmpty(info.getUsername())) {
            ContactInfoActivity.start(activity, info.getUsername());
        }
    }

    @UniJSMethod(uiThread = true)
    public void openNativeInterface(JSONObject params, final UniJSCallback callback) {
        if (null == callback) return;
        // The single-line guard has the same effect as the block form used elsewhere.
        UniNavHelper.Delegate4openNativeInterface.call(
                (Activity) mUniSDKInstance.getContext(), params.toJSONString(), callback);
    }

    @UniJSMethod(uiThread = true)
    public void openShare(JSONObject params, final UniJSCallback callback) {
        if (null == callback) {
            return;
        }
        // Sharing is handled entirely by the delegate.
        UniNavHelper.Delegate4openShare.call(
                (Activity) mUniSDKInstance.getContext(), params.toJSONString(), callback);
    }

    @UniJSMethod
    public void previewFile(JSONObject params, final UniJSCallback callback) {
        if (null == callback) {
            return;
        }
        // Declared with a bare @UniJSMethod, as sendCustomMessage is; the file preview is left to
        // the delegate.
        UniNavHelper.Delegate4PreviewFile.call(
                (Activity) mUniSDKInstance.getContext(), params.toJSONString(), callback);
    }

    @UniJSMethod(uiThread = true)
    public void pushWindow(JSONObject params, final UniJSCallback callback) {
        if (null == callback) {
            return;
        }
        Activity activity = (Activity) mUniSDKInstance.getContext();
        // The JS params are mapped straight onto HybridActivityParams and passed to the web
        // activity without checks.
        HybridActivityParams hybridActivityParams = JsonHelper.fromJson(params.toJSONString(),
                HybridActivityParams.class);
        MDTWebActivity.start(activity, hybridActivityParams);
    }

    @UniJSMethod(uiThread = true)
    public void saveImage(JSONObject params, final UniJSCallback callback) {
        if (null == callback) {
            return;
        }
        // Image saving is done by the delegate, which receives the callback.
        UniNavHelper.Delegate4saveImage.call(
                (Activity) mUniSDKInstance.getContext(), params.toJSONString(), callback);
    }

    @UniJSMethod(uiThread = true)
    public void selectContact(JSONObject options, final UniJSCallback callback) {
        if (null == callback) {
            return;
        }
        // Contact selection runs in the delegate, and its result returns through the callback.
        UniNavHelper.Delegate4selectContact.call(
                (Activity) mUniSDKInstance.getContext(), options.toJSONString(), callback);
    }

    @UniJSMethod
    public void sendCustomMessage(JSONObject options, final UniJSCallback callback) {
        if (null == callback) {
            return;
        }
        // The custom IM message is built and sent by the delegate from the raw JSON string.
        UniNavHelper.Delegate4SendCusIMMessage.call(
                (Activity) mUniSDKInstance.getContext(), options.toJSONString(), callback);
    }

    @UniJSMethod(uiThread = true)
    public void startCASign(JSONObject params, final UniJSCallback callback) {
        if (null == callback) {
            return;
        }
        // startCASign and startCASignV2 call separate delegates with identical arguments.
        UniNavHelper.Delegate4startCASign.call(
                (Activity) mUniSDKInstance.getContext(), params.toJSONString(), callback);
    }

    @UniJSMethod(uiThread = true)
    public void startCASignV2(JSONObject params, final UniJSCallback callback) {
        if (null == callback) {
            return;
        }
        UniNavHelper.Delegate4startCASignV2.call(
                (Activity) mUniSDKInstance.getContext(), params.toJSONString(), callback);
    }

    @UniJSMethod(uiThread = true)
    public void startConversation(JSONObject options, final UniJSCallback callback) {
        if (null == callback) {
            return;
        }
        // Opening the conversation is left to the delegate.
        UniNavHelper.Delegate4startConversation.call(
                (Activity) mUniSDKInstance.getContext(), options.toJSONString(), callback);
    }

    @UniJSMethod(uiThread = true)
    public void startMicroApp(JSONObject options, final UniJSCallback callback) {
        if (null == callback) return;
        Activity activity = (Activity) mUniSDKInstance.getContext();
        StartMicroAppParam microAppParam = JsonHelper.fromJson(options.toJSONString(),
                StartMicroAppParam.class);
        // appId and indexPage come straight from the options; the Activity fetched above is not
        // passed to the launcher.
        MiniAppLauncher.openAndRecord(microAppParam.getAppId(), microAppParam.getIndexPage());
    }

    @UniJSMethod(uiThread = true)
    public void timePicker(JSONObject params, final UniJSCallback callback) {
        if (null == callback) {
            return;
        }

        Activity activity = (Activity) mUniSDKInstance.getContext();
        TimePickerBean timePickerBean = JsonHelper.fromJson(params.toJSONString(), TimePickerBean.class);
        TimePickerDialog timePickerDialog = new TimePickerDialog(activity);
        // The mode, the min, max and begin dates come from the JS params as TimePickerBean fields
        // and are passed on without checks.
        timePickerDialog.configure(timePickerBean.getMode(), timePickerBean.getMinDate(), timePickerBean.getMaxDate(),
                timePickerBean.getBeginDate(), new TimePickerDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(String selectedTime, View view) {
                // A selection replies with a single field, for example {"time": selectedTime}; the
                // action callback below does nothing.
                JSONObject rslt = new JSONObject();
                rslt.put("time", selectedTime);
                callback.invoke(rslt);
            }
        }).setActionCallback(new ActionCallback() {
            @Override
            public void onAction(Object object) {
            }
        });
    }
}
