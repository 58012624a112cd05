/*
 * Decides which team notification messages to hide, removes them from lists and from local chat
 * history, writes a local tip when a message is revoked, and pages through history with a filtered
 * pull. pullMessages reads the local store first through queryMessageListEx and falls back to
 * pullMessageHistory on the server when the local query returns nothing; both paths run results
 * through filter, which calls isNeedFiltered for each message. When every message in a page is
 * filtered out, pullMessages calls itself again from the moved anchor, so the caller only receives
 * non-empty pages or a final empty page marked noMore.
 */
package com.netease.nim.uikit.business.session.helper;

import android.text.TextUtils;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.netease.nim.uikit.api.wrapper.MessageRevokeTip;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.utils.MessageDataEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.logger.Logger2;

/**
 * Stateless helper; the static methods need no instance, and getInstance only serves callers of
 * onRevokeMessage.
 */
public class MessageHelper {
     public static MessageHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Mutates and returns the same list, or null when given null. It walks from the end so
     * removing an element never shifts an index still to be visited. Each hidden message is also
     * deleted from local chat history, so it will not come back on the next local query.
     */
    public static List<IMMessage> filter(List<IMMessage> imMessages) {
        if (imMessages != null) {
            for (int i = imMessages.size() - 1; i >= 0; i--) {
                IMMessage imMessage = imMessages.get(i);
                if (imMessage != null) {
                    if (MessageHelper.isNeedFiltered(imMessage)) {
                        NIMClient.getService(MsgService.class).deleteChattingHistory(imMessage);
                        imMessages.remove(imMessage);
                    }
                }
            }
        }
        return imMessages;
    }

    /**
     * 是否需要屏蔽
     */
    public static boolean isNeedFiltered(IMMessage imMessage) {
        // Only sessions whose team type from MessageDataEx is exactly "CUSTOM" are screened;
        // messages in every other session, and non-notification messages, always return false.
        if (imMessage != null && TextUtils.equals("CUSTOM", MessageDataEx.getTeamType(imMessage.getSessionId()))) {
            if (imMessage.getAttachment() instanceof NotificationAttachment) {
                //屏蔽群禁言
                NotificationAttachment notificationAttachment = (NotificationAttachment) imMessage.getAttachment();
                // The rules below match on the rendered notification text as well as the
                // notification type, so changes to TeamNotificationHelper wording change what gets
                // hidden.
                String contentString = TeamNotificationHelper.getTeamNotificationText(imMessage, imMessage.getSessionId());
                // A mute needs both the MuteTeamMember type and the text containing the mute word;
                // an invite needs only one of the two conditions.
                if (contentString.contains("禁言") && notificationAttachment.getType() == NotificationType.MuteTeamMember) {
                    return true;
                }
                //屏蔽群邀请
                if (notificationAttachment.getType() == NotificationType.InviteMember || contentString.contains("邀请")) {
                    return true;
                }
                //屏蔽群状态
                if (contentString.startsWith("会话状态更新")) {
                    return true;
                }
                //屏蔽群名修改
                if (contentString.startsWith("名称被更新为")) {
                    return true;
                }
            }
        }
        return false;
    }

    public void onRevokeMessage(IMMessage message, String sessionId) {
        if (message == null) {
            return;
        }
        // 如果对方撤回消息, 给出提示:"对方撤回了一条消息"
        IMMessage tip = MessageBuilder.createTipMessage(message.getSessionId(), message.getSessionType());
        tip.setContent(MessageRevokeTip.getRevokeTipContent(message, sessionId));
        tip.setStatus(MsgStatusEnum.success);
        CustomMessageConfig config = new CustomMessageConfig();
        // Keeps the tip from raising the session's unread count.
        config.enableUnreadCount = false;
        tip.setConfig(config);
        // Saving with the revoked message's time places the tip where that message stood in the
        // timeline instead of at the current time.
        NIMClient.getService(MsgService.class).saveMessageToLocalEx(tip, true, message.getTime());
    }


    /**
     * Holder-class idiom: the instance is created when getInstance first touches this class.
     */
    static class InstanceHolder {
        final static MessageHelper instance = new MessageHelper();
    }

    public interface OnFilterResult {
        public void result(List<IMMessage> imMessages);
    }

