/*
 * Hosts the NIM recent-contacts list inside a titled fragment and adds a consultation
 * online/offline switch. Creation stores a SectionBean argument, initView reads it into the
 * embedded RecentContactsFragment and wires the title-bar buttons, and initData subscribes to
 * RxBus events for connection status, list refresh and tab re-clicks. The callback given to the
 * child fragment decides how rows are opened, titled and summarised. The work status is read
 * through fetchWorkStatus and changed through pushWorkStatus; both write the shared workStatus
 * field and the status label, and a successful push posts an event that leads this fragment to
 * fetch again.
 */
package com.alleno.prototype.module.message.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import contacts.ImLoadChecker;
import contact.ContactNameHelper;

import com.alleno.prototype.AppConfig;
import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleFragment;
import com.alleno.prototype.module.main.activity.HomeActivity;
import com.alleno.prototype.module.message.AddPopupWindow;
import com.alleno.prototype.module.message.model.ActionEvent;
import com.alleno.prototype.module.personal.activity.MultiSearchActivity;
import com.alleno.prototype.module.session.SessionHelper;
import com.alleno.prototype.module.session.reminder.ReminderManager;
import com.alleno.prototype.module.session.tools.IMTools;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.prototype.rxbus.model.EventAction;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.SetTreatStateBean;
import com.alleno.txutils.util.ToastHelper2;
import com.netease.nim.uikit.business.model.SectionBean;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nim.uikit.business.session.extension.GuessAttachment;
import com.netease.nim.uikit.business.session.extension.RTSAttachment;
import com.netease.nim.uikit.business.session.extension.RedPacketAttachment;
import com.netease.nim.uikit.business.session.extension.RedPacketOpenedAttachment;
import com.netease.nim.uikit.business.session.extension.SnapChatAttachment;
import com.netease.nim.uikit.business.session.extension.StickerAttachment;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import bus.RxBus;

import app.api2.PhraseRequests;

import app.logger.Logger2;

import app.network.StopHandle;

import chat.ChatTarget;

import rx.functions.Action1;

/**
 * NIM会话列表
 */
public class NimConversationListFragment extends BaseTitleFragment {

    /**
     * Bundle key under which newInstance stores the SectionBean and parseArguments reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    private RecentContactsFragment recentContactsFragment = null;
    private TextView titleTextView;
    private SectionBean sectionBean;

    /**
     * 当前咨询状态
     */
    private int workStatus = 0;

    /**
     * 咨询响应 请求call
     */
    protected StopHandle workStatusCall;

