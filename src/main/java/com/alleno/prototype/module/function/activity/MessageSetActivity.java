/*
 * Shows settings for one peer-to-peer chat session, identified by the "sessionId" intent extra.
 * The page has a pin-to-top switch and a do-not-disturb switch, both backed by the NIM SDK, plus
 * an app-info panel filled from an HTTP request. setTitleName reads sessionId and keeps the
 * toolbar title view, and initView, initData and the enter button all read sessionId, so they
 * depend on setTitleName having run first. The enter button opens the app's home page in the web
 * activity when the request returned one; otherwise it opens the chat itself.
 */
package com.alleno.prototype.module.function.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import api.AppInfoApi;

import image.ImageLoader;

import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.databinding.ActivityMessageSetBinding;
import com.alleno.prototype.module.function.model.FuncInforBean;
import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import app.logger.Logger2;

public class MessageSetActivity extends BaseTitleActivity{
    private ActivityMessageSetBinding binding;
    /**
     * Taken from the intent in setTitleName; it is null when the extra is missing.
     */
    private String sessionId;
    /**
     * Stays null until the app-info request succeeds with code 0, and the enter button checks it
     * before use.
     */
    private FuncInforBean funcInfo;
    /**
     * Captured in setTitleName so that a successful app-info response can replace the fixed title
     * with the app name.
     */
    TextView titleView;


    @Override
    protected ViewBinding getViewByBinding() {
        binding = ActivityMessageSetBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initClick() {
        super.initClick();
        // The app home URL wins; the P2P chat is the fallback, and when both funcInfo's URL and
        // sessionId are empty the click does nothing.
        binding.btMessageSetEnter.setOnClickListener(v -> {
            if(funcInfo != null&&!TextUtils.isEmpty(funcInfo.getHome_url())){
                MDTWebActivity.start(this, new HybridActivityParams().setUrl(funcInfo.getHome_url()));
            }else if(!TextUtils.isEmpty(sessionId)){
                NimUIKit.startP2PSession(this,sessionId);
            }
        });
    }

    @Override
    public void initData() {
        //查询应用信息
        mCall = ServiceFactory.createService(AppInfoApi.class).getAppInfo(sessionId);
        // The callback is built with this activity; the UI fields it touches are the binding views
        // and titleView.
        mCall.enqueue(new HttpCallback<HttpResultNew<FuncInforBean>>(this){
            @Override
            public void onError(TxException exception) {
                binding.llImAppInfo.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(HttpResultNew<FuncInforBean> result) {
                // A non-zero business code counts as a failure and goes through onError, so the
                // info panel is hidden just as for a network error.
                if (result.getCode() != 0) {
                    onError(new TxException(result.getMessage()));
                    return;
                }
               funcInfo = result.getData();
               // Null data leaves the panel and the title exactly as they were.
               if(funcInfo != null){
                   binding.llImAppInfo.setVisibility(View.VISIBLE);
                   ImageLoader.load(MessageSetActivity.this, binding.ivMessageSetHead, funcInfo.getIcon());
                   binding.tvMessageSetName.setText(funcInfo.getName());
                   binding.tvMessageSetIntroduction.setText(funcInfo.getIntro());
                   titleView.setText(funcInfo.getName());
               }
            }
        });
    }

    @Override
    public void initView() {
        RecentContact recentContact = NIMClient.getService(MsgService.class).queryRecentContact(sessionId, SessionTypeEnum.P2P);
        // Pinning is stored as tag bit 1L on the recent contact; a session with no recent contact
        // is shown as not pinned.
        boolean isTopping = (recentContact != null && CommonUtil.isTagSet(recentContact, 1L));
        binding.scMessageSetTop.setChecked(isTopping);
        boolean isNoticeOpen = NIMClient.getService(FriendService.class).isNeedMessageNotify(sessionId);
        // The switch means "do not disturb", so it is checked when the SDK says no message
        // notification is needed.
        binding.scMessageSetNotice.setChecked(!isNoticeOpen);
        // The listeners are attached only after both setChecked calls, so setting the initial
        // state sends no requests.
        binding.scMessageSetNotice.setOnCheckedChangeListener((buttonView, isChecked) -> onNoticeChecked(buttonView, isChecked));
        binding.scMessageSetTop.setOnCheckedChangeListener((buttonView, isChecked) -> onTopChecked(buttonView, isChecked));
    }

    @Override
    protected void setTitleName(TextView tvToolbarTitle) {
        titleView = tvToolbarTitle;
        tvToolbarTitle.setText("应用详情");
        sessionId = getIntent().getStringExtra("sessionId");
    }


    private void onNoticeChecked(CompoundButton buttonView, boolean isChecked) {
        // Checked means do-not-disturb is on, so the notify flag sent is the inverse of isChecked.
        NIMClient.getService(FriendService.class).setMessageNotify(sessionId, !isChecked).setCallback(new RequestCallback<Void>() {

            @Override
            public void onSuccess(Void param) {
                String toast = (isChecked ? "免打扰设置成功" : "取消免打扰设置");
                toast(toast);
            }

            @Override
            public void onFailed(int code) {
                toast("设置失败!");
                // Puts the switch back to where it was before the failed request, without its
                // listener, so the revert sends no request of its own.
                buttonView.setOnCheckedChangeListener(null);
                binding.scMessageSetNotice.setChecked(!isChecked);
                buttonView.setOnCheckedChangeListener(MessageSetActivity.this::onNoticeChecked);
                Logger2.log("MessageSetActivity notice：" + code);
            }

            @Override
            public void onException(Throwable exception) {
                Logger2.log("MessageSetActivity notice_error：" + exception);
                // Exceptions are logged and then handled like a failure with code -1, so the toast
                // and the switch revert happen here too.
                onFailed(-1);
            }
        });

    }

    /**
     * 管理消息置顶
     */
    private void onTopChecked(CompoundButton buttonView, boolean isChecked) {
        MsgService service = NIMClient.getService(MsgService.class);
        // The recent contact is queried fresh on every toggle rather than reusing the one read in
        // initView.
        RecentContact r = service.queryRecentContact(sessionId, SessionTypeEnum.P2P);
        if (isChecked) {
            // With no recent contact yet, pinning creates an empty one that already carries tag 1L
            // and returns without a toast.
            if (r == null) {
                NIMClient.getService(MsgService.class).createEmptyRecentContact(sessionId, SessionTypeEnum.P2P, 1L, System.currentTimeMillis(),true);
                return;
            } else {
                CommonUtil.addTag(r, 1L);
                NIMClient.getService(MsgService.class).updateRecentAndNotify(r);
                toast("已置顶");
            }
        } else {
            // Unpinning a session that has no recent contact does nothing and shows no toast.
            if (r != null) {
                CommonUtil.removeTag(r, 1L);
                NIMClient.getService(MsgService.class).updateRecentAndNotify(r);
                toast("已取消置顶");
            }
        }
    }

    /**
     * Puts sessionId under the same "sessionId" key that setTitleName reads back.
     */
    public static void start(Context context, String sessionId) {
        Intent intent = new Intent();
        intent.putExtra("sessionId", sessionId);
        intent.setClass(context, MessageSetActivity.class);
        context.startActivity(intent);
    }
}
