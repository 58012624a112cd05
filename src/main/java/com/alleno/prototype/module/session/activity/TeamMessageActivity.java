/*
 * Runs the team chat screen. It builds a TeamMessageFragment for the session and sets up a custom
 * title bar whose buttons and overflow menu depend on the team type and the session's section id.
 * For some patient sections it adds a three-tab layout that swaps the chat for two embedded web
 * pages. Session facts such as patient id, conversation id, section id, closed state, remaining
 * reply count and deadline come from MessageDataEx keyed by sessionId, and they drive the info
 * board, the bottom panel and the menu entries. onCreate registers the NIM message, team, member
 * and contact observers plus the EventBus and RxBus subscribers, and onDestroy releases them along
 * with the countdown timer.
 */
package com.alleno.prototype.module.session.activity;

import keyboard.KeyboardUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alleno.prototype.R;
import com.alleno.prototype.module.mdt.HybridWebFragment;
import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.alleno.prototype.module.message.HistoryMessageListPanelEx;
import com.alleno.prototype.module.message.activity.HistoryTeamMessageActivity;
import com.alleno.prototype.module.session.BaseMessageActivity;
import com.alleno.prototype.module.session.MessageFragment;
import com.alleno.prototype.module.session.TeamMessageFragment;
import com.alleno.prototype.module.session.model.CreateImaTextNote;
import com.alleno.prototype.module.session.view.PatientInfoBoardView;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.prototype.room.RoomDbApp;
import com.alleno.prototype.room.model.LocalData;
import com.alleno.prototype.widget.ConsultPopup;
import com.alleno.prototype.widget.EmergencyCallSender;
import com.alleno.prototype.widget.GiveTimesDialog;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.IMGroupExtraBean;
import com.alleno.txutils.util.DateTimeHelper;
import com.alleno.txutils.util.JsonHelper;
import com.alleno.txutils.util.MmkvUtils;
import com.alleno.txutils.util.ToastHelper2;
import com.alleno.txutils.widget.ActionPopupMenu;
import com.alleno.txutils.widget.DialogBuilder;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamMemberDataChangedObserver;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.session.tools.DemoCache;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.utils.MessageDataEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.api2.PhraseRequests;

import chat.ChatSettingsManager;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.logger.Logger2;

import rx.Subscription;

import rx.functions.Action1;

import bus.RxBus;

/**
 * 讨论组消息收发界面
 * <p/>
 */
public class TeamMessageActivity extends BaseMessageActivity {

    /**
     * Stays null until updateTeamInfo first runs, which happens from onResume via requestTeamInfo.
     * teamDataChangedObserver ignores every update while this is null, because it matches incoming
     * teams by this team's id.
     */
    private Team team;

    /**
     * Created once in fragment() and used by almost every other method, so any method that touches
     * it must run after the base class has obtained the fragment.
     */
    private TeamMessageFragment fragment;

    protected ImageView ivLeft;

    protected TextView tvLeft;

    protected ImageView ivRight;

    protected TextView tvRight;

    protected TextView tvTitle;

    protected LinearLayout rlTitle;

    protected ImageView ivRight2;

    protected TextView tvRight2;

    /**
     * Container of the three tabs (chat, patient detail, service management). It is made visible
     * only by showPatientTab.
     */
    private LinearLayout llPatientTab;

    private LinearLayout llTeamSession;

    private TextView tvTabPatientIM;

    private TextView tvTabPatientDetail;

    private TextView tvTabServiceManage;

    private FrameLayout llWVPatientDetail;

    private FrameLayout llWVServiceManage;

    /**
     * Index of the selected tab: 0 for chat, 1 for patient detail, 2 for service management. It
     * starts at 0 and is changed only by patientTabClickListener. onBackPressed reads it to decide
     * whether Back leaves the screen.
     */
    private int currentTab;

    /**
     * Created lazily the first time tab 1 is tapped and reused afterwards. Back and activity
     * results are forwarded to it only once it exists.
     */
    private HybridWebFragment fragDetail;

    /**
     * Created eagerly by initWebView when the patient tabs are shown, so for those sections it
     * exists before tab 2 is ever opened.
     */
    private HybridWebFragment fragManage;

    /**
     * Read from the "backToClass" extra in onCreate. When it is set, Back on the chat tab reopens
     * that activity instead of simply finishing.
     */
    private Class<? extends Activity> backToClass;

    private String patientId;

    /**
     * Identifies the server-side conversation. End, cancel, reopen, leave-word and gift requests
     * are all keyed by this id, not by sessionId.
     */
    private String conversationId;

    /**
     * Assigned at the very end of initCusTitleBar. The click listeners read this field only when
     * tapped, so they still receive the value even though they are created earlier.
     */
    private String patientName;

    private FrameLayout flTopTipBar;

    private View llChatInfoBoard;

    private TextView tvChatTips;

    private TextView tvChatLeftTime;

    /**
     * Written by both updateLeftMsgNum and showBottomMore, which read the closed state through two
     * different MessageDataEx getters. Whichever of the two ran last decides what initRightMenu
     * and hideBarRightCloseBtn see.
     */
    private boolean isBusinessClosed;

    private View llChatLeftTime;

    /**
     * Created at most once per activity by updateLeftMsgNum and cancelled in onDestroy. Because it
     * is non-null after the first schedule, later refreshes never start a second countdown.
     */
    private Timer timerLeftTime;

    /**
     * Set when the "IM_CHECK_TRUE" event turns on message multi-select. It is cleared by
     * createNote or by Back on the chat tab, and both paths also call hideIMCheckBox.
     */
    private boolean isCheckMode;

    /**
     * True when the screen was opened with the record tag extra. In that case the overflow menu
     * offers only history and note entries, and tvRight2 is hidden.
     */
    private boolean isFromH5Record;

    /**
     * Computed in fragment() from sessionId. Section checks in the title bar, menus, board and
     * bottom panel all compare against this string.
     */
    private String patientSectionId;

    /**
     * Held only so that registerCustomObserver(false) can unsubscribe it in onDestroy.
     */
    private Subscription subscriptionCustom;

    @Override
    protected boolean enableSensor() {
        return true;
    }

    /**
     * Called from onCreate after super.onCreate, so the layout from getContentViewId is expected
     * to be in place when the views are looked up.
     */
    protected void findViews() {
        initChatInfoBoard();
        initCusTitleBar();
    }

