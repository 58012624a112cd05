/*
 * Sets up the IM SDK for the app and opens chats. init registers the online-status observer before
 * NIMClient.init and logs in automatically from the saved IM account and token. It then plugs the
 * location provider and one view holder per custom attachment type into the UI kit. The two start
 * methods only hand off: one to the UI kit's P2P launcher, the other to TeamMessageActivity.
 */
package com.alleno.prototype.module.session;

import android.content.Context;
import android.text.TextUtils;

import com.alleno.prototype.module.session.activity.TeamMessageActivity;
import com.alleno.prototype.module.session.provider.NimDemoLocationProvider;
import com.alleno.prototype.module.session.tools.IMTools;
import com.alleno.prototype.module.session.tools.NimSDKOptionConfig;
import com.alleno.prototype.module.session.viewholder.MsgViewHolderLocation;
import com.alleno.prototype.module.session.viewholder.MsgViewHolderPatient;
import com.alleno.prototype.module.session.viewholder.MsgViewHolderQuestionnaire;
import com.alleno.prototype.module.session.viewholder.MsgViewHolderRegister;
import com.alleno.prototype.module.session.viewholder.MsgViewHolderShare;
import com.alleno.prototype.module.session.viewholder.MsgViewHolderSystemNotify;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.extension.PatientAttachment;
import com.netease.nim.uikit.business.session.extension.QuestionNaireAttachment;
import com.netease.nim.uikit.business.session.extension.RegisterAttachment;
import com.netease.nim.uikit.business.session.extension.ShareAttachment;
import com.netease.nim.uikit.business.session.extension.SystemNotifyAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthServiceObserve;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;

import app.session.UserSession;

/**
 * Opens chats, and starts IM for the app (init, from CustomApplication.onCreate).
 */
public class SessionHelper {

    /**
     * Watches the online state (IMTools.onStatusChanged), starts the SDK (logged in at once when
     * the session keeps an IM account), sets the location provider and the custom message cards.
     */
    public static void init(Context context) {
        // Registered before init, so it is in place ahead of the login that init may start.
        NIMClient.getService(AuthServiceObserve.class).observeOnlineStatus(IMTools::onStatusChanged, true);
        UserSession session = UserSession.getInstance();
        String account = session.getNimAccount(context);
        // A null or empty saved account passes null login info, so the SDK starts without logging
        // in. Otherwise it logs in with the saved account and token.
        NIMClient.init(context, TextUtils.isEmpty(account) ? null : new LoginInfo(account, session.getNimToken(context)),
                NimSDKOptionConfig.getSDKOptions(context));
        // MessageFragment's location button asks this provider for the place it sends.
        NimUIKit.setLocationProvider(new NimDemoLocationProvider());
        // One pair per custom message type: each attachment class is tied to the view holder that
        // draws it in the list, so a new type needs a line here.
        NimUIKit.registerMsgItemViewHolder(PatientAttachment.class, MsgViewHolderPatient.class);
        NimUIKit.registerMsgItemViewHolder(ShareAttachment.class, MsgViewHolderShare.class);
        NimUIKit.registerMsgItemViewHolder(RegisterAttachment.class, MsgViewHolderRegister.class);
        NimUIKit.registerMsgItemViewHolder(QuestionNaireAttachment.class, MsgViewHolderQuestionnaire.class);
        NimUIKit.registerMsgItemViewHolder(SystemNotifyAttachment.class, MsgViewHolderSystemNotify.class);
        NimUIKit.registerMsgItemViewHolder(LocationAttachment.class, MsgViewHolderLocation.class);
    }

    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }

    /** Opens the team chat once the team and its extension are fetched (TeamMessageActivity.start). */
    public static void startTeamSession(Context context, String teamId) {
        // Only the team id is given; the other three parameters are passed as null.
        TeamMessageActivity.start(context, teamId, null, null, null);
    }
}
