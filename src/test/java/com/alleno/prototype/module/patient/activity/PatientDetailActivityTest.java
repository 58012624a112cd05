/*
 * Robolectric tests of the patient detail screen, which is opened by an intent carrying the
 * patient's in-hospital number. Each test starts from a reset TestServer with a stored doctor
 * session, builds the activity through detail, and waits until the name view shows the expected
 * patient, which means the detail answer has arrived. open then hands back the menu list, whose
 * rows lead to the case-history web page and to the chat-record dialog.
 */
package com.alleno.prototype.module.patient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.main.fragment.HomeTabs;
import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A patient's page: the case history and the chat record with the patient. */
@RunWith(AndroidJUnit4.class)
public class PatientDetailActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        TestServer.fresh();
        // The session is stored before any activity is built, so the detail request already goes
        // out for this doctor.
        TestServer.storeSession(context, "10001", "Doctor123");
    }

    private PatientDetailActivity detail(String sn, String name) {
        Intent intent = new Intent(context, PatientDetailActivity.class).putExtra("in_hospital_sn", sn);
        PatientDetailActivity detail = Robolectric.buildActivity(PatientDetailActivity.class, intent).setup().get();
        // setup() only drives the lifecycle and the detail arrives later, so the test polls for
        // the name. Waiting for it keeps later reads of the info line or the menu from seeing an
        // empty view.
        TestServer.await(() -> name.contentEquals(((TextView) detail.findViewById(R.id.tv_detail_name)).getText()));
        return detail;
    }

    private RecyclerView open(String sn, String name) {
        return detail(sn, name).findViewById(R.id.rv_patient_menu);
    }

    private static String info(PatientDetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.tv_detail_info)).getText().toString();
    }

    @Test
    public void caseHistoryOpensItsFileAndTheChatRecordShows() {
        RecyclerView menu = open("Z001", "赵一");
        HomeTabs.clickRow(menu, "病历");
        MDTWebActivity page = HomeTabs.next(MDTWebActivity.class);
        // The web page gets its address through a serialized HybridActivityParams extra. Only the
        // suffix is checked, so the base address may vary, but the file name must carry the
        // patient number Z001.
        assertTrue(((HybridActivityParams) page.getIntent().getSerializableExtra("activity_params")).getUrl().endsWith("report/file?name=case-Z001"));
        HomeTabs.clickRow(menu, "聊天记录");
        TestServer.inDialog("2026-12-02 09:10  赵一\n医生您好，今天胸口不太舒服。\n\n2026-12-02 09:12  张医生\n请先休息，稍后查房。");

        // A patient with no chat record gets the empty-record text in the dialog instead of a
        // list.
        HomeTabs.clickRow(open("Z004", "李四"), "聊天记录");
        TestServer.inDialog("暂无聊天记录");
    }

    @Test
    public void theInfoLineGivesTheBedOnlyWhenThePatientHasOne() {
        assertEquals("男 40岁 心内科 1床", info(detail("Z001", "赵一")));
        // A discharged patient has no bed, so the line stops after the department and keeps its
        // trailing space where the bed part would be.
        assertEquals("男 70岁 心内科 ", info(detail("L001", "孔出院")));
    }
}
