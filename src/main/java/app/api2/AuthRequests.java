/*
 * Static helpers that send the app's auth, startup-config and captcha requests and hand each reply
 * to the caller's callback. Most methods call the shared authApi proxy, queue the call and return
 * its StopHandle. verifyDevice first builds a JSON body with device details. sendSmsCaptcha
 * instead reads a boolean app config and either sends the SMS code request at once or shows an
 * image-captcha dialog. In the dialog case the entered text goes out with the request and the
 * reply passes through CaptchaCallback.
 */
package app.api2;

import app.config.AppConfigManager;
import app.dialog.ImageVerifyDialog;
import app.session.BooleanConstants;

import com.blankj.utilcode.util.Utils;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.callback.HttpCallback2;
import com.alleno.txutils.network.model.APPConfigBean;
import com.alleno.txutils.network.model.APPConfigParam;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.util.DeviceUtil;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.StopHandle;

import app.service.AuthService;
import app.service.DeviceService;

import kotlin.Unit;

public class AuthRequests {
    /**
     * Built once at class load; the SMS captcha paths use a DeviceService instead.
     */
    static AuthService authApi = ServiceFactory.createService(AuthService.class);
    /**
     * 校验函数
     */
    public static StopHandle verifyDevice(String cipher, String code, HttpCallback2<HttpResultNew<String>> callback) {
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the trace is printed and the keys added so far are still sent; a null
        // cipher or code is left out, as org.json removes a key put with null.
        try {
            jsonObject.put("cipher",cipher);
            jsonObject.put("code",code);
            jsonObject.put("origin","android");
            jsonObject.put("device_id", DeviceUtil.getDeviceId(Utils.getApp()));
            jsonObject.put("device_name",DeviceUtil.getDeviceName());
            jsonObject.put("device_version",DeviceUtil.getDeviceVersion());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        StopHandle<HttpResultNew<String>> sh = authApi.verifyDevice(body);
        sh.enqueue(callback);

        return sh;
    }

    /**
     * 获取启动配置
     */
    public static StopHandle fetchAppConfig(String system, HttpCallback2<HttpResultNew<List<APPConfigBean>>> callback) {
        StopHandle<HttpResultNew<List<APPConfigBean>>> sh = authApi.fetchAppConfig(system);
        sh.enqueue(callback);
        return sh;
    }

    /**
     * 获取全局配置项
     */
    public static StopHandle fetchConfigParams(HttpCallback2<HttpResultNew<List<APPConfigParam>>> callback) {
        StopHandle<HttpResultNew<List<APPConfigParam>>> sh = authApi.fetchConfigParams();
        sh.enqueue(callback);
        return sh;
    }

    /**
     * Routes the reply through CaptchaCallback, which closes or resets the dialog; the Unit return
     * lets the confirm lambda pass this result straight back.
     */
    private static Unit verifyCaptcha(String phone, HttpCallback2 callback, ImageVerifyDialog dialog,String code) {
        DeviceService deviceApi = ServiceFactory.createService(DeviceService.class);
        deviceApi.sendCaptcha(phone,code).enqueue(
                new CaptchaCallback(callback,dialog)
        );
        return null;
    }

    /**
     * 判断系统配置是否需要图形验证码
     */
    public static void sendSmsCaptcha(String phone,HttpCallback2<HttpResultNew> callback){
        boolean config = AppConfigManager.getBooleanConfig("caring.sms.captcha.enabled", BooleanConstants.FALSE);
        if (config){
           new ImageVerifyDialog(phone).setOnConfirmClick((dialog, text) -> {
                return verifyCaptcha(phone,callback,dialog,text);
            }).showDialog(false);
        }else{
            // Here the caller's callback gets the raw reply, without the code-0 check that
            // CaptchaCallback adds.
            ServiceFactory.createService(DeviceService.class).sendCaptcha(phone,null).enqueue(callback);
        }
    }

    /**
     * 获取图形验证码
     */
    public static StopHandle fetchCaptchaImage(String phone,HttpCallback2<HttpResultNew<String>> callback) {
        StopHandle<HttpResultNew<String>> sh = authApi.fetchCaptchaImage(phone);
        sh.enqueue(callback);
        return sh;
    }
}
