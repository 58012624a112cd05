/*
 * Task list tab that hosts a hybrid web page in a child fragment and puts native title controls
 * over it. initView reads the section argument and embeds HybridWebFragment with its own back icon
 * and title bar turned off. It then wires the search and add icons and a five-tap title gesture.
 * The child fragment is the shared state: the copy-URL gesture reads its WebView, and the bus
 * subscription made in initData reloads it when tab position 2 is clicked while current. Both
 * callbacks dereference webFragment, so initView has to run before either can fire.
 */
package com.alleno.prototype.module.main.fragment;

import bus.RxBus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import contacts.ImLoadChecker;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleFragment;
import com.alleno.prototype.module.mdt.HybridWebFragment;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.alleno.prototype.module.message.AddPopupWindow;
import com.alleno.prototype.module.personal.activity.MultiSearchActivity;
import com.alleno.prototype.rxbus.model.EventAction;
import com.alleno.txutils.util.ToastHelper2;
import com.netease.nim.uikit.business.model.SectionBean;

import rx.functions.Action1;

/**
 * 任务列表
 */

public class JobListWebFragment extends BaseTitleFragment {


    private static JobListWebFragment instance;
    /**
     * Read from the "param1" argument in initView; it stays null when no arguments were set.
     */
    private SectionBean section;
    /**
     * Child web page created in initView; the copy-URL gesture and the tab-reselect handler both
     * use it.
     */
    private HybridWebFragment webFragment;


    /**
     * The search icon opens the multi-search screen only once the contacts have finished loading,
     * and otherwise shows a wait toast. The add icon opens its popup anchored to the search icon,
     * not to itself.
     */
    private void initRightIcons() {
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setTag(R.mipmap.ic_search_white);
        ivRight.setImageResource(R.mipmap.ic_search_white);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ImLoadChecker.isLoading(getActivity())) {
                    ToastHelper2.showShortToast("通讯录尚未加载完成，请稍后");
                } else {
                    launchActivity(MultiSearchActivity.class);
                }
            }
        });

        ivRight2.setVisibility(View.VISIBLE);
        ivRight2.setTag(R.mipmap.ic_add_white);
        ivRight2.setImageResource(R.mipmap.ic_add_white);
        ivRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AddPopupWindow(getActivity()).showPopupWindow(ivRight);
            }
        });

    }

    private void initCopyUrl() {
        // five taps on the title copy the current page URL
        tvTitle.setOnClickListener(new ClickUtils.OnMultiClickListener(5)
        {
            @Override
            public void onBeforeTriggerClick(View view, int pressedCount) {

            }

            @Override
            public void onTriggerClick(View view) {
                // When the child reports no WebView the gesture ends here, with no toast.
                WebView bridgeView = webFragment.getBridgeView();
                if (bridgeView == null) {
                    return;
                }
                String url = bridgeView.getUrl();
                // A null or empty URL shows a toast instead of copying anything.
                if (TextUtils.isEmpty(url)) {
                    ToastHelper2.showShortToast("URL为空");
                }
                else {
                    ClipboardUtils.copyText(url);
                    ToastHelper2.showShortToast("URL已复制到剪贴板");
                }

            }
        });

    }

    /**
     * Stores the section as a Serializable under "param1", the key parseArguments reads back, and
     * also records the new fragment in the static instance field.
     */
    public static JobListWebFragment newInstance(SectionBean param1) {
        instance = new JobListWebFragment();
        Bundle args = new Bundle();
        args.putSerializable("param1", param1);
        instance.setArguments(args);
        return instance;
    }


    private void parseArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            section = (SectionBean) arguments.getSerializable("param1");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_patient_list_web;
    }

    @Override
    protected void setTitleName(TextView tvTitle) {
        // Hides the left icon and sets the fixed task-list title.
        ivLeft.setVisibility(View.GONE);
        tvTitle.setText("任务列表");
    }

    @Override
    public boolean isTitleBarVisible() {
        return false;
    }

    @Override
    public void initView() {
        parseArguments();
        webFragment = HybridWebFragment.newInstance(new HybridActivityParams()
                .setUrl("https://hospital.example:28081/front/nurse-doctor-front/#/pages/service/list")
                .setHasBackIcon(false)
                .setHasTitleBar(false));
        // replace on R.id.container swaps out any child already there instead of stacking another.
        // commit() is asynchronous, so the child is not attached yet when this method returns.
        getChildFragmentManager().beginTransaction().replace(R.id.container, webFragment).commit();

        initRightIcons();
        initCopyUrl();
    }

    @Override
    public void initData() {
        addSubscription(RxBus.getDefault().toObservable(EventAction.class)
                .subscribe(new Action1<EventAction>() {
                    @Override
                    public void call(EventAction eventAction) {
                        // Only "EventHomeTabPos" events reload the page, and only when currentPos
                        // is 2 and clickPos equals it. For example, currentPos 2 with clickPos 2
                        // reloads, while currentPos 2 with clickPos 1, or any currentPos other
                        // than 2, is ignored.
                        if (TextUtils.equals("EventHomeTabPos", eventAction.id)) {
                            int currentPos = eventAction.currentPos;
                            if (currentPos == 2) {
                                if (eventAction.clickPos == currentPos) {
                                    webFragment.reloadPage();
                                }
                            }
                        }
                    }
                }));

    }

}
