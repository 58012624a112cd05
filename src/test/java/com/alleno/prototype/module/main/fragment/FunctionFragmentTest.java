/*
 * Drives Home's function tab through its entries. It opens the tab as seed user "10001", taps an
 * entry view and takes the activity that the tap started. One test covers the report query screen:
 * the empty-input toast, a number with no reports, a number with reports, the three report tabs,
 * and the detail each kind of row opens. The other test checks that the antibiotic and
 * antibacterial lists each show only their own kind of order, and that an order row leads to the
 * patient.
 */
package com.alleno.prototype.module.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.antibacterial_manage.activity.AntibacterialDetailActivity;
import com.alleno.prototype.module.antibiotic_manage.activity.AntibioticDetailActivity;
import com.alleno.prototype.module.examine_check.activity.ReportQueryActivity;
import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.alleno.prototype.module.patient.activity.PatientDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The function tab: report query, antibiotic and antibacterial orders. */
@RunWith(AndroidJUnit4.class)
public class FunctionFragmentTest {
    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the state fresh() sets up rather than
        // from what an earlier test left behind.
        TestServer.fresh();
    }

    /**
     * Builds a new Home on bottom tab 3 of the first section, taps the view with this id inside
     * the FunctionFragment, and returns the activity of the given class that the tap started.
     */
    private <T extends android.app.Activity> T entry(int id, Class<T> screen) {
        FunctionFragment function = HomeTabs.open("10001", 3, FunctionFragment.class);
        function.requireView().findViewById(id).performClick();
        return HomeTabs.next(screen);
    }

    @Test
    public void reportsOfAPatientByTabAndOpened() {
        ReportQueryActivity query = entry(R.id.ll_report_query, ReportQueryActivity.class);
        RecyclerView rows = query.findViewById(R.id.rv_report);
        TextView empty = query.findViewById(R.id.tv_report_empty);
        query.findViewById(R.id.iv_search).performClick();
        // A search with the number field still empty is answered with a toast instead of a search.
        assertEquals("请输入住院号", TestServer.toast());
        ((EditText) query.findViewById(R.id.tv_search_in_hospital_no)).setText("Z999");
        query.findViewById(R.id.iv_search).performClick();
        // A number with no reports shows the empty label with its text, rather than just an empty
        // list.
        TestServer.await(() -> empty.getVisibility() == View.VISIBLE && "暂无报告".contentEquals(empty.getText()));

        ((EditText) query.findViewById(R.id.tv_search_in_hospital_no)).setText("Z001");
        query.findViewById(R.id.iv_search).performClick();
        TestServer.await(() -> !HomeTabs.rows(rows, "肝功能").isEmpty());
        HomeTabs.clickRow(rows, "血常规");
        MDTWebActivity pdf = HomeTabs.next(MDTWebActivity.class);
        // An examination row opens the web activity on that examination's report file; only the
        // URL suffix is checked.
        assertTrue(((HybridActivityParams) pdf.getIntent().getSerializableExtra("activity_params")).getUrl().endsWith("report/file?name=examination-E1"));

        // The tabs share the same RecyclerView, so the rows are read again after each switch and
        // each new row text is awaited.
        query.findViewById(R.id.tv_tab_check).performClick();
        TestServer.await(() -> !HomeTabs.rows(rows, "胸部CT").isEmpty());
        assertEquals(1, HomeTabs.rows(rows, "[胸部]").size());
        query.findViewById(R.id.tv_tab_pathology).performClick();
        TestServer.await(() -> !HomeTabs.rows(rows, "已打印").isEmpty());
        HomeTabs.clickRow(rows, "已打印");
        // A pathology row opens a dialog rather than a screen, and inDialog looks for this whole
        // multi-line text in it.
        TestServer.inDialog("标本：胃黏膜组织\n所见：送检组织符合炎症改变\n诊断：慢性浅表性胃炎\n报告医生：陈医生\n报告时间：2026-12-05");
    }

    @Test
    public void antibioticAndAntibacterialOrdersListTheirOwnKind() {
        AntibioticDetailActivity antibiotic = entry(R.id.ll_antibiotic_manage, AntibioticDetailActivity.class);
        RecyclerView rows = antibiotic.findViewById(R.id.xrv);
        TestServer.await(() -> !HomeTabs.rows(rows, "左氧氟沙星").isEmpty());
        // Each list is checked both ways: a drug of the other kind must be absent.
        assertTrue(HomeTabs.rows(rows, "美罗培南").isEmpty());
        HomeTabs.clickRow(rows, "头孢呋辛钠");
        // The patient screen gets the patient's inpatient number as the "in_hospital_sn" extra.
        assertEquals("Z001", HomeTabs.next(PatientDetailActivity.class).getIntent().getStringExtra("in_hospital_sn"));

        // The second entry is tapped on the FunctionFragment of the Home that is already open,
        // found again through HomeTabs.find, instead of building a new Home with entry().
        HomeTabs.find(FunctionFragment.class).requireView().findViewById(R.id.ll_medicine_manage).performClick();
        RecyclerView others = HomeTabs.next(AntibacterialDetailActivity.class).findViewById(R.id.xrv);
        TestServer.await(() -> !HomeTabs.rows(others, "美罗培南").isEmpty());
        assertTrue(HomeTabs.rows(others, "头孢呋辛钠").isEmpty());
    }
}
