/*
 * Goes from a patient's detail page, through its 医嘱 menu row, to DoctorAdviceActivity. That screen
 * holds two fragments, long-term orders at index 0 and temporary orders at index 1, each with an
 * xrv list. The test checks that each tab lists only its own kind and that picking another patient
 * from the dialog reloads the lists. It also checks that opening a second advice screen for the
 * first patient leaves the earlier screen on the patient it had switched to. HomeTabs.rows finds
 * list rows containing a text, and await polls until data has loaded.
 */
package com.alleno.prototype.module.doctor_advice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.main.fragment.HomeTabs;
import com.alleno.prototype.module.patient.activity.PatientDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A patient's doctor's orders, long-term and temporary, from the patient's page; switching patient. */
@RunWith(AndroidJUnit4.class)
public class DoctorAdviceActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        TestServer.fresh();
    }

    /**
     * Indexing the fragment list assumes the two tab fragments are its only entries, in tab order.
     * This is why callers first wait until the size is 2.
     */
    private RecyclerView tab(DoctorAdviceActivity advice, int index) {
        Fragment page = advice.getSupportFragmentManager().getFragments().get(index);
        return page.requireView().findViewById(R.id.xrv);
    }

    @Test
    public void ordersOfBothKindsShowAndFollowTheChosenPatient() {
        TestServer.storeSession(context, "10001", "Doctor123");
        Intent intent = new Intent(context, PatientDetailActivity.class).putExtra("in_hospital_sn", "Z001");
        PatientDetailActivity detail = Robolectric.buildActivity(PatientDetailActivity.class, intent).setup().get();
        // The menu is only clicked once the page shows the patient's name, so it has loaded its
        // data by then.
        TestServer.await(() -> detail.findViewById(R.id.tv_detail_name) != null
                && "赵一".contentEquals(((android.widget.TextView) detail.findViewById(R.id.tv_detail_name)).getText()));
        HomeTabs.clickRow(detail.findViewById(R.id.rv_patient_menu), "医嘱");
        DoctorAdviceActivity advice = HomeTabs.next(DoctorAdviceActivity.class);
        TestServer.await(() -> advice.getSupportFragmentManager().getFragments().size() == 2);
        RecyclerView lasting = tab(advice, 0), once = tab(advice, 1);
        // Long-term rows show their start-to-end time span. Waiting on that text makes sure the
        // list has loaded before rows are counted.
        TestServer.await(() -> !HomeTabs.rows(lasting, "2026-12-01 09:00 至 2026-12-10 09:00").isEmpty());
        assertEquals(1, HomeTabs.rows(lasting, "阿司匹林肠溶片").size());
        TestServer.await(() -> !HomeTabs.rows(once, "心电图检查").isEmpty());
        assertTrue(HomeTabs.rows(once, "阿司匹林肠溶片").isEmpty());

        advice.findViewById(R.id.iv_right).performClick();
        // Dialog rows read as the patient's name, two spaces, then the hospital number.
        TestServer.inDialog("钱二  Z002").performClick();
        TestServer.await(() -> !HomeTabs.rows(lasting, "硝苯地平控释片").isEmpty());
        assertTrue(HomeTabs.rows(lasting, "阿司匹林肠溶片").isEmpty());

        // a second advice screen, of the first patient, leaves this one on its own patient
        PatientDetailActivity again = Robolectric.buildActivity(PatientDetailActivity.class, intent).setup().get();
        TestServer.await(() -> "赵一".contentEquals(((android.widget.TextView) again.findViewById(R.id.tv_detail_name)).getText()));
        HomeTabs.clickRow(again.findViewById(R.id.rv_patient_menu), "医嘱");
        DoctorAdviceActivity second = HomeTabs.next(DoctorAdviceActivity.class);
        TestServer.await(() -> second.getSupportFragmentManager().getFragments().size() == 2);
        ((com.jcodecraeer.xrecyclerview.XRecyclerView) lasting).refresh();
        TestServer.settle();
        assertEquals(1, HomeTabs.rows(lasting, "硝苯地平控释片").size());
        assertTrue(HomeTabs.rows(lasting, "阿司匹林肠溶片").isEmpty());
    }
}
