/*
 * Drives one chat's message list and bottom bar. onCreateView reads the session id, the session
 * type and an optional anchor message from the arguments, builds the list panel and wires the
 * buttons. It also registers SDK observers for incoming and revoked messages and two RxBus
 * subscriptions, and onDestroyView undoes all of them. Sent messages go through send, which shows
 * them at once and then hands them to the SDK. The host switches among four bottom bars through
 * show, one visible at a time; note mode also gives text and image messages a check box.
 */
package com.alleno.prototype.module.session;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.alleno.prototype.R;
import com.alleno.prototype.module.message.HistoryMessageListPanelEx;
import com.alleno.prototype.module.message.model.ActionEvent;
import com.alleno.prototype.module.session.tools.BottomListCyyView;
import com.alleno.prototype.rxbus.model.EventAction;
import com.alleno.txutils.network.model.SessionResult;
import com.alleno.txutils.util.ToastHelper2;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.helper.MessageHelper;
import com.netease.nim.uikit.business.session.tools.DemoCache;
import com.netease.nim.uikit.utils.MessageDataEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import account.UserHelper;
import bus.RxBus;
import rx.subscriptions.CompositeSubscription;

/**
 * A chat's message list and input: sends text, a common phrase (picked from the phrase panel into
 * the input) or the user's location; shows what arrives for the session. A consultation that has
 * ended shows the leave-words button instead of the input, one without replies left the
 * give-replies button; in note mode a "生成备注" button replaces the input.
 */
