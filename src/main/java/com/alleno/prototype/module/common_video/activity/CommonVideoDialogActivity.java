/*
 * Drives one call screen through three states: ringing out, ringing in and in call. initView reads
 * "incoming" and the "info" JSON that the start methods packed. For a callee it is a notification
 * Param; for a caller it is the server's video info. Both give the room id and the peer. Buttons
 * send the peer a P2P custom notification through notifyPeer. The other side's answers come back
 * as ActionEvent ids on RxBus and are handled in onAnswer. enterCall switches to in-call and joins
 * the room. finish and onDestroy clear the pending flag, the subscription and the timers.
 */
package com.alleno.prototype.module.common_video.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseActivity;
import com.alleno.prototype.module.message.model.ActionEvent;
import com.alleno.prototype.module.session.model.CustomNotificationParams;
import com.alleno.prototype.module.session.tools.IMTools;
import com.alleno.txutils.util.JsonHelper;
import com.alleno.txutils.util.ToastHelper2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.business.session.tools.DemoCache;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import bus.RxBus;
import callvideo.CommonMeetingTools;
import callvideo.CommonVideoManager;
import rx.Subscription;

/**
 * The screen of one video call: ringing out (the other side's answer comes as an ActionEvent on RxBus),
 * ringing in (accept or refuse), then in the call, which runs in the call's room until one side hangs up.
 */
public class CommonVideoDialogActivity extends BaseActivity {
    /**
     * Values carried in cus_type and cv_status of the custom notifications;
     * BaseCommonVideoActivity compares incoming ones against these same constants.
     */
    public static final int CUS_TYPE_VIDEO = 1000;
    public static final int STATUS_CALL = 1004;
    public static final int STATUS_ACCEPT = 1005;
    public static final int STATUS_REFUSE = 1006;
    public static final int STATUS_HANGUP = 1007;

    private boolean incoming;
    /**
     * Decides whether hang-up sends a refusal or a hang-up, and keeps a late accept event from
     * entering the call twice.
     */
    private boolean inCall;
    /** Ringing out: the call's video info; ringing in: the caller's RTC init param. Both hold room_id. */
    private JsonObject info;
    /**
     * Username that notifyPeer addresses; taken from the sender info for a callee and from
     * DemoCache for a caller.
     */
    private String peer;
    private String callType;
    private TextView tvName;
    private TextView tvState;
    private View btnAccept;
    private Subscription subscription;

    /** An incoming call, from the caller's IM notification. */
    public static void start(Activity activity, CustomNotificationParams.Param param, boolean incoming) {
        // The param is turned into JSON here and parsed back into a Param in initView, so both
        // sides must agree on its shape.
        activity.startActivity(new Intent(activity, CommonVideoDialogActivity.class)
                .putExtra("incoming", incoming).putExtra("info", JsonHelper.toJson(param)));
    }

    /** An outgoing call with the video info the server gave it. */
    public static void start(Activity activity, boolean incoming, JsonObject videoInfo) {
        activity.startActivity(new Intent(activity, CommonVideoDialogActivity.class)
                .putExtra("incoming", incoming).putExtra("info", videoInfo.toString()));
    }

    @Override
    protected int getViewByXml() {
        return R.layout.activity_common_video_dialog;
    }

    @Override
    protected void initView() {
        tvName = findViewById(R.id.tv_call_name);
        tvState = findViewById(R.id.tv_call_state);
        btnAccept = findViewById(R.id.btn_accept);
        incoming = getIntent().getBooleanExtra("incoming", false);
        String json = getIntent().getStringExtra("info");
        // The incoming flag decides how "info" is parsed, as a Param or as a raw JsonObject, so it
        // must match the start overload that was used.
        if (incoming) {
            CustomNotificationParams.Param param = JsonHelper.fromJson(json, CustomNotificationParams.Param.class);
            info = param.getRtcInitParam();
            peer = text(param.getCv_sender_info(), "username");
            callType = param.getCv_call_type();
            tvName.setText(text(param.getCv_sender_info(), "name"));
            tvState.setText(R.string.cv_ringing_in);
        } else {
            info = JsonHelper.fromJson(json, JsonObject.class);
            // A caller rings the user DemoCache gives and takes the call type from
            // CommonVideoManager.avType.
            peer = DemoCache.getPatientUserName();
            callType = CommonVideoManager.avType;
            tvName.setText(peer);
            tvState.setText(R.string.cv_ringing_out);
            // The caller has nothing to accept, so only hang-up is left.
            btnAccept.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initClick() {
        btnAccept.setOnClickListener(v -> {
            notifyPeer(STATUS_ACCEPT);
            enterCall();
        });
        findViewById(R.id.btn_hang_up).setOnClickListener(v -> {
            // Example: a callee who hangs up while still ringing sends STATUS_REFUSE (1006); after
            // accepting, or as the caller at any time, it sends STATUS_HANGUP (1007). The screen
            // closes either way.
            notifyPeer(incoming && !inCall ? STATUS_REFUSE : STATUS_HANGUP);
            finish();
        });
        // Each event is posted to the UI thread because onAnswer changes views and may finish the
        // screen.
        subscription = RxBus.getDefault().toObservable(ActionEvent.class)
                .subscribe(event -> runOnUiThread(() -> onAnswer(event.id)));
    }

    private void onAnswer(String id) {
        // Accept matters only to a caller not yet in the call; a callee enters the call directly
        // from its own accept button.
        if ("CV_accept".equals(id) && !incoming && !inCall) {
            enterCall();
        } else if ("CV_refuse".equals(id) || "CV_unsupported".equals(id)) {
            ToastHelper2.showShortToast(getString(R.string.cv_refused));
            finish();
        } else if ("CV_hangup".equals(id)) {
            ToastHelper2.showShortToast(getString(R.string.cv_ended));
            finish();
        }
    }

    private void enterCall() {
        // Set first, so a hang-up pressed from now on sends STATUS_HANGUP and a repeated accept is
        // ignored.
        inCall = true;
        btnAccept.setVisibility(View.GONE);
        tvState.setText(R.string.cv_in_call);
        CommonVideoManager.startStatusTimer();
        // The room comes from info's room_id, the shown name is passed on, and the flag is true
        // only when callType is exactly "video".
        CommonMeetingTools.getInstance().enterRoom(this, text(info, "room_id"), tvName.getText().toString(),
                "video".equals(callType), true);
    }

    private void notifyPeer(int status) {
        // Only cv_status is set on the params built with CUS_TYPE_VIDEO; the JSON goes P2P to
        // peer.
        CustomNotificationParams params = new CustomNotificationParams(CUS_TYPE_VIDEO);
        params.getCus_extra().setCv_status(status);
        IMTools.sendCustomNotification(peer, SessionTypeEnum.P2P, JsonHelper.toJson(params));
    }

    private static String text(JsonObject object, String name) {
        // A null object, a missing key or a JSON null all give "", so callers always get a string.
        JsonElement e = object == null ? null : object.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The call is settled before the screen below resumes, so it does not ring again. */
    @Override
    public void finish() {
        CommonVideoManager.pendingNotify = false;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops later calls' events from reaching this closed screen; stopTimers
        // also ends the status timer started in enterCall.
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
        CommonVideoManager.stopTimers();
    }
}
