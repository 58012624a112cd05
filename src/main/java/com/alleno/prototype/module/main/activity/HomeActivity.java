/*
 * Hosts the main tabbed screen. initData asks VMHomeActivity for sections, and each LiveData
 * emission builds one page per section: a HybridWebFragment when the router starts with "http",
 * otherwise a MainFragment. These are bound to the pager and tab strip, and only then does
 * initPage run the update check, lock screen and location tracking. Meanwhile it registers IM
 * unread observers, connects IM after 30 seconds if needed, starts the video service when enabled
 * and starts background services. One Handler holds the delayed tasks, and onDestroy clears it
 * along with observers, services and the floating view.
 */
package com.alleno.prototype.module.main.activity;

import bus.RxBus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.blankj.utilcode.util.ClickUtils;
import com.alleno.ccvideolibrary.service.FloatVideoWindowService;
import com.alleno.prototype.CustomApplication;
import com.alleno.prototype.R;
import com.alleno.prototype.android_service.AndroidServiceManager;
import com.alleno.prototype.android_service.CusLocationService;
import com.alleno.prototype.AppConfig;
import com.alleno.prototype.databinding.ActivityHomeBinding;
import com.alleno.prototype.module.common_video.activity.BaseCommonVideoActivity;
import com.alleno.prototype.module.login.LoginActivity;
import com.alleno.prototype.module.main.activity.editHeaderTag.EditHeaderTagActivity;
import com.alleno.prototype.module.main.fragment.MainFragment;
import com.alleno.prototype.module.main.vm.VMHomeActivity;
import com.alleno.prototype.module.mdt.HybridWebFragment;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.alleno.prototype.module.message.model.ActionEvent;
import com.alleno.prototype.module.security_verify.LockActivity;
import com.alleno.prototype.module.session.SessionHelper;
import com.alleno.prototype.module.session.reminder.ReminderItem;
import com.alleno.prototype.module.session.reminder.ReminderManager;
import com.alleno.prototype.module.session.tools.IMObserverHelper;
import com.alleno.prototype.module.session.tools.IMTools;
import com.alleno.prototype.rxbus.model.EventAction;
import com.alleno.txutils.util.AppBadgeHelper;
import com.alleno.txutils.util.SecurityChecker;
import com.alleno.txutils.util.StringHelper;
import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.FloatingView;
import com.imuxuan.floatingview.MagnetViewListener;
import com.netease.nim.uikit.business.model.SectionBean;
import com.netease.nim.uikit.utils.MessageDataEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.xikang.xksocket.XKVideoServLib;

import java.util.ArrayList;
import java.util.List;

import startup.StartupManager;

import app.config.RouterHelper;

import account.AppUpdater;
import account.AccountRepository;
import account.UserHelper;

import org.jetbrains.annotations.NotNull;

import app.ca.CaSignManager;
import callvideo.CommonVideoManager;
import app.logger.Logger2;

public class HomeActivity extends BaseCommonVideoActivity implements ReminderManager.UnreadNumChangedCallback {
    /**
     * Rebuilt on each section emission and null until the first one, which onActivityResult checks
     * for.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Static, so setupTabs' result outlives any single HomeActivity. No code here ever sets it
     * back to false.
     */
    public static boolean hasInternetSection;
    /**
     * Read from is_splash in parseIntent. Only launches with it true run the update check in
     * initPage.
     */
    private boolean isFromSplash;
    private VMHomeActivity vm;
    private ActivityHomeBinding binding;
    /**
     * Created on the activity's thread, so the delayed IM connect and video warm-up run there.
     * Sharing one Handler lets onDestroy drop both together.
     */
    private final Handler handler = new Handler();

    @Override
    protected void setTitleName(TextView tvTitle) {
        tvTitle.setText("首页");
        ivLeft.setVisibility(View.GONE);
        rlTitle.setVisibility(View.GONE);
    }

