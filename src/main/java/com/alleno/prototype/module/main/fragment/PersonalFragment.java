/*
 * Personal-center tab that shows the saved user's avatar, name and employee number and links to
 * the profile, schedule, settings, help, card, share and CA pages. The section argument shapes the
 * page: an "internet" section shows the service block and the online/offline consult badge, and a
 * "chronic" section shows the QR-code icon. The badge mirrors the workStatus field.
 * refreshWorkStatus fetches it on initData, onResume, home-tab events and work-status events, and
 * reportOnlineStatus changes it from the avatar dialog. After a successful change,
 * reportOnlineStatus posts "EventChangeWorkStatus", and this fragment's own subscriber answers it
 * with another refresh.
 */
package com.alleno.prototype.module.main.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import bus.RxBus;

import contacts.ImLoadChecker;

import image.ImageLoader;

import com.alleno.prototype.AppConfig;
import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleFragment;
import com.alleno.prototype.databinding.FragmentPersonalBinding;
import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.alleno.prototype.module.message.AddPopupWindow;
import com.alleno.prototype.module.personal.activity.MultiSearchActivity;
import com.alleno.prototype.module.personal.activity.PersonalInfoActivity;
import com.alleno.prototype.module.personal.activity.SharePatientClientActivity;
import com.alleno.prototype.module.personal.model.User;
import com.alleno.prototype.module.schedule.activity.ScheduleActivity;
import com.alleno.prototype.module.setting.activity.SettingActivity;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.prototype.rxbus.model.EventAction;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.SetTreatStateBean;
import com.alleno.txutils.util.ToastHelper2;
import com.netease.nim.uikit.business.model.SectionBean;

import app.api2.PhraseRequests;
import app.ca.CaSignManager;
import app.config.AppConfigManager;
import app.session.UserSession;

import java.util.Arrays;
import java.util.List;

import account.UserHelper;

import app.logger.Logger2;

import event.AvatarChangeEvent;

/**
 * Description :我的
 */

public class PersonalFragment extends BaseTitleFragment {


    private FragmentPersonalBinding binding;

    /**
     * Null when no arguments were given; in that case internetMode stays false and the QR icon is
     * hidden.
     */
    private SectionBean section;
    /**
     * True only for a section whose biz type is "internet". It gates the badge, the service block
     * and the avatar dialog.
     */
    private boolean internetMode;

