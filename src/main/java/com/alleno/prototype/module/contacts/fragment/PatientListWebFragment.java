/*
 * Shows a hybrid web page that lists patients inside a titled fragment. newInstance stores a
 * SectionBean in the arguments, and initView reads it back to choose the page URL. initView then
 * puts a HybridWebFragment child into the container and sets up the title-bar buttons. The child
 * is kept in a field so that two later actions can reach its web view: the title's copy-URL
 * gesture and the tab-reselection event subscribed in initData. initView must run before either of
 * them fires, because both read that field.
 */
package com.alleno.prototype.module.contacts.fragment;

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

public class PatientListWebFragment extends BaseTitleFragment {
    private SectionBean section;
    /**
     * Child web page created in initView; it is null before then.
     */
    private HybridWebFragment hybridWebFragment;

    /**
     * Search and plus icons on the title bar. Search opens MultiSearchActivity only once contact
     * data has finished loading; until then it shows a wait toast and returns.
     */
    private void setupTitleButtons() {
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setTag(R.mipmap.ic_search_white_q);
        ivRight.setImageResource(R.mipmap.ic_search_white_q);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ImLoadChecker.isLoading(getActivity())) {
                    ToastHelper2.showShortToast("通讯录尚未加载完成，请稍后");
                    return;
                }
                //查询页面
                PatientListWebFragment.this.launchActivity(MultiSearchActivity.class);
            }
        });
        //加号
        ivRight2.setVisibility(View.VISIBLE);
        ivRight2.setTag(R.mipmap.ic_plus_w);
        ivRight2.setImageResource(R.mipmap.ic_plus_w);
        ivRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the search icon ivRight, not to the plus icon that was
                // tapped.
                new AddPopupWindow(getActivity()).showPopupWindow(ivRight);
            }
        });
    }

    private void setupCopyUrlButton() {
        //连续点击标题5次复制当前页面URL
        tvTitle.setOnClickListener(new ClickUtils.OnMultiClickListener(5) {
            @Override
            public void onBeforeTriggerClick(View view, int i) {

            }

            @Override
            public void onTriggerClick(View view) {
                // The bridge view can be null before the child has built its web view, and the
                // gesture is then ignored without any toast.
                WebView webView = hybridWebFragment.getBridgeView();
                if (webView == null) {
                    return;
                }
                String url = webView.getUrl();
                // A null or empty URL produces a toast instead of a clipboard copy.
                if (TextUtils.isEmpty(url)) {
                    ToastHelper2.showShortToast("URL为空");
                } else {
                    ClipboardUtils.copyText(url);
                    ToastHelper2.showShortToast("URL已复制到剪贴板");
                }
            }
        });
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param section section info
     * @return A new instance of fragment PatientListWebFragment.
     */
    public static PatientListWebFragment newInstance(SectionBean section) {
        PatientListWebFragment fragment = new PatientListWebFragment();
        Bundle args = new Bundle();
        // The key "param1" must match the one parseArguments reads.
        args.putSerializable("param1", section);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this public no-argument constructor, and the section
     * comes back through the arguments Bundle.
     */
    public PatientListWebFragment() {
    }

    /**
     * section keeps its current value, null on a fresh instance, when no arguments were set.
     */
    private void parseArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            section = (SectionBean) bundle.getSerializable("param1");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_patient_list_web;
    }

    @Override
    protected void setTitleName(TextView view) {
        ivLeft.setVisibility(View.GONE);
        view.setText(R.string.patient_title);
    }

    @Override
    public void initView() {
        parseArguments();
        // The section's own router_h5 is used only when it is non-empty and starts with "http";
        // otherwise biz_type chooses a fallback. "internet" and "chronic" build the same
        // patient-list address with the section id filled in, so id 12 gives section_id=12. Any
        // other biz_type, including null, uses the fixed patient home page.
        String h5Url = section.getRouter_h5();
        if (TextUtils.isEmpty(h5Url) || !h5Url.startsWith("http")) {
            if (TextUtils.equals("internet", section.getBiz_type())) {//互联网型
                h5Url = String.format("https://app.example:28081/front/ehospital-doctor/#/patientList?section_id=%s", section.getId());
            } else if (TextUtils.equals("chronic", section.getBiz_type())) {
                h5Url = String.format("https://app.example:28081/front/ehospital-doctor/#/patientList?section_id=%s", section.getId());
            } else {//默认
                h5Url = "https://app.example:28081/front/patients/index.html#/patientListHome";
            }
        }
        // The child's back icon and title bar are turned off because this fragment's own title bar
        // is shown above it.
        hybridWebFragment = HybridWebFragment.newInstance(new HybridActivityParams().setUrl(h5Url).setHasBackIcon(false).setHasTitleBar(false));
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, hybridWebFragment)
                .commit();
        // Listeners are set after the child exists; the copy gesture reads hybridWebFragment only
        // when it triggers.
        setupTitleButtons();
        setupCopyUrlButton();
    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }

    @Override
    public void initData() {
        // Listens on the RxBus for every EventAction; the subscription is handed to
        // addSubscription rather than kept here.
        addSubscription(RxBus.getInstance().toObservable(EventAction.class).subscribe(new Action1<EventAction>() {
            @Override
            public void call(EventAction eventAction) {
                if (TextUtils.equals("EventHomeTabPos", eventAction.id)) {
                    int currentPos = eventAction.currentPos;
                    //再次点击当前的患者标签时刷新页面
                    if (currentPos == 2 && eventAction.clickPos == currentPos) {
                        hybridWebFragment.reloadPage();
                    }
                }
            }
        }));
    }
}
