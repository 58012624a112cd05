/*
 * Binds and unbinds the current device through a DeviceService created lazily on first use by
 * either method. Both methods send a JSON request body and attach the callback to the call the
 * service returns.
 */
package account;

import android.content.Context;

import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.model.BindDeviceBean;
import com.alleno.txutils.network.model.BindDeviceParams;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.util.DeviceUtil;
import com.alleno.txutils.util.JsonHelper;
import com.alleno.prototype.network.callback.HttpCallback;

import app.network.StopHandle;
import app.service.DeviceService;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceApi {
	public static DeviceService deviceApi;

	/**
	 * 绑定当前设备
	 *
	 * @param bindUid 绑定的用户ID
	 * @param isNotify 是否通知
	 * @param unbindDeviceIds 需要解绑的设备ID列表
	 */
	public static StopHandle bindDevice(Context context, String bindUid,
	                                    boolean isNotify, List<String> unbindDeviceIds, HttpCallback<HttpResultNew<List<BindDeviceBean>>> callback){
		if (deviceApi == null) deviceApi = ServiceFactory.createService(DeviceService.class);
		// The body carries the user id, this device's id, name and version, the notify flag, and
		// the ids of devices to unbind, serialized to JSON through JsonHelper.
		BindDeviceParams bindBean = new BindDeviceParams();
		bindBean.setUser_id(bindUid);
		bindBean.setDevice_id(DeviceUtil.getDeviceId(context));
		bindBean.setDevice_name(DeviceUtil.getDeviceName());
		bindBean.setDevice_version(DeviceUtil.getDeviceVersion());
		bindBean.setIs_notify(isNotify);
		bindBean.setUnbinding_device_ids(unbindDeviceIds);
		RequestBody body = RequestBody.create(MediaType.parse("application/json"), JsonHelper.toJson(bindBean));
		StopHandle<HttpResultNew<List<BindDeviceBean>>> call = deviceApi.bind(body);
		call.attach(callback);
		return call;
	}

	public static void unbindDevice(String deviceId, HttpCallback<HttpResultNew> callback) {
		if (deviceApi == null) deviceApi = ServiceFactory.createService(DeviceService.class);
		JSONObject object = new JSONObject();
		try {
			// A JSONException from put is only printed, and the request is still sent with
			// whatever the object holds.
			object.put("device_id", deviceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
		// Unlike bindDevice, this method does not return the handle, so the caller cannot stop
		// this request.
		StopHandle<HttpResultNew> call = deviceApi.unbind(body);
		call.attach(callback);
	}
}
