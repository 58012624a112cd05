/*
 * Hosts the doctor's order screen for one patient as two tabs over a ViewPager. Each tab is a
 * LongAdviceFragment for the same in-hospital serial number, one with type long and one with type
 * temp. The top-right menu is set up with the patient and the base class's ivRight, and when
 * clicked it posts its current selection on RxBus. The fragments subscribe to String events on
 * that bus and reload when one arrives.
 */
package com.alleno.prototype.module.doctor_advice.activity;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.module.doctor_advice.fragment.LongAdviceFragment;
import com.alleno.prototype.module.patient.model.Patient;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import bus.RxBus;
import menu.RightMenuHelper;

/**
 * 医嘱-长期，临时
 */
public class DoctorAdviceActivity extends BaseTitleActivity {
    SlidingTabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void setTitleName(TextView tvTitle) {
        tvTitle.setText("医嘱执行");
    }

    @Override
    public int getViewByXml() {
        return R.layout.fragment_patient;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        tabLayout = (SlidingTabLayout) findViewById(R.id.stl_patient);
        viewPager = (ViewPager) findViewById(R.id.vp_patient);

        // The intent must carry a Patient under key1, since its in-hospital serial number is read
        // for both fragments.
        Patient patient = (Patient) getIntent().getSerializableExtra("key1");
        // 右上角按钮
        RightMenuHelper menuHelper = new RightMenuHelper();
        menuHelper.setup(this, patient, ivRight, new RightMenuHelper.ClickListener() {
            @Override
            public void onClick() {
                RxBus.getDefault().post(menuHelper.getSelection());
            }
        });

        // Tab
        tabLayout.setIndicatorWidth(120);
        String[] titles = new String[]{"长期医嘱", "临时医嘱"};
        ArrayList<Fragment> fragmentList = new ArrayList<>();

        // 长期
        fragmentList.add(LongAdviceFragment.newInstance(patient.getIn_hospital_sn(), "long"));

        // 临时
        fragmentList.add(LongAdviceFragment.newInstance(patient.getIn_hospital_sn(), "temp"));

        // Titles and fragments are matched by index, so the first title labels the long fragment
        // and the second labels the temp one.
        tabLayout.setViewPager(viewPager, titles, this, fragmentList);
    }
}
