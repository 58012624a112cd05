/*
 * Handles the server reply to the login-parameter request made by LoginPollTask. On code 0 it logs
 * into XKVideoServLib with the returned sign, stores the result in CommonVideoManager.loggedIn,
 * and cancels the poll timer once login succeeds or the shared retry counter runs out.
 */
package callvideo;

import android.app.Activity;

import com.alleno.txutils.network.callback.HttpCallback2;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.CommonVideoParams;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.util.ToastHelper2;
import com.xikang.xksocket.XKVideoServLib;

import java.util.Timer;

import app.logger.Logger2;

class LoginPollCallback extends HttpCallback2<HttpResultNew<CommonVideoParams>> {
    private final Activity activity;

    /**
     * Same one-element array as in LoginPollTask, so each failed login lowers the counter for the
     * whole polling run.
     */
    private final int[] retries;
    private final Timer timer;

    /**
     * The task argument is not stored; only the activity, counter and timer are kept.
     */
    LoginPollCallback(LoginPollTask loginPollTask, Activity activity, int[] retries, Timer timer) {
        this.activity = activity;
        this.retries = retries;
        this.timer = timer;
    }

    @Override
    public void onError(TxException error) {
        ToastHelper2.showShortToast("统一视频登录" + error.getDetailMessage());
    }

    @Override
    public void onSuccess(HttpResultNew<CommonVideoParams> response) {
        if (response.getCode() == 0) {
            CommonVideoParams commonVideoParams = response.getData();
            String sign = commonVideoParams.getSign();
            CommonVideoManager.loggedIn = XKVideoServLib.getInstance().loginWithSign(activity, sign);
            Logger2.log("统一视频登录 : " + CommonVideoManager.loggedIn +
                    "统一视频登录sign : " + sign);
            // A failed login decrements the counter and leaves the timer running while the counter
            // is still positive; starting from 3, failures leave 2 and 1 and polling goes on, and
            // the third failure leaves 0 and cancels.
            if (!CommonVideoManager.loggedIn && --retries[0] > 0) {
                return;
            }
            if (timer != null) {
                this.timer.cancel();
            }

        } else {
            // A non-zero code toasts the server message, does not change the counter, and leaves
            // the timer running.
            this.onError(new TxException(response.getMessage()));
        }
    }
}
