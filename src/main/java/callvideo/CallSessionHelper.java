/*
 * A shared singleton that binds a meeting room on the server and then enters it. The room id is
 * built from the group, the local user and the accepting device.
 */
package callvideo;

import android.content.Context;

import com.alleno.txutils.util.TextNormalizer;

import java.util.List;

/**
 * Starts the video session with a XiKang device that accepted a call: the room is bound to the
 * conversation on the server (CommonVideoManager.bindCvInfo), then entered under the same name.
 */
class CallSessionHelper {
    private static final CallSessionHelper INSTANCE = new CallSessionHelper();
    private Context context;

    static CallSessionHelper getInstance(Context context) {
        // Each call replaces the stored context, so startSession uses the context from the most
        // recent getInstance.
        INSTANCE.context = context;
        return INSTANCE;
    }

    /** usernames: own account first; groupId: the room channel; deviceToken: the device that accepted. */
    void startSession(List<String> usernames, String groupId, String deviceToken) {
        // usernames must hold at least one entry, or get(0) throws.
        String local = usernames.get(0);
        CommonVideoManager.bindCvInfo(local, deviceToken, groupId);
        // The room id is groupId, an underscore, then the md5 of "local_deviceToken_main"; for
        // example, group "g1", user "u" and token "t" give "g1_" + md5("u_t_main").
        String roomId = groupId + "_" + TextNormalizer.md5(local + "_" + deviceToken + "_main");
        // The call enters as audio-only unless the current avType is exactly "video".
        CommonMeetingTools.getInstance().enterRoom(context, roomId, local, "video".equals(CommonVideoManager.avType), true);
    }
}