    @Override
    protected MessageFragment fragment() {
        // The record flag is detected here, before the fragment arguments are built, so the
        // fragment receives it as EXTRA_IS_RECORD.
        String recordTag = getIntent().getStringExtra("key_tag_im_recode");
        if (recordTag != null && recordTag.equals("tag_im_recode")) {
            isFromH5Record = true;
        }
        String isSign = getIntent().getStringExtra("sign");
        if (!TextUtils.isEmpty(isSign)) {
            // Writes a static field on HistoryMessageListPanelEx, so the value is shared
            // process-wide and survives this activity. An empty or missing extra leaves the
            // previous value in place.
            HistoryMessageListPanelEx.sign = isSign;
        }
        // Set here rather than in onCreate so it is ready when the fragment is created.
        // initCusTitleBar, the menus and the board logic all depend on it.
        patientSectionId = MessageDataEx.getSectionId(sessionId);
        // All of the intent extras are passed through to the fragment. The session type and the
        // record flag are added on top of them, and an empty Bundle is used when the intent has no
        // extras.
        Bundle arguments = getIntent().getExtras();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putSerializable("type", SessionTypeEnum.Team);
        arguments.putBoolean("EXTRA_IS_RECORD", isFromH5Record);
        fragment = new TeamMessageFragment();
        fragment.setArguments(arguments);
        // The fragment is attached to the message_fragment_container view. The patient-tab
        // listener hides and shows this same container when switching tabs.
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.im_team_session_activity;
    }

    @Override
    protected void initToolBar() {
        // Builds the base toolbar title and logo. The visible title text shown in the custom bar
        // is set separately in initCusTitleBar.
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "群聊";
        options.logoId = com.alleno.prototype.R.mipmap.read;
        setToolBar(R.id.toolbar, options);
    }