    public NimConversationListFragment() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment NimConversationListFragment.
     */
    public static NimConversationListFragment newInstance(SectionBean param1) {
        // The SectionBean goes into the argument Bundle rather than a field, so it is still in the
        // arguments when the system recreates the fragment.
        NimConversationListFragment fragment = new NimConversationListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setTitleName(TextView tvTitle) {
        // Kept so that updateTitleText and the reconnect click handler can change this view later;
        // before this runs, updateTitleText does nothing.
        this.titleTextView = tvTitle;
        tvTitle.setText("消息");
        updateTitleText(NIMClient.getStatus());
    }

    @Override
    public void initView() {
        // Must run before setupRecentContacts, which passes sectionBean to the child list; with no
        // arguments it stays null.
        parseArguments();
        // Everything below, including creating the recent-contacts list, happens only when the
        // base class provides ivLeft.
        if (ivLeft != null) {
            ivLeft.setVisibility(View.GONE);

            if (HomeActivity.hasInternetSection) {
                tvLeftWorkStatus.setVisibility(View.VISIBLE);
                ivWorkStatus.setVisibility(View.VISIBLE);
                linearWorkStatus.setVisibility(View.VISIBLE);
            } else {
                tvLeftWorkStatus.setVisibility(View.GONE);
                ivWorkStatus.setVisibility(View.GONE);
                linearWorkStatus.setVisibility(View.GONE);
            }

            // Checked after the hasInternetSection branch so that a disabled feature hides the
            // status controls even when that flag would show them.
            if (!AppConfig.workStatusEnabled) {
                tvLeftWorkStatus.setVisibility(View.GONE);
                ivWorkStatus.setVisibility(View.GONE);
                linearWorkStatus.setVisibility(View.GONE);
            }
            //初始化工作状态（实时刷新专有通道）
            registerWorkStatusListener();
            //初始化咨询对话框
            tvLeftWorkStatus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The label can be clickable while hidden, so the dialog opens only when the
                    // section flag is set.
                    if (HomeActivity.hasInternetSection) {
                        showWorkStatusDialog();
                    }
                }
            });
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setTag(R.mipmap.ic_search_white_q);
            ivRight.setImageResource(R.mipmap.ic_search_white_q);
            ivRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Search is blocked until ImLoadChecker says loading has finished; the click
                    // then returns without opening anything.
                    if (ImLoadChecker.isLoading(getActivity())) {
                        ToastHelper2.showShortToast("通讯录尚未加载完成，请稍后");
                        return;
                    }
                    launchActivity(MultiSearchActivity.class);
                }


            });
            ivRight2.setVisibility(View.VISIBLE);
            ivRight2.setTag(R.mipmap.ic_plus_w);
            ivRight2.setImageResource(R.mipmap.ic_plus_w);
            ivRight2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AddPopupWindow window = new AddPopupWindow(getActivity());
                    window.showPopupWindow(ivRight);
                }
            });
            // Runs last, after the title-bar views are set up, and only inside the ivLeft check
            // above.
            setupRecentContacts();
        }
    }

    /**
     * 解析参数
     */
    private void parseArguments() {
        Bundle args = getArguments();
        if (args != null) {
            sectionBean = (SectionBean) args.getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public void initData() {
        // The listeners here attach a click handler to titleTextView, which is not null-checked,
        // so setTitleName must already have stored it.
        registerEventListeners();


    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_conversation_list;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 回到前台时刷新当前咨询状态
     */
    @Override
    public void onResume() {
        // Passes false, so coming back to the foreground only refreshes the label and never pushes
        // an online status; exceptions are printed instead of being thrown out of onResume.
        try {
            fetchWorkStatus(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }


    /**
     * ***************************************** 最近联系人列表 *****************************************
     */
    private void setupRecentContacts() {
        // 会话窗口
        recentContactsFragment = RecentContactsFragment.newInstance(sectionBean);
        // replace swaps out any list already in R.id.container; commitAllowingStateLoss lets the
        // commit go ahead even after state has been saved, at the cost of the change not being
        // kept in that saved state.
        getChildFragmentManager().beginTransaction().replace(R.id.container, recentContactsFragment)
                .commitAllowingStateLoss();

        recentContactsFragment.setCallback(new RecentContactsCallback() {

            @Override
            public void onRecentContactsLoaded() {
                Logger2.log("最近联系人列表加载完毕");
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
                // Forwards the child's total unread count to ReminderManager, which is shared by
                // the rest of the app.
                ReminderManager.getInstance().updateSessionUnreadNum(unreadCount);
            }

            @Override
            public void onItemClick(RecentContact recent) {
                // Only P2P and Team sessions open a chat; any other session type ignores the
                // click.
                switch (recent.getSessionType()) {
                    case P2P:
                        // The display name is stored in ChatTarget before the session starts,
                        // using the same ContactNameHelper lookup that getContentTitle uses for
                        // P2P rows.
                        ChatTarget.setName(ContactNameHelper.getName(recent.getContactId()));
                        SessionHelper.startP2PSession(getActivity(), recent.getContactId());
                        break;
                    case Team:
                        SessionHelper.startTeamSession(getActivity(), recent.getContactId());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment attachment) {
                // Maps custom attachment classes to list preview text; returning null for any
                // other type leaves the preview to the child fragment.
                if (attachment instanceof GuessAttachment) {
                    GuessAttachment guess = (GuessAttachment) attachment;
                    return guess.getValue().getDesc();
                } else if (attachment instanceof RTSAttachment) {
                    return "[白板]";
                } else if (attachment instanceof StickerAttachment) {
                    return "[贴图]";
                } else if (attachment instanceof SnapChatAttachment) {
                    return "[阅后即焚]";
                } else if (attachment instanceof RedPacketAttachment) {
                    return "[红包]";
                } else if (attachment instanceof RedPacketOpenedAttachment) {
                    return ((RedPacketOpenedAttachment) attachment).getDesc(recentContact.getSessionType(), recentContact.getContactId());
                }

                return null;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                // The row's latest message is found by its UUID; a one-element list is built
                // because the query takes a list.
                String msgId = recent.getRecentMessageId();
                List<String> uuids = new ArrayList<>(1);
                uuids.add(msgId);
                // A blocking query that runs on whatever thread the child fragment calls this
                // from.
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && !msgs.isEmpty()) {
                    IMMessage msg = msgs.get(0);
                    Map<String, Object> content = msg.getRemoteExtension();
                    if (content != null && !content.isEmpty()) {
                        // The tip preview is the "content" entry of the message's remote
                        // extension; no message, no extension or an empty map gives null.
                        return (String) content.get("content");
                    }
                }

                return null;
            }

            @Override
            public String getContentTitle(RecentContact recentContact) {
                // P2P rows take their name from ContactNameHelper, and every other session type
                // takes it from UserInfoHelper with the session type.
                if (recentContact.getSessionType() == SessionTypeEnum.P2P) {
                    return ContactNameHelper.getName(recentContact.getContactId());
                }
                return UserInfoHelper.getUserTitleName(recentContact.getContactId(), recentContact.getSessionType());
            }
        });
    }

    private void registerEventListeners() {
        // A one-element array, so the lambda can update the time of the last attempt while still
        // capturing a final variable.
        final long[] lastReconnect = {0};
        titleTextView.setOnClickListener(v -> {
            //距上次重连超过一分钟才再次尝试
            if (System.currentTimeMillis() - lastReconnect[0] > 60 * 1000L) {
                lastReconnect[0] = System.currentTimeMillis();
                StatusCode status = NIMClient.getStatus();
                // A reconnect is started only when the SDK reports that it will not log in again
                // by itself; other states simply update the throttle time.
                if (status.wontAutoLogin()) {
                    ToastHelper2.showShortToast(IMTools.getTextByStatus(status));
                    IMTools.connectNIM(getActivity(), true);
                }
            }

        });

        addSubscription(RxBus.getDefault().toObservable(ActionEvent.class).subscribe(new Action1<ActionEvent>() {
            @Override
            public void call(ActionEvent event) {
                // On a matching event id, the list is redrawn only while this fragment is attached
                // and the child exists; errors from the refresh are dropped.
                if (TextUtils.equals("2h2y345k6k6j7h5", event.id)) {
                    try {
                        if (isAdded()) {
                            if (recentContactsFragment != null) {
                                recentContactsFragment.notifyDataSetChanged();
                            }
                        }

                    } catch (Exception e) {

                    }
                }
            }
        }));
        //监听云信连接状态
        addSubscription(RxBus.getDefault().toObservable(EventAction.class).subscribe(new Action1<EventAction>() {
            @Override
            public void call(EventAction action) {
                // The event's msg is cast to StatusCode, so the sender must put a StatusCode there
                // for this id.
                if (action.id == "EventIMStatus") {
                    StatusCode code = (StatusCode) action.msg;
                    updateTitleText(code);
                }
            }
        }));
        //再次点击当前首页标签时定位到未读消息
        addSubscription(RxBus.getDefault().toObservable(EventAction.class).subscribe(action -> {
            // Acts only when the tapped tab equals the current tab, which is a second tap on the
            // visible tab; that scrolls the list to unread messages.
            if (TextUtils.equals("EventHomeDoubleTabPos", action.id) && action.clickPos == action.currentPos) {
                recentContactsFragment.positionUnreadMessage();
            }
        }));
    }

    /**
     * 注册工作状态监听者（实时刷新专用通道）
     */
    private void registerWorkStatusListener() {

        addSubscription(RxBus.getDefault().toObservable(EventAction.class).subscribe(new Action1<EventAction>() {
            @Override
            public void call(EventAction action) {
                // Posted by pushWorkStatus after a successful change, so each successful push here
                // is followed by another fetch.
                if ("EventChangeWorkStatus" == action.id) {
                    try {
                        fetchWorkStatus(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }));
    }

    /**
     * 根据云信连接状态设置标题
     */
    private void updateTitleText(StatusCode code) {

        // Does nothing until setTitleName has stored the view.
        if (titleTextView != null) {
            String textByStatus = IMTools.getTextByStatus(code);
            // When the status text is empty, the title stays as it is. When it is not, LOGINED
            // shows the plain title and any other code appends the text, giving "消息(<text>)".
            if (!TextUtils.isEmpty(textByStatus)) {
                if (StatusCode.LOGINED == code) {
                    titleTextView.setText("消息");
                } else {
                    titleTextView.setText(String.format("消息(%s)", textByStatus));
                }
            }
        }
    }

    /**
     * 查询当前咨询状态；reportOnline 为 true 且不在线时推送在线状态
     */
    private void fetchWorkStatus(boolean reportOnline) {
        // With the feature off, no request is sent and the label keeps whatever text it had.
        if (!AppConfig.workStatusEnabled) {
            return;
        }
        // Sends an empty status string and reads the current status from the reply; the returned
        // handle is kept in workStatusCall.
        workStatusCall = PhraseRequests.setTreatState("", new HttpCallback<HttpResultNew<SetTreatStateBean>>() {

            // Errors from this refresh are not shown, and the label keeps its last value.
            @Override
            public void onError(TxException e) {
            }

            @Override
            public void onSuccess(HttpResultNew<SetTreatStateBean> result) {
                // A result counts only with code 0 and non-null data; anything else goes to
                // onError with the server's message.
                if (result.getCode() == 0 && result.getData() != null) {
                    SetTreatStateBean info = result.getData();
                    workStatus = info.getStatus();
                    if (tvLeftWorkStatus != null) {
                        // Only status 1 counts as online; 0 or any other value shows the offline
                        // label.
                        if (1 == workStatus) {
                            tvLeftWorkStatus.setText("咨询在线");
                            tvLeftWorkStatus.setTextColor(Color.parseColor("#FFFFFF"));
                            ivWorkStatus.setBackgroundResource(R.drawable.shape_green);
                        } else {
                            // Only when reportOnline is true does a fetched status other than 1
                            // trigger a push of "1" (online). The label still shows offline until
                            // that push succeeds.
                            if (reportOnline) pushWorkStatus("1", null);
                            tvLeftWorkStatus.setText("咨询离线");
                            tvLeftWorkStatus.setTextColor(Color.parseColor("#FFFFFF"));
                            ivWorkStatus.setBackgroundResource(R.drawable.shape_gray);
                        }
                    }
                } else {
                    // Because onError is empty here, a failed code is dropped the same way a
                    // network error is.
                    onError(new TxException(result.getMessage()));
                }
            }
        });
    }

    /**
     * 推送工作状态到远端
     */
    private void pushWorkStatus(String status, Context ctx) {
        // Unlike fetchWorkStatus, the context is passed to the callback, and the status sent is
        // the value chosen in the dialog or the "1" from an auto-report.
        PhraseRequests.setTreatState(status, new HttpCallback<HttpResultNew<SetTreatStateBean>>(ctx) {

            @Override
            public void onError(TxException e) {
                // Shows the error's detail message to the user, since this request was started by
                // the user or by an auto-report.
                showMessage(e.getDetailMessage());
            }

            @Override
            public void onSuccess(HttpResultNew<SetTreatStateBean> result) {
                // The label is drawn from the status the server returns, not from the value sent,
                // so a server that keeps the old status leaves the label unchanged.
                if (result.getCode() == 0 && result.getData() != null) {
                    SetTreatStateBean info = result.getData();
                    workStatus = info.getStatus();
                    if (tvLeftWorkStatus != null) {
                        if (1 == workStatus) {
                            tvLeftWorkStatus.setText("咨询在线");
                            tvLeftWorkStatus.setTextColor(Color.parseColor("#FFFFFF"));
                            ivWorkStatus.setBackgroundResource(R.drawable.shape_green);
                        } else {
                            tvLeftWorkStatus.setText("咨询离线");
                            tvLeftWorkStatus.setTextColor(Color.parseColor("#FFFFFF"));
                            ivWorkStatus.setBackgroundResource(R.drawable.shape_gray);
                        }
                        // Posted only when the label view exists. registerWorkStatusListener picks
                        // it up and calls fetchWorkStatus(false), so a confirmed change is read
                        // back once more.
                        RxBus.getDefault().post(new EventAction("EventChangeWorkStatus"));
                    }
                } else {
                    onError(new TxException(result.getMessage()));
                }
            }
        });
    }

    /**
     * 显示工作状态切换对话框
     */
    private void showWorkStatusDialog() {
        // The array index is the status code: index 0 is offline and index 1 is online, matching
        // the 1 == workStatus test.
        final String[] workStatusNames = new String[]{"咨询离线", "咨询在线"};
        // workStatus preselects the current entry, so a cached 1 highlights "咨询在线".
        Dialog dialog = new AlertDialog.Builder(getActivity(), R.style.XUITheme_AlertDialog).setSingleChoiceItems(workStatusNames, workStatus, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen index is sent as a string; tapping "咨询在线" (which = 1) pushes "1". The
                // dialog closes at once, before the reply arrives.
                pushWorkStatus(String.valueOf(which), getActivity());
                dialog.dismiss();
            }
        }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
