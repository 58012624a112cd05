/*
 * Builds the five bottom tabs of one section's Home page from the SectionBean given to
 * newInstance. It posts tab clicks on RxBus, and drives the messages tab's red dot from the unread
 * count of the activity-scoped VMHomeActivity. createTabItems is the only place that fills
 * section, so it must run before anything reads it. currentPos and lastClickTime carry state from
 * one click to the next so a second tap can be detected.
 */
package com.alleno.prototype.module.main.fragment

import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import com.alleno.prototype.R
import com.alleno.prototype.common.base.BaseIconTabFragment
import com.alleno.prototype.common.model.TabItemBean
import com.alleno.prototype.module.contacts.fragment.PatientListWebFragment
import com.alleno.prototype.module.main.vm.VMHomeActivity
import com.alleno.prototype.module.message.fragment.NimConversationListFragment
import com.alleno.prototype.module.patient.fragment.PatientFragment
import com.alleno.prototype.rxbus.model.EventAction
import com.blankj.utilcode.util.StringUtils
import com.netease.nim.uikit.business.model.SectionBean
import bus.RxBus

/**
 * One section's page in Home: bottom tabs for messages, patients, the section's list page
 * (task list for internet sections, else the patient list page), functions and me. Tab clicks are
 * posted as "EventHomeTabPos" (currentPos: the tab now shown, clickPos: the one shown before), a
 * second click on the shown tab within half a second also as "EventHomeDoubleTabPos"; the messages
 * tab shows the unread count.
 */
class MainFragment : BaseIconTabFragment() {
    /**
     * Set in createTabItems from the arguments; reading it before then throws.
     */
    private lateinit var section: SectionBean
    private var currentPos = 0
    private var lastClickTime = 0L

    /**
     * TextUtils.equals treats a null biz_type as not equal, so a section without one gets the
     * patient list page. The order in the returned list fixes the tab indexes, and index 0 must
     * stay the messages tab for the red dot set in initData.
     */
    override fun createTabItems(): ArrayList<TabItemBean> {
        section = requireArguments().getSerializable(ARG_SECTION) as SectionBean
        val listPage = if (TextUtils.equals("internet", section.biz_type)) {
            TabItemBean(StringUtils.getString(R.string.tab_task), R.drawable.ic_tab_task, R.drawable.ic_tab_task) { JobListWebFragment.newInstance(section) }
        } else {
            TabItemBean(StringUtils.getString(R.string.tab_patient_list), R.drawable.ic_tab_task, R.drawable.ic_tab_task) { PatientListWebFragment.newInstance(section) }
        }
        return arrayListOf(
            TabItemBean(StringUtils.getString(R.string.tab_message), R.drawable.ic_tab_message, R.drawable.ic_tab_message) { NimConversationListFragment.newInstance(section) },
            TabItemBean(StringUtils.getString(R.string.tab_patient), R.drawable.ic_tab_patient, R.drawable.ic_tab_patient) { PatientFragment() },
            listPage,
            TabItemBean(StringUtils.getString(R.string.tab_function), R.drawable.ic_tab_function, R.drawable.ic_tab_function) { FunctionFragment() },
            TabItemBean(StringUtils.getString(R.string.tab_mine), R.drawable.ic_tab_mine, R.drawable.ic_tab_mine) { PersonalFragment.newInstance(section) }
        )
    }

    override fun setOnTabClick(selectPos: Int) {
        val now = SystemClock.uptimeMillis()
        // Inside apply the bare currentPos is the event's field, so the fragment's previous tab
        // needs this@MainFragment. The event is posted before currentPos changes, so clickPos
        // carries the old tab.
        RxBus.getDefault().post(EventAction("EventHomeTabPos").apply { currentPos = selectPos; clickPos = this@MainFragment.currentPos })
        // Example: tab 2 tapped at 1000 ms and again at 1300 ms posts both events. Tab 2, then tab
        // 3 at 1200 ms, then tab 2 at 1400 ms posts only tab events, since currentPos was 3.
        if (selectPos == currentPos && now - lastClickTime < 500) {
            RxBus.getDefault().post(EventAction("EventHomeDoubleTabPos").apply { currentPos = selectPos; clickPos = selectPos })
        }
        currentPos = selectPos
        lastClickTime = now
    }

    override fun initData() {
        // The ViewModel is scoped to the activity, so every section's fragment sees the same
        // count. For example, 150 shows "99+", 7 shows "7", and 0 hides the dot.
        ViewModelProvider(requireActivity())[VMHomeActivity::class.java].unread.observe(viewLifecycleOwner) { count ->
            if (count > 0) setRedDot(0, if (count > 99) "99+" else count.toString()) else hideRedDot(0)
        }
    }

    companion object {
        private const val ARG_SECTION = "param1"

        @JvmStatic
        fun newInstance(section: SectionBean): MainFragment = MainFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_SECTION, section) }
        }
    }
}
