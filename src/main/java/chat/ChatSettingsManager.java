/*
 * Answers from local section data without a network call. The session id is mapped to a section
 * id, that section is looked up, and its biz type is passed to the callback.
 */
package chat;

import android.app.Activity;

import com.netease.nim.uikit.business.model.SectionBean;
import com.netease.nim.uikit.utils.MessageDataEx;

/**
 * A chat's settings; its conversation type is the business type of the team's section
 * ("internet", "chronic", ...), or null when the section is unknown.
 */
public class ChatSettingsManager {
    private static final ChatSettingsManager INSTANCE = new ChatSettingsManager();

    public interface TypeCallback {
        void onType(String type);
    }

    public static ChatSettingsManager getInstance() {
        return INSTANCE;
    }

    public void queryConversationType(Activity activity, String sessionId, boolean refresh, TypeCallback callback) {
        SectionBean section = MessageDataEx.findBySectionId(MessageDataEx.getSectionId(sessionId));
        // The callback always runs before this method returns, and gets null when no section
        // matches.
        callback.onType(section != null ? section.getBiz_type() : null);
    }
}