public class MessageFragment extends Fragment {
    /**
     * Set from the arguments in onCreateView. The observers compare messages against it and
     * sessionType to ignore other chats.
     */
    protected String sessionId;
    protected SessionTypeEnum sessionType;
    /**
     * Set by the host before the fragment is added; it only carries the container id back for the
     * fragment transaction.
     */
    private int containerId;
    private HistoryMessageListPanelEx messageListPanel;
    private View inputPanel;
    private View byeWordsBtn;
    private View giveMsgBtn;
    private View markBtn;
    private EditText input;
    private FrameLayout phraseContainer;
    private BottomListCyyView phrasePanel;
    /**
     * True while in note mode. add checks it so that messages arriving in note mode also get a
     * box.
     */
    private boolean marking;
    /**
     * Holds both RxBus subscriptions so onDestroyView can drop them together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * The SDK reports batches for every session. Only messages that match both this chat's id and
     * its type are added, so a team and a person with the same id are never mixed.
     */
    private final Observer<List<IMMessage>> incoming = messages -> {
        for (IMMessage m : messages) {
            if (m.getSessionId().equals(sessionId) && m.getSessionType() == sessionType) add(m);
        }
        // What arrives in the chat being shown is read.
        if (isResumed()) NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
    };
    private final Observer<RevokeMsgNotification> revoked = notification -> {
        IMMessage m = notification.getMessage();
        // Revocations in other chats are ignored. For this chat the message leaves the list first,
        // then MessageHelper gets it with the account that revoked it.
        if (!m.getSessionId().equals(sessionId) || m.getSessionType() != sessionType) return;
        messageListPanel.remove(m);
        MessageHelper.getInstance().onRevokeMessage(m, notification.getRevokeAccount());
    };

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nim_message_fragment, container, false);
        Bundle args = requireArguments();
        sessionId = args.getString("account");
        // The host puts the type in (P2P in P2PMessageActivity). A missing anchor reaches the
        // panel as null.
        sessionType = (SessionTypeEnum) args.getSerializable("type");
        messageListPanel = new HistoryMessageListPanelEx(view.findViewById(R.id.messageListView), sessionId, sessionType,
                (IMMessage) args.getSerializable("anchor"));
        inputPanel = view.findViewById(R.id.ll_input);
        byeWordsBtn = view.findViewById(R.id.tv_bye_words);
        giveMsgBtn = view.findViewById(R.id.tv_give_msg);
        markBtn = view.findViewById(R.id.tv_make_note);
        input = view.findViewById(R.id.et_input);
        phraseContainer = view.findViewById(R.id.fl_phrase_panel);
        view.findViewById(R.id.tv_send).setOnClickListener(v -> sendText());
        view.findViewById(R.id.tv_phrase).setOnClickListener(v -> togglePhrases());
        // The provider calls back with longitude first, while createLocationMessage takes latitude
        // first, hence the swapped order.
        view.findViewById(R.id.tv_location).setOnClickListener(v -> NimUIKit.getLocationProvider().requestLocation(getActivity(),
                (longitude, latitude, address) -> send(MessageBuilder.createLocationMessage(sessionId, sessionType, latitude, longitude, address))));
        // These three buttons only post a fixed string on the default EventBus; what happens next
        // is up to its subscribers.
        markBtn.setOnClickListener(v -> EventBus.getDefault().post("IM_CHECK_DONE"));
        byeWordsBtn.setOnClickListener(v -> EventBus.getDefault().post("IM_LEAVE_WORDS"));
        giveMsgBtn.setOnClickListener(v -> EventBus.getDefault().post("IM_GIVE_TIMES"));
        // true starts observing. onDestroyView passes false with the same instances, which is why
        // the observers are kept as fields.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, true);
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(revoked, true);
        subscriptions.add(RxBus.getDefault().toObservable(EventAction.class).subscribe(action -> {
            // A phrase picked from the panel replaces the input text with the cursor at its end,
            // and the panel closes.
            if ("EventChangeCYYMessage".equals(action.id)) {
                input.setText((String) action.msg);
                input.setSelection(input.length());
                phraseContainer.setVisibility(View.GONE);
            }
        }));
        subscriptions.add(RxBus.getDefault().toObservable(ActionEvent.class).subscribe(event -> {
            // A change to the common phrases refreshes the panel only if it has been built.
            if ("CYY_change".equals(event.id) && phrasePanel != null) phrasePanel.updateList();
        }));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this chat as the current one in DemoCache on every resume.
        DemoCache.setSessionId(sessionId);
        DemoCache.setSessionTypeEnum(sessionType);
        // Resuming counts everything already in the chat as read; incoming does the same for later
        // arrivals while the fragment is resumed.
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
    }

    @Override
    public void onDestroyView() {
        // Undoes every registration made in onCreateView, so nothing calls into a view that is
        // gone.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, false);
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(revoked, false);
        // clear unsubscribes but leaves the composite usable, so a recreated view can add new
        // subscriptions to it.
        subscriptions.clear();
        super.onDestroyView();
    }

    public HistoryMessageListPanelEx getMessageListPanel() {
        return messageListPanel;
    }

    private void sendText() {
        // The text is trimmed, so whitespace-only input returns early, sends nothing and leaves
        // the input as it is.
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) return;
        input.setText("");
        send(MessageBuilder.createTextMessage(sessionId, sessionType, text));
    }

    /** Adds a message to the list; in note mode it shows an unticked box as the others do. */
    private void add(IMMessage message) {
        // The message is tagged before the panel shows it, so in note mode it appears with its
        // box.
        if (marking) markable(message);
        messageListPanel.add(message);
    }

    private static void markable(IMMessage m) {
        // Only text and image messages can be picked for a note; other messages are left
        // untouched.
        if (m.getMsgType() == MsgTypeEnum.text || m.getMsgType() == MsgTypeEnum.image) {
            Map<String, Object> ext = new HashMap<>();
            ext.put("isShowCheckBox", true);
            ext.put("isCheckBoxChecked", false);
            // This replaces the message's whole local extension map with just these two keys.
            m.setLocalExtension(ext);
        }
    }

    private void send(IMMessage message) {
        // The message appears in the list before the SDK answers. A failed send leaves it there
        // and only shows a toast.
        add(message);
        // The SDK gets the message after MessageDataEx.addExData. false is the SDK's resend flag,
        // marking this as a first send.
        NIMClient.getService(MsgService.class).sendMessage(MessageDataEx.addExData(message), false)
                .setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        // Any code but 200 counts as a failure.
                        if (code != 200) ToastHelper2.showShortToast("发送失败");
                    }
                });
    }

    private void togglePhrases() {
        if (phrasePanel == null) {
            // The panel is built once, on first open, and keyed by the first role's value, or by
            // null when the user has no roles.
            List<SessionResult.UserBean.RolesBean> roles = UserHelper.currentUser().getRoles();
            phrasePanel = new BottomListCyyView(getContext(), null, roles == null || roles.isEmpty() ? null : roles.get(0).getValue(), false);
            phraseContainer.addView(phrasePanel);
        }
        // Each press flips the panel between shown and hidden.
        phraseContainer.setVisibility(phraseContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** Keeps the newest message in sight while the input is open. */
    public void onInputPanelExpand() {
        messageListPanel.scrollToBottom();
    }

    /**
     * Leaves note mode (true: the input comes back) or enters it (false): text and image messages
     * show an unticked box and "生成备注" replaces the input.
     */
    public void toggleInputAndMark(boolean showInput) {
        // Entering note mode tags every message already in the adapter and redraws the list;
        // leaving it only brings the input bar back.
        marking = !showInput;
        if (marking) {
            for (IMMessage m : messageListPanel.getMsgAdapter().getData()) markable(m);
            messageListPanel.getMsgAdapter().notifyDataSetChanged();
        }
        show(showInput ? inputPanel : markBtn);
    }

    public void refreshMessageList() {
        messageListPanel.getMsgAdapter().notifyDataSetChanged();
    }

    public void showInputPanel() {
        show(inputPanel);
    }

    public void showByeWordsBtn() {
        show(byeWordsBtn);
    }

    /** The consultation's replies are used up: the doctor may give the patient more. */
    public void showGiveMsgBtn(String conversationId) {
        show(giveMsgBtn);
    }

    /** Shows one of the bottom bars and hides the others. */
    protected void show(View bar) {
        // Exactly one of the four bars is visible afterwards; a view that is none of them hides
        // all four.
        for (View v : new View[]{inputPanel, byeWordsBtn, giveMsgBtn, markBtn}) {
            v.setVisibility(v == bar ? View.VISIBLE : View.GONE);
        }
        // The phrase panel belongs to the input bar, so it closes whenever another bar takes over.
        if (bar != inputPanel) phraseContainer.setVisibility(View.GONE);
    }
}
