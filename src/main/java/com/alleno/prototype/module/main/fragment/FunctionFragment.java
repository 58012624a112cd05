/*
 * Menu page: initClick wires three entries in the layout so that each tap opens its own query or
 * detail activity through launchIntent, while initView and initData do nothing.
 */
package com.alleno.prototype.module.main.fragment;

import android.content.Intent;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseFragment;
import com.alleno.prototype.module.antibacterial_manage.activity.AntibacterialDetailActivity;
import com.alleno.prototype.module.antibiotic_manage.activity.AntibioticDetailActivity;
import com.alleno.prototype.module.examine_check.activity.ReportQueryActivity;

/**
 * Description :功能页
 */
public class FunctionFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_function;
    }


    @Override
    public void initView() {
    }


    @Override
    public void initClick() {
        super.initClick();
        // Each listener builds an explicit Intent from getActivity() when the tap arrives, so the
        // fragment has to be attached at that moment.
        findView(R.id.ll_report_query).setOnClickListener(v -> {
            launchIntent(new Intent(getActivity(), ReportQueryActivity.class));
        });

        findView(R.id.ll_antibiotic_manage).setOnClickListener(v -> {
            launchIntent(new Intent(getActivity(), AntibioticDetailActivity.class));
        });

        findView(R.id.ll_medicine_manage).setOnClickListener(v -> {
            launchIntent(new Intent(getActivity(), AntibacterialDetailActivity.class));
        });
    }

    @Override
    public void initData() {
    }

    /**
     * This only defers to the base class and releases nothing of its own.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
