/*
 * Guards and tidies the app's three live call screens, which ActivityStack finds by simple class
 * name: TRTCMainActivity, RoomMainActivity and AVChatActivity. canStartMeeting blocks a new
 * meeting while any of them exists. showFloatWindowFor shows the matching floating window when the
 * user has moved to another screen, and finishMeetingActivities closes whichever of them are open.
 */
package callvideo;

import android.app.Activity;
import android.text.TextUtils;

import com.alleno.ccvideolibrary.service.FloatVideoWindowService;
import com.alleno.txutils.util.ActivityStack;
import com.alleno.txutils.util.ToastHelper2;
import com.tencent.liteav.tuiroom.ui.float_window.TUIRoomFloatVideoWindowService;

public class MeetingActivityHelper {

    /**
     * 描述：验证当前是否有正在进行中的视频会议
     *
     * @return true -没有正在进行的会议，false - 有正在进行中的会议
     */
    public static boolean canStartMeeting() {
        // The checks run in order and stop at the first open screen, so only one toast shows even
        // when several screens are open.
        if (ActivityStack.getInstance().getActivityBySimpleName("TRTCMainActivity") != null) {
            ToastHelper2.showShortToast("统一视频正在进行中，请关闭后再试。");
            return false;
        }

        if (ActivityStack.getInstance().getActivityBySimpleName("RoomMainActivity") != null) {
            ToastHelper2.showShortToast("视频会议正在进行中，请关闭后再试。");
            return false;
        }

        if (ActivityStack.getInstance().getActivityBySimpleName("AVChatActivity") != null) {
            ToastHelper2.showShortToast("P2P音视频正在进行中，请关闭后再试。");
            return false;
        }

        return true;
    }

    /**
     * 描述：显示悬浮框
     */
    public static void showFloatWindowFor(Activity curActivity) {
        String currentActivityName = curActivity.getClass().getSimpleName();
        // No floating window is shown while the current screen is UtilsTransActivity.
        if (TextUtils.equals("UtilsTransActivity", currentActivityName)) return;

        // 视频会议
        Activity videoMeetingActivity = ActivityStack.getInstance().getActivityBySimpleName("RoomMainActivity");
        // The room window shows only when the room screen exists but is not the current one. This
        // check and the one below are independent, so both floating windows can show at once.
        if (!TextUtils.equals(currentActivityName, "RoomMainActivity") && videoMeetingActivity != null) {
            TUIRoomFloatVideoWindowService.showFloatView(curActivity);
        }

        // 当前界面不是mainActivity，mainActivity存在->只能打开悬浮框
        Activity mainActivity = ActivityStack.getInstance().getActivityBySimpleName("TRTCMainActivity");
        if (!TextUtils.equals(currentActivityName, "TRTCMainActivity") && mainActivity != null) {
            FloatVideoWindowService.showFloatView(curActivity);
        }
    }

    /**
     * 描述：结束正在会话中的Activity
     */
    public static void finishMeetingActivities() {
        // Exceptions are caught and ignored, so one thrown by an earlier finish skips the later
        // ones.
        try {
            // 统一会议
            Activity trtcMainActivity = ActivityStack.getInstance().getActivityBySimpleName("TRTCMainActivity");
            if (trtcMainActivity != null) {
                trtcMainActivity.finish();
            }

            // 原生会议
            Activity roomMainActivity = ActivityStack.getInstance().getActivityBySimpleName("RoomMainActivity");
            if (roomMainActivity != null) {
                roomMainActivity.finish();
            }

            // P2P音视频
            Activity avChatActivity = ActivityStack.getInstance().getActivityBySimpleName("AVChatActivity");
            if (avChatActivity != null) {
                avChatActivity.finish();
            }
        } catch (Exception e) {

        }
    }
}