    /**
     * isLock is read back as show_lock in checkLock, and isFromSplash as is_splash in parseIntent.
     */
    public static void start(Activity activity, boolean isLock, boolean isFromSplash) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("show_lock", isLock);
        intent.putExtra("is_splash", isFromSplash);
        activity.startActivity(intent);
    }

    @Override
    protected ViewBinding getViewByBinding() {
        // vm is assigned only here, and every later vm call depends on it.
        vm = new ViewModelProvider(this).get(VMHomeActivity.class);
        return binding = ActivityHomeBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initClick() {
        super.initClick();
        binding.ivAddEdit.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View view) {
                startAnimActivity(EditHeaderTagActivity.class);
            }
        });
        // Returning false leaves the long press unconsumed, so releasing the touch can still fire
        // the click listener above.
        binding.ivAddEdit.setOnLongClickListener(v -> {
            RouterHelper.openDebugActivity();
            return false;
        });
    }

    @Override
    public void initData() {
        // Tab setup, and therefore initPage, waits for the section LiveData to emit. The calls
        // after this one run straight away.
        observeSections();
        initImDelayed();
        startCusService();
        initVideoService();
        CaSignManager.getInstance().init(this);
        SecurityChecker.checkAppEnvironment(this, null);
    }

    @Override
    public void initView() {
        parseIntent();
    }

    private void observeSections() {
        StartupManager.getInstance().start();
        vm.loadSections(this);
        vm.getSections().observe(this, this::setupTabs);
    }

    private void setupTabs(@NotNull final List<SectionBean> sectionList) {
        String[] titles = new String[sectionList.size()];
        fragments = new ArrayList<>();
        for (int j = 0; j < sectionList.size(); j++) {
            SectionBean sectionBean = sectionList.get(j);
            // Once true, it is not reassigned. For example, biz types [internet, other] leave it
            // true.
            if (!hasInternetSection) {
                hasInternetSection = TextUtils.equals("internet", sectionBean.getBiz_type());
            }
            // Records the first tab as current before any selection event, matching
            // setCurrentTab(0) below.
            if (j == 0) {
                MessageDataEx.setCurrentTabPos(sectionList.get(j).setCurrentTabPos(j));
            }
            titles[j] = StringHelper.emptyIfNull(sectionBean.getName());
            String android_router = sectionBean.getRouter_android();
            // An http router opens as an embedded web page with a title bar and no back icon. An
            // empty or other router falls back to a native MainFragment built from the section.
            if (!TextUtils.isEmpty(android_router) && android_router.startsWith("http")) {
                //网页版
                HybridWebFragment fragment = HybridWebFragment.newInstance(new HybridActivityParams().setUrl(android_router).setHasBackIcon(false).setHasTitleBar(true));
                fragments.add(fragment);
            } else {
                MainFragment mainFragment = MainFragment.newInstance(sectionBean);
                fragments.add(mainFragment);
            }
        }
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Nullable
            @Override
            public Parcelable saveState() {
                // Returning null means the adapter keeps no saved page state.
                return null;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        binding.viewPager.setAdapter(adapter);
        binding.tab.setViewPager(binding.viewPager, titles, this, fragments);
        binding.tab.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabSelect(int position) {
                // Each selection stores the chosen section as the current tab, then posts two
                // RxBus events for listeners elsewhere.
                MessageDataEx.setCurrentTabPos(sectionList.get(position).setCurrentTabPos(position));
                RxBus.getDefault().post(new EventAction("EventChangeWorkStatus"));
                RxBus.getDefault().post(new ActionEvent("2h2y345k6k6j7h5"));
            }
        });
        binding.tab.setCurrentTab(0);
        binding.tab.invalidate();
        // Both the adapter and the tab strip are refreshed after the lists are built. initPage
        // then runs once per emission, so a later emission repeats the lock and location checks.
        adapter.notifyDataSetChanged();
        binding.tab.notifyDataSetChanged();
        initPage();
    }

    private void parseIntent() {
        Intent data = getIntent();
        isFromSplash = data.getBooleanExtra("is_splash", false);
        // The extra is removed after reading, so calling parseIntent again on the same intent does
        // not reopen the chat.
        if (data.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            IMMessage message = (IMMessage) data.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            data.removeExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            if (message != null) {
                // Only P2P and Team sessions open a chat; other session types are ignored.
                switch (message.getSessionType()) {
                    case P2P:
                        SessionHelper.startP2PSession(this, message.getSessionId());
                        break;
                    case Team:
                        SessionHelper.startTeamSession(this, message.getSessionId());
                        break;
                }
            }
        }
    }

    private void initPage() {
        if (isFromSplash) {
            AppUpdater.checkForUpdate(this, false);
        }
        checkLock();
        // Tracking and the emergency float turn on only if MessageDataEx knows a section with id
        // "9". Otherwise both are stopped.
        setLocationTracking(MessageDataEx.findBySectionId("9") != null);
    }

    private void initLocation() {
        CusLocationService.Companion.start(this);
    }

    private void checkLock() {
        // With no saved lock, the lock screen opens to set one; with one saved, it opens to unlock
        // when the caller asked for the lock.
        if (TextUtils.isEmpty(UserHelper.getSavedLock(this))) {
            LockActivity.start(this, true, false);
        } else if (getIntent().getBooleanExtra("show_lock", false)) {
            LockActivity.start(this, false, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to every page, not just the visible one. The null check covers
        // results that arrive before sections load.
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the new extras visible to parseIntent and to later getIntent reads, such
        // as show_lock in checkLock.
        setIntent(intent);
        parseIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.log("HomeActivity", "onResume");
        // While either application flag stays set, every resume opens the login screen again.
        if (CustomApplication.isShowKODialog || CustomApplication.isWontAutoLogin) {
            startAnimActivity(LoginActivity.class);
        }
        // Passes false while this screen is in front; onPause passes true.
        IMTools.setIMNotificationConfig(false);
    }

    /**
     * The body is empty and super is not called, so nothing is written to outState, fragment state
     * included.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        IMTools.setIMNotificationConfig(true);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity. ClickUtils.back2HomeFriendly shows the toast, and a
        // second press within its window sends the app to the home screen.
        ClickUtils.back2HomeFriendly("再按一次退出");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the Handler first keeps the pending IM connect and video warm-up from running
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        setImObservers(false);
        AccountRepository.stopAndroidService(this);
        setLocationTracking(false);
        FloatVideoWindowService.stop(this);
    }

    @Override
    public void onUnreadNumChanged(ReminderItem item) {
        int unreadCount = item.getUnread();
        // Zero falls back to the total from MsgService. For example, an item with 0 unread and 5
        // unread elsewhere shows 5 on the icon badge and in the view model.
        if (unreadCount == 0) {
            MsgService msgService = NIMClient.getService(MsgService.class);
            unreadCount = msgService.getTotalUnreadCount();
        }
        AppBadgeHelper.setBadgeCountWithIcon(this, unreadCount, R.mipmap.logo);
        vm.updateUnread(unreadCount);
    }

    /**
     * 注册即时通信监听，30秒后按需连接
     */
    private void initImDelayed() {
        setImObservers(true);
        handler.postDelayed(() -> {
            connectImIfNeeded();
        }, 30 * 1000);
    }

    private void connectImIfNeeded() {
        StatusCode status = NIMClient.getStatus();
        // Connects only when the client is not logged in or reports wontAutoLogin; any other
        // status leaves IM alone.
        if (status == StatusCode.UNLOGIN || status.wontAutoLogin()) {
            IMTools.connectNIM(this, false);
        }
    }

    private void setImObservers(boolean register) {
        if (register) {
            ReminderManager.getInstance().registerUnreadNumChangedCallback(this);
        } else {
            ReminderManager.getInstance().unregisterUnreadNumChangedCallback(this);
        }
        // Observer registration follows the same flag, so onDestroy's false undoes what
        // initImDelayed registered.
        IMObserverHelper.getInstance().observe(register);
    }

    private void initVideoService() {
        // Both the video-service init and the 2-second warm-up below are skipped unless
        // AppConfig.videoEnabled is set.
        if (AppConfig.videoEnabled) {
            //视频服务初始化
            XKVideoServLib.getInstance().initWithAppId(
                    this,
                    "",
                    getString(R.string.video_server_url));

            handler.postDelayed(() -> {
                warmUpVideo();
            }, 2 * 1000);
        }
    }

    /**
     * 预热：启动并登陆视频服务器
     */
    private void warmUpVideo() {
        CommonVideoManager.startLoginPolling(this);
    }

    private void startCusService() {
        AndroidServiceManager.getInstance().start();
    }

    /**
     * Pairs the float and location service, so they start together and stop together; onDestroy
     * passes false.
     */
    private void setLocationTracking(boolean isShow) {
        if (isShow) {
            showEmergencyFloat();
            initLocation();
        } else {
            CusLocationService.Companion.stop(this);
            FloatingView.get().remove();
        }
    }

    private void showEmergencyFloat() {
        FloatingView.get().customView(R.layout.layout_float_emergency);
        FloatingView.get().add();
        FloatingView.get().listener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {

            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                EmergencyCallActivity.Companion.start(HomeActivity.this);
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.BOTTOM;
        // Anchors the float at the start-bottom corner, 20 px in from the start edge and 300 px
        // above the bottom, since setMargins takes pixels.
        params.setMargins(20, params.topMargin, params.rightMargin, 300);
        FloatingView.get().layoutParams(params);
        FloatingView.get().attach(this);
    }
}
