/*
 * Four patient pages sit under a sliding tab bar. The pager adapter hands out the fragments
 * created along with this fragment. The tab titles come from a string array whose order must match
 * the pages array.
 */
package com.alleno.prototype.module.patient.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseFragment;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * Home's patients tab: my patients, patients by department, discharged patients and other
 * departments' patients, one page each.
 */
public class PatientFragment extends BaseFragment {
    /**
     * The instances are made once per PatientFragment, so getItem returns the same object for a
     * given position every time.
     */
    private final Fragment[] pages = {new MyPatientFragment(), new DeptPatientFragment(), new LeavePatientFragment(), new OtherPatientFragment()};

    @Override
    public int getLayoutId() {
        return R.layout.fragment_patient;
    }

    @Override
    protected void initView() {
        ViewPager pager = (ViewPager) findView(R.id.vp_patient);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed
        // state; the other pages stop at started.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return pages.length;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }
        });
        ((SlidingTabLayout) findView(R.id.stl_patient)).setViewPager(pager, getResources().getStringArray(R.array.patient_tabs));
    }
}