    /**
     * Asks for confirmation before cancelling the accepted consultation through cancelConversation.
     */
    private void cancelAccepts() {
        new DialogBuilder(this)
                .setTitle("取消确认")
                .setMessage("确定取消接诊吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, v) -> {
                    dialog.dismiss();
                    // Both boards are hidden as soon as the user confirms, before the server
                    // answers. The error callback only shows a toast and does not show them again.
                    llChatInfoBoard.setVisibility(View.GONE);
                    flTopTipBar.setVisibility(View.GONE);
                    PhraseRequests.cancelConversation(conversationId, new HttpCallback<HttpResultNew>() {
                        @Override
                        public void onError(TxException exception) {
                            ToastHelper2.showShortToast(exception.getDetailMessage());
                        }

                        @Override
                        public void onSuccess(HttpResultNew hrn) {
                            // A response code of 0 means success and its message is toasted. Any
                            // other code is routed through onError, so both outcomes produce
                            // exactly one toast.
                            if (hrn.getCode() == 0) {
                                ToastHelper2.showShortToast(hrn.getMessage());
                            } else {
                                onError(new TxException(hrn.getMessage()));
                            }
                        }
                    });
                })
                .show();
        // Runs right after the dialog is shown, not after the user confirms, so it fires even when
        // the user cancels.
        fragment.onInputPanelExpand();
    }

    /**
     * Binds the custom bar and the tab views, then sets the visibility of the right icon in
     * several passes, where each later pass overrides the earlier one. For example, a CUSTOM team
     * in section 5 first hides the icon as a patient team, then shows the tabs, and then
     * initRightMenu makes it visible again with the "more" image.
     */
    private void initCusTitleBar() {
        ivLeft = findViewById(R.id.iv_left);
        tvLeft = findViewById(R.id.tv_left);
        ivRight = findViewById(R.id.iv_right);
        tvRight = findViewById(R.id.tv_right);
        tvTitle = findViewById(R.id.tv_title);
        rlTitle = findViewById(R.id.rl_title);
        ivRight2 = findViewById(R.id.iv_right2);
        tvRight2 = findViewById(R.id.tv_right2);
        llPatientTab = findViewById(R.id.ll_patient_tab);
        llTeamSession = findViewById(R.id.ll_team_session);
        tvTabPatientIM = findViewById(R.id.tv_tab_im);
        tvTabPatientDetail = findViewById(R.id.tv_tab_patient_detail);
        tvTabServiceManage = findViewById(R.id.tv_tab_service_manage);
        llWVPatientDetail = findViewById(R.id.ll_patient_detail);
        llWVServiceManage = findViewById(R.id.ll_patient_service_manage);
        // The info board field is declared further down the class but is assigned only here.
        // updateLeftMsgNum and showBottomMore call it afterwards and rely on this assignment.
        layoutPatientInfoBoard = findViewById(R.id.layout_patient_info_board);
        tvTitle.setText(UserInfoHelper.getTeamTitle(sessionId));
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivRight.setImageResource(R.drawable.ic_group_icon);
        // The tag records which image the icon shows, and the click listener below acts only when
        // the tag equals the group icon. initRightMenu later replaces the listener entirely rather
        // than changing the tag.
        ivRight.setTag(R.drawable.ic_group_icon);
        ivRight.setVisibility(MessageDataEx.isMyTeam(sessionId) ? View.VISIBLE : View.GONE);
        // 患者讨论组
        if (MessageDataEx.isPatientTeam(sessionId)) {
            ivRight.setVisibility(View.GONE);
            String slotId = MessageDataEx.getSectionId(sessionId);
            // Only sections 9, 19 and 10 show the patient info board. For every other section it
            // is hidden, and showBottomMore repeats this same test on every resume.
            if (TextUtils.equals("9", slotId) || TextUtils.equals("19", slotId) || TextUtils.equals("10", slotId)) {
                layoutPatientInfoBoard.show(sessionId);
            } else {
                layoutPatientInfoBoard.hide();
            }
        } else {
            ivRight.setVisibility(View.VISIBLE);
        }
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is unboxed from Integer. It was set just above, so the cast holds while
                // this listener is in use.
                if ((Integer) v.getTag() == R.drawable.ic_group_icon) {
                    // 点击群组图标，进入群组信息界面
                    Team team = NimUIKit.getTeamProvider().getTeamById(sessionId);
                    if (team != null && team.isMyTeam()) {
                        NimUIKit.startTeamInfo(TeamMessageActivity.this, sessionId);
                    } else {
                        ToastHelper.showToast(TeamMessageActivity.this, R.string.team_invalid_tip);
                    }
                }
            }
        });
        patientId = MessageDataEx.getPatientId(sessionId);
        conversationId = MessageDataEx.getConversationId(sessionId);
        String mTeamType = MessageDataEx.getTeamType(sessionId);
        // Team type overrides the earlier choice. COMMON always shows the icon. CUSTOM teams are
        // split by section id, and any other type keeps whatever the patient-team check decided.
        if (TextUtils.equals("COMMON", mTeamType)) {
            ivRight.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("CUSTOM", mTeamType)) {
            // Sections 8 and 12 get the overflow menu without the patient tabs. Sections 5, 11 and
            // 6 get both the tabs and the overflow menu.
            if (TextUtils.equals(patientSectionId, "8") || TextUtils.equals(patientSectionId, "12")) {
                ivRight.setVisibility(View.GONE);
                ivRight2.setVisibility(View.GONE);
                tvRight2.setVisibility(View.GONE);
                initRightMenu();
            } else if (TextUtils.equals(patientSectionId, "5") || TextUtils.equals(patientSectionId, "11") || TextUtils.equals(patientSectionId, "6")) {
                ivRight.setVisibility(View.GONE);
                ivRight2.setVisibility(View.GONE);
                showPatientTab();
                initRightMenu();
            } else {
                // 会话类型为 chronic 时显示右侧按钮
                ChatSettingsManager.getInstance().queryConversationType(this, sessionId, false, type -> {
                    if (TextUtils.equals(type, "chronic")) {
                        ivRight.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen by the button's current label, so any code that changes
                // tvRight's text also changes what a tap does. A label that matches none of the
                // four branches does nothing.
                if (tvRight.getText().toString().equals("备注")) {
                    MDTWebActivity.start(TeamMessageActivity.this, new HybridActivityParams()
                            .setUrl(String.format("https://hospital.example:28081/front/ehospital-doctor/#/remark?patient_id=%s&patient_name=%s", patientId, patientName)));
                } else if (tvRight.getText().toString().equals("既往")) {
                    // 既往史
                    if (fragDetail != null) {
                        fragDetail.confirmOptionMenuClick();
                    }
                } else if (tvRight.getText().toString().equals("结束")) {
                    showCloseDialog();
                } else if (tvRight.getText().toString().equals("漫游记录")) {
                    // 查看历史消息
                    HistoryTeamMessageActivity.start(TeamMessageActivity.this, sessionId, null, TeamMessageActivity.class, null);
                }
            }
        });
        tvRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same label dispatch as tvRight, but only the note and end labels are recognised
                // here.
                if (tvRight2.getText().toString().equals("备注")) {
                    MDTWebActivity.start(TeamMessageActivity.this, new HybridActivityParams()
                            .setUrl(String.format("https://hospital.example:28081/front/ehospital-doctor/#/remark?patient_id=%s&patient_name=%s", patientId, patientName)));
                } else if (tvRight2.getText().toString().equals("结束")) {
                    showCloseDialog();
                }
            }
        });

        patientName = MessageDataEx.getPatientName(sessionId);
    }

    private void initChatInfoBoard() {
        // These views are fetched through the base class helper findView rather than findViewById.
        // The countdown and the tab switching later toggle their visibility.
        flTopTipBar = findView(R.id.fl_top_tip_bar);
        llChatInfoBoard = findView(R.id.ll_chat_info_board);
        tvChatTips = findView(R.id.tv_chat_tips);
        tvChatLeftTime = findView(R.id.tv_chat_left_time);
        llChatLeftTime = findView(R.id.ll_chat_left_time);
    }

    private void initRightMenu() {
        // Turns the right icon into a "more" button and replaces the group-info listener set in
        // initCusTitleBar.
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.mipmap.ic_bar_more);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close entry's label changes for section 5 only. showCloseDialog applies the
                // same section-5 rule to its title.
                String closeLable = "结束咨询";
                if (TextUtils.equals(patientSectionId, "5")) {
                    closeLable = "结束复诊";
                }
                // Three menus are built in priority order: record mode first, then a closed
                // conversation, then an active one. For example, section 8 while active gets close
                // and cancel but no note, while section 6 gets close, cancel and note.
                if (isFromH5Record) {
                    List<ActionPopupMenu.ActionItem> actions = new ArrayList<>();
                    actions.add(new ActionPopupMenu.ActionItem(R.mipmap.ic_small_record, "漫游记录", "record"));
                    if (!TextUtils.equals(patientSectionId, "8")) {
                        actions.add(new ActionPopupMenu.ActionItem(R.mipmap.ic_small_note, "备注", "note"));
                    }
                    ActionPopupMenu popupMenu = new ActionPopupMenu(TeamMessageActivity.this, actions, (v, position) -> {
                        // Each entry carries a string tag, and the listener switches on the tag of
                        // the tapped position rather than on the position itself, so the order of
                        // the entries can change without breaking the dispatch.
                        String tag = actions.get(position).tag;
                        switch (tag) {
                            case "record":
                                // 查看历史消息
                                HistoryTeamMessageActivity.start(TeamMessageActivity.this, sessionId, null, TeamMessageActivity.class, null);
                                break;
                            case "note":
                                // 备注
                                MDTWebActivity.start(TeamMessageActivity.this, new HybridActivityParams()
                                        .setUrl(String.format("https://hospital.example:28081/front/ehospital-doctor/#/remark?patient_id=%s&patient_name=%s", patientId, patientName)));
                                break;
                        }
                    });
                    popupMenu.showPopupWindow(ivRight);
                } else if (isBusinessClosed) {
                    // 已经结束的对话
                    List<ActionPopupMenu.ActionItem> actions = new ArrayList<>();
                    // Section 8 never gets the note entry in any of the three menus. A closed
                    // conversation that is not eligible for restart in section 8 therefore shows
                    // an empty menu.
                    if (!TextUtils.equals(patientSectionId, "8")) {
                        actions.add(new ActionPopupMenu.ActionItem(R.mipmap.ic_small_note, "备注", "note"));
                    }
                    // The reopen entry appears only when MessageDataEx reports that this session
                    // may be restarted.
                    if (MessageDataEx.isConversationRestart(sessionId)) {
                        actions.add(new ActionPopupMenu.ActionItem(R.mipmap.ic_restart, "重新打开会话", "restart"));
                    }
                    ActionPopupMenu popupMenu = new ActionPopupMenu(TeamMessageActivity.this, actions, (v, position) -> {
                        String tag = actions.get(position).tag;
                        switch (tag) {
                            case "note":
                                MDTWebActivity.start(TeamMessageActivity.this, new HybridActivityParams()
                                        .setUrl(String.format("https://hospital.example:28081/front/ehospital-doctor/#/remark?patient_id=%s&patient_name=%s", patientId, patientName)));
                                break;
                            case "restart":
                                // 重新打开会话
                                restartConversation();
                                break;
                        }
                    });
                    popupMenu.showPopupWindow(ivRight);
                } else {
                    // 取消接诊 结束咨询 备注
                    List<ActionPopupMenu.ActionItem> actions = new ArrayList<>();
                    actions.add(new ActionPopupMenu.ActionItem(R.mipmap.ic_close_conversation, closeLable, "close"));
                    // Cancelling the consultation is offered only for sections 6, 5, 8 and 11. The
                    // close entry is always present in the active menu.
                    if (TextUtils.equals(patientSectionId, "6") || TextUtils.equals(patientSectionId, "5") || TextUtils.equals(patientSectionId, "8") || TextUtils.equals(patientSectionId, "11")) {
                        actions.add(new ActionPopupMenu.ActionItem(R.mipmap.ic_cancle, "取消接诊", "cancel"));
                    }
                    if (!TextUtils.equals(patientSectionId, "8")) {
                        actions.add(new ActionPopupMenu.ActionItem(R.mipmap.ic_small_note, "备注", "note"));
                    }
                    ActionPopupMenu popupMenu = new ActionPopupMenu(TeamMessageActivity.this, actions, (v, position) -> {
                        String tag = actions.get(position).tag;
                        switch (tag) {
                            case "close":
                                showCloseDialog();
                                break;
                            case "cancel":
                                cancelAccepts();
                                break;
                            case "note":
                                MDTWebActivity.start(TeamMessageActivity.this, new HybridActivityParams()
                                        .setUrl(String.format("https://hospital.example:28081/front/ehospital-doctor/#/remark?patient_id=%s&patient_name=%s", patientId, patientName)));
                                break;
                        }
                    });
                    popupMenu.showPopupWindow(ivRight);
                }
            }
        });
    }

    private void initWebView() {
        // The service-management page is built from the patient id and section id and is shown
        // without its own title bar. It replaces whatever is already in the
        // ll_patient_service_manage container.
        String url = String.format("https://hospital.example:28081/front/ehospital-doctor/#/serviceManage?patient_id=%s&section_id=%s", patientId, patientSectionId);
        fragManage = HybridWebFragment.newInstance(new HybridActivityParams().setUrl(url).setHasTitleBar(false));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ll_patient_service_manage, fragManage)
                .commit();
    }

    /**
     * ************************************ 启动与初始化 **********************************************
     */

    public static void start(Context context, String sessionId,
                             SessionCustomization customization, Class<? extends Activity> clazz, IMMessage anchor) {
        // The team and its extra data are resolved before the screen is launched. A null team
        // shows a network toast and starts nothing, so callers get no activity in that case.
        MessageDataEx.getIMGroupExtraAsync(sessionId, (Team team, IMGroupExtraBean imTeamExtra, int code, String message) -> {
            if (team != null) {
                Intent intent = new Intent();
                intent.putExtra("account", sessionId);
                intent.putExtra("customization", customization);
                intent.putExtra("backToClass", clazz);
                // The anchor is added only when one is given, so without it the extra is simply
                // absent.
                if (anchor != null) {
                    intent.putExtra("anchor", anchor);
                }
                intent.setClass(context, TeamMessageActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an instance already on top receives onNewIntent
                // instead of a new screen being created. onNewIntent then re-runs
                // initCustomServerInfo.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            } else {
                ToastHelper2.showShortToast("网络异常，暂无法获取该会话信息");
            }
        });
    }

    @Override
    protected void onResume() {
        // Every return to the screen refreshes the team, records this session as the current chat
        // target in MMKV, and recomputes the bottom panel and the reply-count board.
        super.onResume();
        // May finish the activity if the team can be found neither locally nor from the server.
        requestTeamInfo();
        MmkvUtils.putSharedData(this, "current_im_target_id", sessionId);
        showBottomMore();
        updateLeftMsgNum();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both embedded web fragments receive every result, because the activity cannot tell which
        // page started the request.
        if (fragDetail != null) {
            fragDetail.onActivityResult(requestCode, resultCode, data);
        }
        if (fragManage != null) {
            fragManage.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (fragDetail != null) {
            // The detail web page gets the first chance to go back through its own history, and
            // only an unhandled Back reaches the code below.
            if (fragDetail.goBackIfPossible()) {
                //被webview消费
                return;
            }
        }
        // super.onBackPressed runs before the tab handling below, except in check mode on tab 0,
        // which Back only leaves. Only tab 0 has extra handling; tabs 1 and 2 do nothing more.
        if (currentTab != 0 || !isCheckMode) {
            super.onBackPressed();
        }
        // The keyboard is hidden on every Back that is not consumed by the web page, whatever the
        // tab.
        KeyboardUtil.hideKeyboard(this);
        switch (currentTab) {
            case 0:
                // With backToClass set, Back on the chat tab opens that screen, reusing it if it
                // is already in the stack, and then finishes this one, even while check mode is
                // on.
                if (backToClass != null) {
                    // 返回到指定页面
                    Intent intent = new Intent();
                    intent.setClass(this, backToClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } else if (isCheckMode) {
                    isCheckMode = false;
                    hideIMCheckBox();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        // Runs on first creation and again from onNewIntent, so the role-based value it stores
        // always follows the latest launch.
        initCustomServerInfo();

        // Unchecked cast of the Serializable extra. It yields null when the extra is absent.
        backToClass = (Class<? extends Activity>) getIntent().getSerializableExtra("backToClass");

        // 注册群信息、群成员变化监听
        registerTeamUpdateObserver(true);
        registerCustomObserver(true);
        //注册EventBus
        EventBus.getDefault().register(TeamMessageActivity.this);
        registerObservers(true);
        // Stores the session type in a static cache shared with the UI kit.
        DemoCache.setSessionTypeEnum(SessionTypeEnum.Team);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release mirrors the registration done in onCreate.
        registerTeamUpdateObserver(false);
        registerCustomObserver(false);
        registerObservers(false);
        EventBus.getDefault().unregister(TeamMessageActivity.this);
        // Stops the once-per-second countdown, which would otherwise keep posting UI updates after
        // the screen is gone.
        if (timerLeftTime != null) {
            timerLeftTime.cancel();
        }
    }

    private void updateLeftMsgNum() {
        // Sections 9, 19 and 10 hand everything to the patient info board and skip the reply-count
        // and deadline logic entirely.
        if (TextUtils.equals(patientSectionId, "9") || TextUtils.equals(patientSectionId, "19") || TextUtils.equals(patientSectionId, "10")) {
            layoutPatientInfoBoard.refreshPage();
        } else {
            if (MessageDataEx.isPatientTeam(sessionId)) {
                // The closed state is refreshed from MessageDataEx on each call, and this field is
                // what the overflow menu later reads.
                isBusinessClosed = MessageDataEx.isConversationClosed(sessionId);
                if (isBusinessClosed) {
                    // 结束后的对话不显示底部信息提示栏
                    llChatInfoBoard.setVisibility(View.GONE);
                } else {
                    if (MessageDataEx.getLeftMsgCountShow(sessionId)) {
                        // The remaining-reply text is shown only for sections 11, 6, 5 and 12. For
                        // other sections the board's visibility is decided by the deadline logic
                        // below.
                        if (TextUtils.equals(patientSectionId, "11") || TextUtils.equals(patientSectionId, "6") || TextUtils.equals(patientSectionId, "5") || TextUtils.equals(patientSectionId, "12")) {
                            int leftMsgCount = MessageDataEx.getLeftMsgCount(sessionId);
                            String leftNumType = MessageDataEx.getCustomLeftNumType(sessionId);
                            // "custom" shows the doctor's remaining replies and "patient" shows
                            // the patient's. For example, a count of 3 with type patient gives the
                            // patient-side text with 3 filled in. Any other type leaves the board
                            // as it was.
                            if (TextUtils.equals(leftNumType, "custom")) {
                                // 医生剩余
                                llChatInfoBoard.setVisibility(View.VISIBLE);
                                tvChatTips.setVisibility(View.VISIBLE);
                                tvChatTips.setText(String.format("医生剩余%d次回复", leftMsgCount));
                            } else if (TextUtils.equals(leftNumType, "patient")) {
                                // 患者剩余
                                llChatInfoBoard.setVisibility(View.VISIBLE);
                                tvChatTips.setVisibility(View.VISIBLE);
                                tvChatTips.setText(String.format("患者剩余%d次回复", leftMsgCount));
                            }
                        }
                        // 不需要显示剩余回复
                    } else {
                        llChatInfoBoard.setVisibility(View.GONE);
                    }
                    // An empty deadline hides the countdown row. For section 8 it also hides the
                    // whole board, because section 8 has no reply-count text to show.
                    String maxTime = MessageDataEx.getMaxTime(sessionId);
                    if (TextUtils.isEmpty(maxTime)) {
                        llChatLeftTime.setVisibility(View.GONE);
                        if (TextUtils.equals(patientSectionId, "8")) {
                            llChatInfoBoard.setVisibility(View.GONE);
                        }
                    } else {
                        // The deadline captured here is fixed for the life of the timer. Later
                        // calls, such as after a gift or a team update, cannot change it because
                        // this branch is skipped once the timer exists.
                        if (timerLeftTime == null) {
                            timerLeftTime = new Timer();
                            // The task runs immediately and then every 1000 ms on the Timer
                            // thread. Formatting happens there, and only the view changes are
                            // posted to the UI thread.
                            timerLeftTime.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    String timeHMS = DateTimeHelper.formatRemainingTime(maxTime);
                                    runOnUiThread(() -> {
                                        if (llChatLeftTime != null) {
                                            llChatInfoBoard.setVisibility(View.VISIBLE);
                                            llChatLeftTime.setVisibility(View.VISIBLE);
                                            tvChatLeftTime.setText(timeHMS);
                                            // On each tick the board is re-shown first. If the
                                            // conversation is now closed, it is hidden again and
                                            // showBottomMore switches the bottom area to the
                                            // closed state.
                                            if (llChatInfoBoard.isShown() && MessageDataEx.isConversationClosed(sessionId)) {
                                                llChatInfoBoard.setVisibility(View.GONE);
                                                showBottomMore();
                                            }
                                        }
                                    });
                                }
                            }, 0, 1000);
                        }
                    }
                }
            } else {
                // Non-patient teams never show the board.
                llChatInfoBoard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Delivered on the main thread, so the fragment and popups can be touched directly. Strings
     * that match none of the checks are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(String event) {
        if (event == null)
            return;

        // 多选
        if (event.equals("IM_CHECK_TRUE")) {
            // Enters multi-select. The input area is toggled off until hideIMCheckBox toggles it
            // back on.
            isCheckMode = true;
            fragment.toggleInputAndMark(false);
        }//生成备注
        else if (event.equals("IM_CHECK_DONE")) {
            createNote();
        } else if (event.equals("IM_LEAVE_WORDS") || event.equals("IM_GIVE_TIMES")) {
            // Maps "IM_GIVE_TIMES" to what = 1 and "IM_LEAVE_WORDS" to what = 0 for popupHandler,
            // which then builds the matching popup.
            popupHandler.sendEmptyMessage(event.equals("IM_GIVE_TIMES") ? 1 : 0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initCustomServerInfo();
    }

    private void initCustomServerInfo() {
        // The role type defaults to an empty string. For either of the two matching roles, the
        // triage label is stored under the sessionId key. Other roles leave any earlier value
        // untouched.
        String targetRoleType = (String) MmkvUtils.getSharedData(this, "targetUserRoleType", "");
        if (TextUtils.equals("分诊", targetRoleType) || TextUtils.equals("全科", targetRoleType)) {
            MmkvUtils.putSharedData(this, sessionId, "分诊");
        }
    }

    private void createNote() {
        // Without an adapter there is nothing selected, so no note is created and check mode stays
        // on.
        if (fragment.getMessageListPanel().getMsgAdapter() == null)
            return;

        List<IMMessage> items = fragment.getMessageListPanel().getMsgAdapter().getData();

        List<String> contents = new ArrayList<>();
        List<String> images = new ArrayList<>();

        // Only text and image messages are considered. Each one must carry a Boolean under
        // isCheckBoxChecked in its local extension, since the value is unboxed directly.
        for (IMMessage msg : items) {
            if (msg.getMsgType() == MsgTypeEnum.text) {
                if ((boolean) msg.getLocalExtension().get("isCheckBoxChecked")) {
                    // A text line is the sender's nickname, a full-width colon and the content,
                    // kept in message order.
                    contents.add(msg.getFromNick() + "：" + msg.getContent());
                }
            } else if (msg.getMsgType() == MsgTypeEnum.image) {
                if ((boolean) msg.getLocalExtension().get("isCheckBoxChecked")) {
                    MsgAttachment attachment = msg.getAttachment();
                    if (attachment instanceof ImageAttachment) {
                        // Only image messages whose attachment is an ImageAttachment contribute a
                        // URL. Any other attachment is skipped even when it is checked.
                        images.add(((ImageAttachment) attachment).getUrl());
                    }
                }
            }
        }

        CreateImaTextNote createImaTextNote = new CreateImaTextNote();
        createImaTextNote.setContents(contents);
        createImaTextNote.setImages(images);

        String noteJson = JsonHelper.toJson(createImaTextNote);
        Logger2.log(noteJson);

        // The selected content is stored as JSON under the key "output" in the local Room table
        // before the remark page opens with pictext=true, so the page can read it from there.
        RoomDbApp.Companion.getInstance().localDataDao().insert(new LocalData("output", noteJson));
        MDTWebActivity.start(this, new HybridActivityParams()
                .setUrl(String.format("https://hospital.example:28081/front/ehospital-doctor/#/remark?patient_id=%s&patient_name=%s&pictext=true", patientId, patientName)));

        // Check mode is left only after the note page has been launched.
        isCheckMode = false;
        hideIMCheckBox();
    }

    private void hideIMCheckBox() {
        if (fragment.getMessageListPanel().getMsgAdapter() == null)
            return;

        List<IMMessage> items = fragment.getMessageListPanel().getMsgAdapter().getData();

        for (IMMessage msg : items) {
            if (msg.getMsgType() == MsgTypeEnum.text || msg.getMsgType() == MsgTypeEnum.image) {
                // A fresh map with both flags set to false is applied, and every text and image
                // message gets this new map.
                Map<String, Object> local_ext = new HashMap<>();
                local_ext.put("isShowCheckBox", false);
                local_ext.put("isCheckBoxChecked", false);
                msg.setLocalExtension(local_ext);
            }
        }

        // A full refresh is needed because every text and image row may have changed its checkbox
        // state.
        fragment.getMessageListPanel().getMsgAdapter().notifyDataSetChanged();
        fragment.toggleInputAndMark(true);
    }

    /**
     * ************************* 群消息通知观察者 ****************************
     */

    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // Only the first message of each batch is examined. A batch whose first message
            // belongs to another session is ignored as a whole.
            if (messages == null || messages.isEmpty()) {
                return;
            }

            IMMessage msg = messages.get(0);

            String sid = msg.getSessionId();
            if (!sid.equals(sessionId)) {
                return;
            }

            // 群资料更新通知
            if (msg.getMsgType() == MsgTypeEnum.notification) {
                // The attachment is cast directly because notification messages carry a
                // NotificationAttachment. Only team updates trigger a refresh, since the bottom
                // panel and the reply count come from team data.
                if (((NotificationAttachment) msg.getAttachment()).getType().equals(NotificationType.UpdateTeam)) {
                    // 更新底部菜单
                    showBottomMore();
                    // 更新剩余次数
                    updateLeftMsgNum();
                }
            }
        }
    };

    private void registerObservers(boolean register) {
        // The same observer instance must be passed for both registration and removal, which is
        // why it is kept as a field.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, register);
    }

    private void registerCustomObserver(boolean register) {
        if (register) {
            subscriptionCustom = RxBus.getInstance().toObservable(IMMessage.class).subscribe(new Action1<IMMessage>() {
                @Override
                public void call(IMMessage message) {
                }
            });
        } else {
            // Unsubscribing is guarded so that a destroy without a prior subscription, or a second
            // unsubscribe, is skipped.
            if (subscriptionCustom != null && !subscriptionCustom.isUnsubscribed()) {
                subscriptionCustom.unsubscribe();
            }
        }
    }

    /**
     * 群资料变动通知和群成员变化
     */
    private void registerTeamUpdateObserver(boolean register) {
        if (register) {
            // Registers team data, team member and contact observers together. The false branch
            // removes exactly these three instances.
            NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataChangedObserver, true);
            NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberDataChangedObserver, true);
            NimUIKit.getContactChangedObservable().registerObserver(friendDataChangedObserver, true);
        } else {
            NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataChangedObserver, false);
            NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberDataChangedObserver, false);
            NimUIKit.getContactChangedObservable().registerObserver(friendDataChangedObserver, false);
        }
    }

    TeamDataChangedObserver teamDataChangedObserver = new TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            // Updates are ignored until this screen has loaded its own team, because matching is
            // done by id.
            if (team == null) {
                return;
            }

            for (Team t : teams) {
                // Stops at the first team with this screen's id. Other teams in the batch are
                // irrelevant here.
                if (t.getId().equals(team.getId())) {
                    updateTeamInfo(t);
                    break;
                }
            }
        }

        @Override
        public void onRemoveTeam(Team team) {
            if (team == null || TeamMessageActivity.this.team == null) {
                return;
            }

            // The removed team is still passed to updateTeamInfo, so the title shows its last
            // known name and member count.
            if (team.getId().equals(TeamMessageActivity.this.team.getId())) {
                updateTeamInfo(team);
            }
        }
    };

    private void updateTeamInfo(final Team team) {
        if (team == null) {
            return;
        }

        // Both the field and the fragment receive the same instance, so the fragment's team stays
        // in step with the activity.
        this.team = team;
        fragment.setTeam(this.team);

        // The title is the team name followed by the member count in parentheses. For example,
        // name A with 5 members becomes "A(5人)".
        setTitle(this.team == null ? sessionId : this.team.getName() + "(" + this.team.getMemberCount() + "人)");
    }

    TeamMemberDataChangedObserver teamMemberDataChangedObserver = new TeamMemberDataChangedObserver() {

        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {
            // Member changes can alter the names and avatars shown on messages, so the message
            // list is redrawn.
            fragment.refreshMessageList();
        }

        @Override
        public void onRemoveTeamMember(List<TeamMember> member) {
        }
    };

    ContactChangedObserver friendDataChangedObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            // Each contact event, whether add, delete or blacklist change, redraws the list so
            // sender names and states stay current.
            fragment.refreshMessageList();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            fragment.refreshMessageList();
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            fragment.refreshMessageList();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            fragment.refreshMessageList();
        }
    };


    /**
     * ---------------------------- 请求群信息 -------------------------------
     */

    private void requestTeamInfo() {
        // The local team cache is tried first. A network fetch happens only when the cache has no
        // entry.
        Team t = NimUIKit.getTeamProvider().getTeamById(sessionId);
        if (t != null) {
            updateTeamInfo(t);
        } else {
            // 本地没有群信息时，从网络获取
            NimUIKit.getTeamProvider().fetchTeamById(sessionId, new SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team result, int code) {
                    // A successful callback with a null team is still treated as a failure.
                    if (success && result != null) {
                        updateTeamInfo(result);
                    } else {
                        onRequestTeamInfoFailed();
                    }
                }
            });
        }
    }

    private void onRequestTeamInfoFailed() {
        ToastHelper.showToast(TeamMessageActivity.this, "获取群组信息失败!");
        // The screen closes after the toast, since it cannot run without its team.
        finish();
    }

    private void restartConversation() {
        PhraseRequests.reopenConversation(conversationId, new HttpCallback<HttpResultNew>() {
            @Override
            public void onError(TxException exception) {
                ToastHelper2.showShortToast(exception.getDetailMessage());
            }

            @Override
            public void onSuccess(HttpResultNew hrn) {
                // Follows the same convention as the other server calls: code 0 toasts the server
                // message, and any other code goes through onError.
                if (hrn.getCode() == 0) {
                    ToastHelper2.showShortToast(hrn.getMessage());
                } else {
                    onError(new TxException(hrn.getMessage()));
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler popupHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 留言
                    ConsultPopup leaveWordsPopup = new ConsultPopup(TeamMessageActivity.this, 1);
                    leaveWordsPopup.setOnLeaveWordsClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MDTWebActivity.start(TeamMessageActivity.this, new HybridActivityParams()
                                    .setUrl(String.format("https://hospital.example:28081/front/ehospital-doctor/#/leaveWord?conversation_id=%s&patient_name=%s", conversationId, patientName)));
                        }
                    });
                    leaveWordsPopup.show();
                    break;
                case 1:
                    // 赠送咨询次数
                    ConsultPopup giveTimesPopup = new ConsultPopup(TeamMessageActivity.this, 2);
                    giveTimesPopup.setOnGiveTimesClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GiveTimesDialog giveTimesDialog = new GiveTimesDialog(TeamMessageActivity.this);
                            giveTimesDialog.setListener(new GiveTimesDialog.GiveTimesListener() {
                                @Override
                                public void onClickCancel(GiveTimesDialog dialog, View view) {
                                }

                                @Override
                                public void onClickConfirm(GiveTimesDialog dialog, View view, int times) {
                                    // 传递times数值到接口
                                    giveTimesPopup.dismiss();
                                    giveMsgToPatient(conversationId, String.valueOf(times));
                                }
                            });
                            giveTimesDialog.show();
                        }
                    });
                    giveTimesPopup.show();
                    break;
            }
        }
    };

    private void giveMsgToPatient(String conversationId, String count) {
        EmergencyCallSender.giveMsgCount(conversationId, count, new HttpCallback<HttpResultNew>() {
            @Override
            public void onError(TxException exception) {
                // Every failure, including a nonzero response code, shows the same fixed failure
                // toast rather than the server's message.
                ToastHelper2.showShortToast("赠送失败");
            }

            @Override
            public void onSuccess(HttpResultNew hrn) {
                if (hrn.getCode() == 0) {
                    ToastHelper2.showShortToast("赠送成功");
                    // After a successful gift the board is recomputed so the new remaining count
                    // appears.
                    updateLeftMsgNum();
                } else {
                    onError(new TxException(hrn));
                }
            }
        });
    }

    /**
     * --------------------- 展示业务按钮 ------------------------
     */
    private PatientInfoBoardView layoutPatientInfoBoard;

    private void showBottomMore() {
        // Only patient teams change the bottom area. Other teams keep whatever the fragment shows.
        if (MessageDataEx.isPatientTeam(sessionId)) {
            // A closed conversation hides the end buttons and shows the closing-words button,
            // taking priority over the reply-count check.
            isBusinessClosed = MessageDataEx.getConversationIsEnd(sessionId);
            if (isBusinessClosed) {
                showEndByeWordsDialog();
            } else {
                boolean isShow = MessageDataEx.getLeftMsgCountShow(sessionId);
                boolean isLeftMsgZero = MessageDataEx.getLeftMsgCount(sessionId) == 0;
                // The gift button replaces the input only when the count is shown, none are left,
                // and the section is 11, 6, 12 or 5. For example, a count of 0 in section 11 shows
                // the gift button, while a count of 0 in section 9 keeps the input panel.
                if (isShow && isLeftMsgZero && (TextUtils.equals(patientSectionId, "11") || TextUtils.equals(patientSectionId, "6") || TextUtils.equals(patientSectionId, "12") || TextUtils.equals(patientSectionId, "5"))) {
                    showGiveTimesDialog();
                } else {
                    fragment.showInputPanel();
                }
            }
            if (isFromH5Record) {
                tvRight2.setVisibility(View.GONE);
            }
            // The board rule from initCusTitleBar is re-applied on every refresh, so a section
            // change reported by MessageDataEx is picked up.
            String slotId = MessageDataEx.getSectionId(sessionId);
            if (TextUtils.equals("9", slotId) || TextUtils.equals("19", slotId) || TextUtils.equals("10", slotId)) {
                layoutPatientInfoBoard.show(sessionId);
            } else {
                layoutPatientInfoBoard.hide();
            }
            fragment.onInputPanelExpand();
        }
    }

    private void showCloseDialog() {
        DialogBuilder dialogBuilder = new DialogBuilder(TeamMessageActivity.this)
                .setTitle(TextUtils.equals(patientSectionId, "5") ? "确定结束本次复诊吗" : "确定结束本次咨询吗");
        if (TextUtils.equals(patientSectionId, "5")) {
        }
        dialogBuilder.setMessage("结束后患者将无法向您提问")
                .setNegativeButton("取消", new DialogBuilder.DialogClickListener() {
                    @Override
                    public void onClick(DialogBuilder dialog, View view) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确认", new DialogBuilder.DialogClickListener() {
                    @Override
                    public void onClick(DialogBuilder dialog, View view) {
                        dialog.dismiss();
                        // The info board is hidden as soon as the user confirms, before the end
                        // request returns.
                        llChatInfoBoard.setVisibility(View.GONE);
                        PhraseRequests.endConversation(conversationId, new HttpCallback<HttpResultNew>() {
                            @Override
                            public void onError(TxException exception) {
                                ToastHelper2.showShortToast(exception.getDetailMessage());
                            }

                            @Override
                            public void onSuccess(HttpResultNew hrn) {
                                // Code 0 shows a fixed success toast. Any other code is turned
                                // into an error showing the server message.
                                if (hrn.getCode() == 0) {
                                    ToastHelper2.showShortToast("结束成功");
                                } else {
                                    onError(new TxException(hrn.getMessage()));
                                }
                            }
                        });
                    }
                }).show();
        // Runs as soon as the dialog is displayed, whatever the user later chooses.
        fragment.onInputPanelExpand();
    }

    private void showEndByeWordsDialog() {
        hideBarRightCloseBtn();
        // The closing-words button is posted 500 ms later on a handler bound to the calling
        // thread, which is the UI thread from onResume and the observers.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.showByeWordsBtn();
            }
        }, 500);
    }

    private void hideBarRightCloseBtn() {
        // A bar button is hidden only if its current label is the end label. Buttons with other
        // labels stay as they are.
        if (tvRight.getText().toString().equals("结束")) {
            tvRight.setVisibility(View.GONE);
        }
        if (tvRight2.getText().toString().equals("结束")) {
            tvRight2.setVisibility(View.GONE);
        }
        // In section 8, a closed conversation outside record mode also hides the "more" icon,
        // whose closed menu could be empty there.
        if (TextUtils.equals(patientSectionId, "8") && isBusinessClosed && !isFromH5Record) {
            ivRight.setVisibility(View.GONE);
        }
    }

    private void showGiveTimesDialog() {
        // Uses the same 500 ms deferral as the closing-words button before asking the fragment to
        // show the gift button for this conversation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.showGiveMsgBtn(conversationId);
            }
        }, 500);
    }

    private void showPatientTab() {
        // Turns off system-window fitting on the chat container when the tab strip is shown.
        llTeamSession.setFitsSystemWindows(false);
        llPatientTab.setVisibility(View.VISIBLE);
        tvTabPatientIM.setOnClickListener(patientTabClickListener);
        tvTabPatientDetail.setOnClickListener(patientTabClickListener);
        tvTabServiceManage.setOnClickListener(patientTabClickListener);
        //复诊不要显示
        if (TextUtils.equals(patientSectionId, "5")) {
            tvTabServiceManage.setVisibility(View.GONE);
        }
        initWebView();
    }

    View.OnClickListener patientTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View targetView) {
            // Every tab switch hides the keyboard first, so input typed in the chat does not stay
            // open over a web page.
            KeyboardUtil.hideKeyboard(TeamMessageActivity.this);
            switch (targetView.getId()) {
                case R.id.tv_tab_im:
                    currentTab = 0;
                    // The selected tab is drawn at 20 sp and full opacity, and the other two at 16
                    // sp and 0.6 alpha. All three cases repeat this pattern.
                    tvTabPatientIM.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    tvTabPatientIM.setAlpha(1);
                    tvTabPatientDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tvTabPatientDetail.setAlpha(0.6f);
                    tvTabServiceManage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tvTabServiceManage.setAlpha(0.6f);
                    findViewById(R.id.message_fragment_container).setVisibility(View.VISIBLE);
                    llWVPatientDetail.setVisibility(View.GONE);
                    llWVServiceManage.setVisibility(View.GONE);
                    flTopTipBar.setVisibility(View.VISIBLE);
                    // Tabs 1 and 2 hide the info board, so returning to chat re-runs the board
                    // logic to restore the right visibility.
                    updateLeftMsgNum();
                    break;
                case R.id.tv_tab_patient_detail:
                    currentTab = 1;
                    tvTabPatientDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    tvTabPatientDetail.setAlpha(1);
                    tvTabPatientIM.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tvTabPatientIM.setAlpha(0.6f);
                    tvTabServiceManage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tvTabServiceManage.setAlpha(0.6f);
                    findViewById(R.id.message_fragment_container).setVisibility(View.GONE);
                    llWVPatientDetail.setVisibility(View.VISIBLE);
                    llWVServiceManage.setVisibility(View.GONE);
                    llChatInfoBoard.setVisibility(View.GONE);
                    flTopTipBar.setVisibility(View.GONE);
                    // The detail page is created only on the first visit. Later visits just show
                    // the existing fragment, which keeps its web history for Back.
                    if (fragDetail == null) {

                        String url = String.format("https://hospital.example:28081/front/ehospital-doctor/#/patientInfo?patient_id=%s", patientId);
                        fragDetail = HybridWebFragment.newInstance(new HybridActivityParams().setUrl(url).setHasTitleBar(false));
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.ll_patient_detail, fragDetail)
                                .commit();
                    }
                    break;
                case R.id.tv_tab_service_manage:
                    currentTab = 2;
                    tvTabServiceManage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    tvTabServiceManage.setAlpha(1);
                    tvTabPatientDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tvTabPatientDetail.setAlpha(0.6f);
                    tvTabPatientIM.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tvTabPatientIM.setAlpha(0.6f);
                    findViewById(R.id.message_fragment_container).setVisibility(View.GONE);
                    llWVPatientDetail.setVisibility(View.GONE);
                    llWVServiceManage.setVisibility(View.VISIBLE);
                    tvRight2.setVisibility(View.GONE);
                    llChatInfoBoard.setVisibility(View.GONE);
                    flTopTipBar.setVisibility(View.GONE);

                    // The label is set to the note text even though the button is then hidden.
                    // tvRight's click dispatch and hideBarRightCloseBtn go by this text, and
                    // returning to tab 0 does not restore it here.
                    tvRight.setText("备注");
                    tvRight.setVisibility(View.GONE);
                    break;
            }
        }
    };
}
