/*
 * A TimerTask scheduled by CommonVideoManager.startLoginPolling: on each tick it switches to the
 * activity's UI thread and requests video login parameters for the SDK device token and the stored
 * user. It passes LoginPollCallback the same timer and retry counter, so the login result can stop
 * polling.
 */
package callvideo;

import android.app.Activity;
import android.text.TextUtils;

import com.alleno.prototype.module.personal.model.User;
import com.alleno.txutils.util.ToastHelper2;
import com.xikang.xksocket.XKVideoServLib;

import java.util.Timer;
import java.util.TimerTask;

import app.api2.MessageRequests;
import app.session.UserSession;

class LoginPollTask extends TimerTask {
    private final Activity activity;
    private final Timer timer;
    private final int[] retries;

    LoginPollTask(Activity activity, Timer timer, int[] retries) {
        this.activity = activity;
        this.timer = timer;
        this.retries = retries;
    }

    @Override
    public void run() {
        // Timer ticks run on a background thread; the poll itself is posted to the UI thread.
        activity.runOnUiThread(() -> pollLogin(timer, activity, retries));
    }

    private void pollLogin(Timer timer,Activity activity,int[] retries) {
        User currentUser = UserSession.loadUserAs(User.class);
        // With no stored user and a non-null timer, polling stops for good.
        if (currentUser != null || timer == null) {
            String deviceToken = XKVideoServLib.getInstance().getDeviceToken(activity, "");

            // An empty device token shows a toast, makes no request, and leaves the timer to try
            // again on the next tick.
            if (TextUtils.isEmpty(deviceToken)) {
                ToastHelper2.showShortToast("请重新连接socket");
            } else {
                MessageRequests.fetchVideoParams(deviceToken, currentUser.getId(), new LoginPollCallback(this, activity, retries, timer));
            }
        } else {
            timer.cancel();
        }
    }

}