    /**
     * anchor must be non-null, because its time is logged before any query. Results reach
     * onPullMessage asynchronously, possibly after several recursive rounds.
     */
    public static void pullMessages(IMMessage anchor, QueryDirectionEnum direction,OnPullMessage onPullMessage) {
        int loadCount = NimUIKitImpl.getOptions().messageCountLoadOnce;
        MsgService msgService = NIMClient.getService(MsgService.class);
        // One-element array so the anonymous callbacks can update the anchor that each recursive
        // round starts from.
        IMMessage[] mAnchor = {anchor};
        Logger2.log("pullMessages:当前锚点 "+ TimeUtils.millis2String(mAnchor[0].getTime()));
        msgService.queryMessageListEx(anchor, direction, loadCount, true).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> messages, Throwable e) {
                if (messages != null && messages.size() > 0) {
                    if (direction == QueryDirectionEnum.QUERY_OLD) {
                        // Local results come in ascending time order, so for an older-direction
                        // query the first element is the oldest and becomes the next anchor; for
                        // newer, the last element is.
                        mAnchor[0] =  messages.get(0);//锚点时间更旧的那条
                    } else if (direction == QueryDirectionEnum.QUERY_NEW){
                        mAnchor[0] =  messages.get(messages.size() - 1);//锚点时间更新的那条
                    }
                    Logger2.log("pullMessages:本地拉取"+messages.size());
                    List<IMMessage> imMessages = MessageHelper.filter(messages);
                    Logger2.log("pullMessages:本地拉取-过滤后"+imMessages.size());
                    if (CollectionUtils.isNotEmpty(imMessages)) {
                        onPullMessage.result(mAnchor[0],code, imMessages, e,false);
                    } else {//本地拉出来的数据全被过滤光了，需要继续往前翻
                        pullMessages(mAnchor[0] ,direction, onPullMessage);//继续往前找
                    }
                } else {//本地没数据了，要去云端拉数据
                    Logger2.log("pullMessages:本地没数据了");
                    // The server pull starts from the anchor passed into this round, not from
                    // mAnchor.
                    msgService.pullMessageHistory(anchor, loadCount, true).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                        @Override
                        public void onResult(int code, List<IMMessage> messages, Throwable e) {
                            if (messages != null && messages.size() > 0) {
                                if (direction == QueryDirectionEnum.QUERY_OLD) {
                                    // Server history arrives newest first, the opposite of the
                                    // local order, so the anchor picks are swapped.
                                    mAnchor[0] =  messages.get(messages.size() - 1);//锚点时间更旧的那条
                                } else if (direction == QueryDirectionEnum.QUERY_NEW){
                                    mAnchor[0] =  messages.get(0);//锚点时间更新的那条
                                }
                                Logger2.log("pullMessages:云端拉取"+messages.size());
                                // Filters a copy, because filter removes items in place and the
                                // list from the SDK is left untouched.
                                List<IMMessage> imMessages = MessageHelper.filter(new ArrayList<>(messages));
                                Logger2.log("pullMessages:云端拉取-过滤后"+imMessages.size());
                                if (CollectionUtils.isNotEmpty(imMessages)) {
                                    // Reversed so the caller receives the same ascending order as
                                    // the local path.
                                    Collections.reverse(imMessages);//倒转
                                    // With loadCount 20, a server page of 12 gives noMore true;
                                    // the comparison uses the size before filtering.
                                    onPullMessage.result(mAnchor[0],code,imMessages,e, messages.size() < loadCount);//等于没有更多
                                } else {
                                    pullMessages( mAnchor[0],direction, onPullMessage);
                                }
                            } else {
                                Logger2.log("pullMessages:云端没数据了");
                                // Terminal case: an empty list with noMore true, still carrying
                                // the last known anchor.
                                onPullMessage.result( mAnchor[0],code,new ArrayList<>(),e,true);
                            }

                        }
                    });
                }

            }
        });
    }

    public interface OnPullMessage {
        /**
         * @param anchor 锚点
         * @param noMore 是否没有更多
         */
        public void result(IMMessage anchor, int code, List<IMMessage> messages, Throwable e,boolean noMore);
    }

}
