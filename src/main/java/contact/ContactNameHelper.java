/*
 * Resolves an account by asking UserInfoHelper for the title it would show in a one-to-one chat.
 */
package contact;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * The name shown for an IM account: the user's name the IM store knows, else the account.
 */
public class ContactNameHelper {
    public static String getName(String account) {
        return UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P);
    }
}