    /**
     * Stores the section under "param1", the key parseArguments reads back.
     */
    public static PersonalFragment newInstance(SectionBean section) {
        PersonalFragment instance = new PersonalFragment();
        Bundle args = new Bundle();
        args.putSerializable("param1", section);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Last status from the server: 1 shows the badge as online and any other value shows it as
     * offline. It also sets the checked row in showStatusDialog, where row 0 is offline and row 1
     * is online.
     */
    private int workStatus = 0;

    /**
     * Same search and add icons as the task list, with different drawables; the add popup is
     * anchored to the search icon.
     */
    private void initRightIcons() {
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setTag(R.mipmap.ic_search_white_q);
        ivRight.setImageResource(R.mipmap.ic_search_white_q);
        ivRight.setOnClickListener(v -> {
            if (ImLoadChecker.isLoading(getActivity())) {
                ToastHelper2.showShortToast("通讯录尚未加载完成，请稍后");
            } else {
                launchActivity(MultiSearchActivity.class);
            }
        });

        ivRight2.setVisibility(View.VISIBLE);
        ivRight2.setTag(R.mipmap.ic_plus_w);
        ivRight2.setImageResource(R.mipmap.ic_plus_w);
        ivRight2.setOnClickListener(v -> {
            new AddPopupWindow(requireActivity()).showPopupWindow(ivRight);
        });
    }


    /**
     * Avatar change events reload the avatar image, and EventAction events go to
     * onWorkStatusEvent. initData adds another EventAction subscriber, so every EventAction
     * reaches both handlers, and each one filters on its own id.
     */
    private void initEventBus() {
        addSubscription(RxBus.getDefault().toObservable(AvatarChangeEvent.class)
            .subscribe(this::loadAvatar)
        );

        addSubscription(RxBus.getDefault().toObservable(EventAction.class)
            .subscribe(this::onWorkStatusEvent));
    }

    /**
     * Returns at once when work status is off in AppConfig. For the "community" customer-service
     * role it hides the chat record and the badge and makes the avatar unclickable, with no
     * request. Otherwise it calls setTreatState with an empty status and keeps the handle in
     * pendingRequest. When reportOnline is true and the reply is not 1, it also reports "1". Every
     * caller in this class passes false.
     */
    private void refreshWorkStatus(boolean reportOnline){
        if (!AppConfig.workStatusEnabled){
            return;
        }
        if (TextUtils.equals(UserHelper.getCustomerServiceRole(),"community")){
            binding.llChatRecord.setVisibility(View.GONE);
            binding.tvWorkState.setVisibility(View.GONE);
            binding.rlAvatar.setClickable(false);
            return;
        }
        pendingRequest  = PhraseRequests.setTreatState(
            "",new HttpCallback<HttpResultNew<SetTreatStateBean>>(){
                // Errors are swallowed, so the badge keeps its previous text.
                @Override
                public void onError(TxException e) {

                }

                @Override
                public void onSuccess(HttpResultNew<SetTreatStateBean> hrn) {
                    // A code other than 0, or missing data, is routed to onError, which does
                    // nothing here.
                    if (hrn.getCode() == 0 && hrn.getData() != null) {
                        SetTreatStateBean data = hrn.getData();
                        if (data != null) {
                            workStatus = data.getStatus();
                            //直接显示
                            if (1 == workStatus) {
                                binding.tvWorkState.setText("咨询在线");
                                binding.tvWorkState.setTextColor(Color.parseColor("#ffffff"));
                                binding.tvWorkState.setBackgroundColor(Color.parseColor("#FAAF26"));
                            } else {
                                if (reportOnline){
                                    reportOnlineStatus("1",null);
                                }
                                binding.tvWorkState.setText("咨询离线");
                                binding.tvWorkState.setTextColor(Color.parseColor("#B5B5B5"));
                                binding.tvWorkState.setBackgroundColor(Color.parseColor("#DADADA"));
                            }
                        }
                    } else  {
                        onError(new TxException(hrn.getMessage()));
                    }
                }
        });
    }

    /**
     * For "EventHomeTabPos" with currentPos 4, the status is refreshed without reporting online
     * whether or not clickPos matches. A matching clickPos only adds a log line.
     */
    private void onHomeTabChanged(EventAction eventAction) {
        if (TextUtils.equals("EventHomeTabPos", eventAction.id)) {
            int currentPos = eventAction.currentPos;
            //我的tab
            if (currentPos == 4) {
                if (eventAction.clickPos == currentPos) {
                    Logger2.info("刷新个人中心");
                }
                refreshWorkStatus(false);
            }
        }
    }

    private void loadAvatar(AvatarChangeEvent event) {
        // The event can arrive while the fragment is detached; in that case nothing is loaded.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        ImageLoader.load(getActivity(), binding.ivAvatar, event.avatarUrl);
    }

    private void onWorkStatusEvent(EventAction event) {
        // Reacts to the event reportOnlineStatus posts after a change, so every change made here
        // is followed by a read-back. Exceptions are printed rather than thrown into the bus
        // subscription.
        if (TextUtils.equals("EventChangeWorkStatus", event.id)) {
            try {
                refreshWorkStatus(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onStatusItemClick(DialogInterface dialog, int which) {
        // which is the chosen row index, so row 0 sends "0" (offline) and row 1 sends "1"
        // (online). The activity is passed as the callback context.
        reportOnlineStatus(String.valueOf(which),getActivity());
        dialog.dismiss();
    }

    /**
     * Sends the chosen status, then updates workStatus and the badge from the reply and posts
     * EventChangeWorkStatus so that subscribers refresh. Errors, including a non-zero code, are
     * shown through showMessage. The context is null when this is called from refreshWorkStatus.
     */
    private void reportOnlineStatus(String workStatus,Context context){
        PhraseRequests.setTreatState(
        workStatus,new HttpCallback<HttpResultNew<SetTreatStateBean>>(context){
        @Override
        public void onError(TxException e) {
            showMessage(e.getDetailMessage());
        }

        @Override
        public void onSuccess(HttpResultNew<SetTreatStateBean> hrn) {
            if (hrn.getCode() == 0 && hrn.getData() != null) {
                SetTreatStateBean data = hrn.getData();
                // The qualified name is needed because the parameter workStatus shadows the field.
                PersonalFragment.this.workStatus = data.getStatus();
                //直接显示
                if (1 == PersonalFragment.this.workStatus) {
                    binding.tvWorkState.setText("咨询在线");
                    binding.tvWorkState.setTextColor(Color.parseColor("#ffffff"));
                    binding.tvWorkState.setBackgroundColor(Color.parseColor("#FAAF26"));
                } else {
                    binding.tvWorkState.setText("咨询离线");
                    binding.tvWorkState.setTextColor(Color.parseColor("#B5B5B5"));
                    binding.tvWorkState.setBackgroundColor(Color.parseColor("#DADADA"));
                }
                RxBus.getDefault().post(new EventAction("EventChangeWorkStatus"));

            } else  {
                onError(new TxException(hrn.getMessage()));
            }}});
    }


    /**
     * Single-choice dialog whose checked row is the current workStatus. Picking a row reports it
     * and closes the dialog, and tapping outside cancels without a request.
     */
    private void showStatusDialog() {
        String[] workState = {"咨询离线", "咨询在线"};
        Dialog dialog = new AlertDialog.Builder(getActivity(), R.style.XUITheme_AlertDialog)
            .setSingleChoiceItems(workState, workStatus, this::onStatusItemClick)
            .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void setTitleName(TextView tvTitle) {
        tvTitle.setText(R.string.personal_title);
    }

    @Override
    public void initView() {
        parseArguments();
        ivLeft.setVisibility(View.GONE);
        initEventBus();
        User user = UserSession.loadUserAs(User.class);
        // Without a saved user this returns early. That also skips the right icons, the
        // internetMode choice and the QR and CA visibility, which stay as the layout declares
        // them.
        if (user == null) {
            return;
        }
        ImageLoader.loadRounded(getActivity(), binding.ivAvatar,
            UserHelper.getAvatarOrIcon(user),
            4,
            UserHelper.getGenderIcon(user.getGender()));

        binding.tvFmPersonalName.setText(user.getName());
        String employeeId = "工号：" + user.getEmployee_id();
        binding.tvFmPersonalEmployeeId.setText(employeeId);

        initRightIcons();

        if (section != null) {
            internetMode = TextUtils.equals("internet", section.getBiz_type());
        }

        // The badge's visibility is settled in two steps: first shown for internet mode, then
        // forced hidden when work status is off in AppConfig.
        if (internetMode) {
            binding.llService.setVisibility(View.VISIBLE);
            binding.tvWorkState.setVisibility(View.VISIBLE);
        } else {
            binding.llService.setVisibility(View.GONE);
            binding.tvWorkState.setVisibility(View.GONE);
        }

        if (!AppConfig.workStatusEnabled){
            binding.tvWorkState.setVisibility(View.GONE);
        }

        if (section != null && TextUtils.equals(section.getBiz_type(), "chronic")) {
            //工作证
            findView(R.id.iv_qr_code).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.iv_qr_code).setVisibility(View.GONE);
        }

        // The CA manager entry changes only when "sign.type" is set. It shows for "ywx" or "bjca"
        // and hides for any other value; an empty value leaves its layout visibility untouched.
        String caAuthType = AppConfigManager.getStringConfig("sign.type", "");
        if (!TextUtils.isEmpty(caAuthType)){
           List<String> types =  Arrays.asList("ywx", "bjca");
            findView(R.id.ll_personal_ca_manager)
                .setVisibility(types.contains(caAuthType)?View.VISIBLE: View.GONE);

        }
    }

    @Override
    protected void initClick() {
        super.initClick();
        binding.llPersonalInfo.setOnClickListener(v -> {
            launchIntent(new Intent(requireActivity(), PersonalInfoActivity.class));
        });

        binding.llPersonalSchedule.setOnClickListener(v -> {
            launchIntent(new Intent(requireActivity(), ScheduleActivity.class));
        });

        binding.rlAvatar.setOnClickListener(v -> {
            // The dialog opens only in internet mode and only while the badge is actually on
            // screen. A disabled work status or the community role, both of which hide the badge,
            // therefore never reach it.
            if (internetMode && binding.tvWorkState.isShown()) {
                showStatusDialog();
            }
        });

        binding.llPersonalSetting.setOnClickListener(v -> {
            launchIntent(new Intent(requireActivity(), SettingActivity.class));
        });

        binding.llPersonalHelp.setOnClickListener(v -> {
            MDTWebActivity.start(requireActivity(),
                new HybridActivityParams()
                    .setUrl("https://articles.example/#/newsDetail?id=24498")
            );
        });


        binding.llPersonalECard.setOnClickListener(v -> {
            MDTWebActivity.start(requireActivity(),
                new HybridActivityParams()
                .setUrl("https://hospital.example:28081/front/ehospital-doctor/#/jobCard")
            );
        });

        binding.llChatRecord.setOnClickListener(v -> {
            // Puts the section id into section_id, or leaves it empty when there is no section.
            String format = String.format("https://hospital.example:28081/front/ehospital-doctor/#/treatRecord?section_id=%s", section != null ? section.getId() : "");
            MDTWebActivity.start(requireActivity(),
                new HybridActivityParams()
                    .setUrl(format)
            );
        });

        binding.llPersonalShare.setOnClickListener(v -> {
            launchActivity(SharePatientClientActivity.class);
        });


        binding.llPersonalCaManager.setOnClickListener(v -> {
            CaSignManager.getInstance().openCaManager();
        });

        binding.ivQrCode.setOnClickListener(v -> {
            // Chronic sections open the team QR page with the section's team id; any other section
            // opens the doctor card page.
            if (TextUtils.equals("chronic", section.getBiz_type())) {
                MDTWebActivity.start(requireActivity(),
                    String.format( "https://hospital.example:28081/front/chronic-doctor-front/#/teamQrcode?team_id=%s", section.getTeam_id()));
            }
            else {
                MDTWebActivity.start(requireActivity(),
                    "https://hospital.example:28081/front/ehospital-doctor/#/doctorCard");
            }

        });
    }

    @Override
    public void initData() {
        // Reads the status once at start; the onHomeTabChanged subscription is separate from the
        // two in initEventBus.
        refreshWorkStatus(false);
        addSubscription(RxBus.getDefault().toObservable(EventAction.class)
            .subscribe(this::onHomeTabChanged));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onResume() {
        // Refreshes on every resume, before the base onResume runs. Exceptions are printed rather
        // than thrown out of onResume.
        try {
            refreshWorkStatus(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }


    @Nullable
    @Override
    protected ViewBinding inflateBinding(@Nullable ViewGroup container) {
        // Keeps the binding in the field that every view step reads; the inflated view is not
        // attached to container here.
        binding = FragmentPersonalBinding.inflate(getLayoutInflater(), container, false);
        return binding;
    }

    /**
     * Reads the section from "param1" and leaves section null when there are no arguments.
     */
    private void parseArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            section = (SectionBean) arguments.getSerializable("param1");
        }
    }
}
