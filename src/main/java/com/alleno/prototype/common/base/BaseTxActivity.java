/*
 * Activity base that fixes the creation order for every screen: beforeOnCreate, the platform
 * onCreate, a duplicate-launch check, afterOnCreate, content setup, then init. Content comes from
 * getViewByBinding when it returns non-null, otherwise from getViewByXml. With a title bar, the
 * root title layout is set and setTitleView receives the binding root or null. The class also
 * records subscriptions to cancel on destroy, registers for network changes, reports pause and
 * resume to Umeng analytics, and offers toast and start-activity helpers.
 */
package com.alleno.prototype.common.base;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import keyboard.KeyboardUtil;

import com.blankj.utilcode.util.NetworkUtils;
import com.alleno.prototype.R;
import com.alleno.prototype.module.setting.activity.StatementActivity;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.util.DisplayUtils;
import com.alleno.txutils.util.ToastHelper2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import app.logger.Logger2;

import rx.Subscription;

/**
 * Activity基类
 */
public abstract class BaseTxActivity extends AppCompatActivity implements NetworkUtils.OnNetworkStatusChangedListener {


    // 存储rx取消监听事件的对象
    private final List<Subscription> mSubscriptions = new ArrayList<>();


    /**
     * 获取xml布局id 需要子类实现
     */
    protected int getViewByXml() {
        // 0 means no layout; if getViewByBinding also returns null, onCreate sets no content view
        // at all.
        return 0;
    }

    protected ViewBinding getViewByBinding() {
        return null;
    }

    /**
     * 初始化View
     */
    protected void initView() {
    }

    /**
     * 初始化点击事件
     */
    protected void initClick() {
    }


    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 获取Intent传递的参数
     */
    public void getIntentData(Intent intent) {
    }


    /**
     * 如果此Activity有顶部ActionBar 在子View中覆盖此方法返回true
     */

    public boolean hasTitleBar() {
        return false;
    }


    protected void setTitleView(@Nullable View titleView) {
    }

    /**
     * Runs before super.onCreate. afterOnCreate runs after the duplicate-launch check and is
     * skipped if that check finishes the activity.
     */
    protected void beforeOnCreate(Bundle savedInstanceState){};
    protected void afterOnCreate(Bundle savedInstanceState){};


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        beforeOnCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        //防止重复启动应用的根activity
        if (!this.isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        afterOnCreate(savedInstanceState);

        int homeLayout = getViewByXml();
        ViewBinding binding = getViewByBinding();

        // A binding takes precedence over the XML layout id.
        if (binding != null) {
            if (hasTitleBar()) {
                setContentView(R.layout.activity_root_title);
                setTitleView(binding.getRoot());
            } else {
                setContentView(binding.getRoot());
            }
        } else if (homeLayout != 0) {
            if (hasTitleBar()) {
                setContentView(R.layout.activity_root_title);
                // Null tells setTitleView to inflate getViewByXml itself, as BaseTitleActivity
                // does.
                setTitleView(null);
            } else {
                setContentView(homeLayout);
            }
        }


        init();
    }


    /**
     * Runs initView, initClick and initData in that order, so click and data code can rely on
     * fields set in initView; network listening starts last.
     */
    protected void init() {
        initView();
        initClick();
        initData();
        // 监听网络状态变化
        NetworkUtils.registerNetworkStatusChangedListener(this);
    }


    /**
     * 添加订阅到取消列表 在onDestroy中遍历取消
     */
    protected void addSubscription(Subscription subscription) {
        this.mSubscriptions.add(subscription);
    }

    public void log(Object msg) {
        Logger2.log(msg);
    }

    /**
     * 传递类Intent跳转，传递目标activity为一个具体class，常用
     *
     * @param className 传递目标activity为一个具体class
     */
    public void startAnimActivity(Class<?> className) {
        startActivity(new Intent(this, className));
    }



    public void startAnimActivity(Intent intent) {
        startActivity(intent);
    }


    /**
     * 提醒用户，短吐司
     */
    public void toast(String msg) {
        ToastHelper2.showShortToast(msg);
    }

    public void toast(int resId) {
        ToastHelper2.showShortToast(resId);
    }

    /**
     * 提醒用户，长吐司
     */
    public void toastLong(String msg) {
        ToastHelper2.showLongToast(msg);
    }

    public void toastLong(int resId) {
        ToastHelper2.showLongToast(resId);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // StatementActivity is left out of Umeng session reporting in both onPause and onResume.
        if (!(this instanceof StatementActivity)) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!(this instanceof StatementActivity)) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public Resources getResources() {
        // Every resource lookup, including those made during inflation, passes through
        // DisplayUtils.resetFontScale.
        Resources result = super.getResources();
        return DisplayUtils.resetFontScale(this, result);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup hides the keyboard, removes the network listener, then unsubscribes each
        // still-active subscription added through addSubscription, skipping null or already
        // unsubscribed entries.
        KeyboardUtil.hideSoftInput(this);
        NetworkUtils.unregisterNetworkStatusChangedListener(this);

        // 取消所有的网络请求，注意该取消事件需要在Activity的生命周期调用
        for (Subscription sub : mSubscriptions) {
            if (sub != null && !sub.isUnsubscribed()) {
                sub.unsubscribe();
            }
        }
    }


    @Override
    public void onConnected(NetworkUtils.NetworkType networkType) {

    }

    @Override
    public void onDisconnected() {

    }

    protected int getTransBarId() {
        return 0;
    }

    public void toast(TxException e) {
        // Shows the exception's detail message as a short toast.
        toast(e.getDetailMessage());
    }
}
