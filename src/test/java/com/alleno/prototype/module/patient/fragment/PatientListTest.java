/*
 * Robolectric tests of the patient lists under Home's patients tab: the doctor's own patients,
 * departments leading to a paged list, discharged patients and other departments. page opens the
 * patients fragment for doctor 10001 at Home tab 1 and switches its sliding tab. It then waits
 * until the child fragment of the wanted type exists and has a view before returning that
 * fragment's list. Rows are found by their text through HomeTabs. Each test starts from a reset
 * TestServer, and some tests replace a route partway through to change what the list receives
 * next.
 */
package com.alleno.prototype.module.patient.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;
import com.alleno.prototype.module.main.fragment.HomeTabs;
import com.alleno.prototype.module.patient.activity.DeptPatientListAcitvity;
import com.alleno.prototype.module.patient.activity.PatientDetailActivity;
import com.alleno.prototype.module.patient.model.Dept;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import bus.RxBus;
import events.DeptListEvent;
import server.ServerStandIn;

/** The patient lists: mine (Home's patients tab), by department (paged), discharged and other departments. */
@RunWith(AndroidJUnit4.class)
public class PatientListTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        TestServer.fresh();
    }

    /** The list of a page of Home's patients tab, for a signed-in doctor. */
    private RecyclerView page(int tab, Class<? extends Fragment> type) {
        PatientFragment patients = HomeTabs.open("10001", 1, PatientFragment.class);
        ((SlidingTabLayout) patients.requireView().findViewById(R.id.stl_patient)).setCurrentTab(tab);
        // Both the fragment and its view are checked because a fragment can be attached before its
        // view exists, and requireView would throw in that gap.
        TestServer.await(() -> HomeTabs.find(patients, type) != null && HomeTabs.find(patients, type).getView() != null);
        return HomeTabs.find(patients, type).requireView().findViewById(R.id.xrv);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void myPatientsAreListedAndOneOpens() {
        MyPatientFragment mine = HomeTabs.open("10001", 1, MyPatientFragment.class);
        RecyclerView rows = mine.requireView().findViewById(R.id.xrv);
        // Waiting for one expected row means the first load is in, so the counts below read a
        // settled list. In that list a patient from outside it never shows.
        TestServer.await(() -> !HomeTabs.rows(rows, "孙三").isEmpty());
        assertEquals(1, HomeTabs.rows(rows, "赵一").size());
        assertTrue(HomeTabs.rows(rows, "李四").isEmpty());
        HomeTabs.clickRow(rows, "钱二");
        PatientDetailActivity detail = HomeTabs.next(PatientDetailActivity.class);
        TestServer.await(() -> "钱二".equals(text(detail, R.id.tv_detail_name)));
        assertEquals("诊断：高血压", text(detail, R.id.tv_detail_diagnosis));
    }

    @Test
    public void pullToRefreshShowsTheNewAnswerAndAnEmptyListSaysSo() {
        XRecyclerView rows = HomeTabs.open("10001", 1, MyPatientFragment.class).requireView().findViewById(R.id.xrv);
        TestServer.await(() -> !HomeTabs.rows(rows, "赵一").isEmpty());
        // The route is replaced with an empty list before the refresh, so the next fetch returns
        // nothing. The list must then drop the earlier rows and show its no-data row instead.
        TestServer.use(server -> server.route("GET", "patient/mine", r -> ServerStandIn.ok(List.of())));
        rows.refresh();
        TestServer.await(() -> !HomeTabs.rows(rows, "暂无数据").isEmpty());
        assertTrue(HomeTabs.rows(rows, "赵一").isEmpty());
    }

    @Test
    public void departmentPatientsComePageByPageUntilTheLastPage() {
        RecyclerView depts = page(1, DeptPatientFragment.class);
        // The department row shows its patient count, 22. Waiting for it ensures the department
        // summary has loaded before the row is clicked.
        TestServer.await(() -> !HomeTabs.rows(depts, "22人").isEmpty());
        HomeTabs.clickRow(depts, "心内科");
        DeptPatientListAcitvity list = HomeTabs.next(DeptPatientListAcitvity.class);
        XRecyclerView rows = list.findViewById(R.id.xrv);
        // The item count is one more than the 20 patients of the first page, so 21 means exactly
        // the first page is shown.
        TestServer.await(() -> rows.getAdapter().getItemCount() == 1 + 20);
        // Scrolling to the end, laying out the rows through HomeTabs.rows and then reporting an
        // idle scroll state is what asks the list for its next page. The layout step puts the last
        // row on screen before the idle state is reported.
        rows.scrollToPosition(20);
        HomeTabs.rows(rows, "");
        rows.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The second page brings the total to the 22 patients named on the department row.
        TestServer.await(() -> rows.getAdapter().getItemCount() == 1 + 22);
        // From here on every department request is counted and answered with an empty list. A
        // count of zero after another scroll to the end therefore proves that no further page is
        // asked for once all 22 are shown.
        AtomicInteger asked = new AtomicInteger();
        TestServer.use(server -> server.route("GET", "patient/dept", r -> {
            asked.incrementAndGet();
            return ServerStandIn.ok(List.of());
        }));
        rows.scrollToPosition(22);
        HomeTabs.rows(rows, "");
        rows.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // settle lets any request that might have started finish before the count is read.
        TestServer.settle();
        assertEquals(0, asked.get());
    }

    @Test
    public void departmentListEventReplacesTheDepartments() {
        RecyclerView depts = page(1, DeptPatientFragment.class);
        TestServer.await(() -> !HomeTabs.rows(depts, "心内科").isEmpty());
        // The Dept is built from the JSON keys dept_code and dept_name.
        Dept dept = new com.google.gson.Gson().fromJson("{\"dept_code\":\"EK\",\"dept_name\":\"儿科\"}", Dept.class);
        // The rows are read right after the post with no waiting, so the event must replace the
        // shown departments at once.
        RxBus.getDefault().post(new DeptListEvent(List.of(dept)));
        assertEquals(1, HomeTabs.rows(depts, "儿科").size());
        assertTrue(HomeTabs.rows(depts, "心内科").isEmpty());
    }

    @Test
    public void dischargedPatientsShowUnderTheirHeaderAndOpen() {
        RecyclerView rows = page(2, LeavePatientFragment.class);
        SlidingTabLayout tabs = rows.getRootView().findViewById(R.id.stl_patient);
        // The selected tab's title takes the primary colour and an unselected one, tab 0 here, the
        // gray colour.
        assertEquals(context.getColor(R.color.colorPrimary), tabs.getTitleView(2).getCurrentTextColor());
        assertEquals(context.getColor(R.color.gray_666), tabs.getTitleView(0).getCurrentTextColor());
        // The discharged list has a header row with its count, 2 here.
        TestServer.await(() -> !HomeTabs.rows(rows, "出院患者 2人").isEmpty());
        HomeTabs.clickRow(rows, "曹出院");
        PatientDetailActivity detail = HomeTabs.next(PatientDetailActivity.class);
        TestServer.await(() -> "曹出院".equals(text(detail, R.id.tv_detail_name)));
    }

    @Test
    public void otherDepartmentsHaveNothingYet() {
        RecyclerView rows = page(3, OtherPatientFragment.class);
        // Nothing is awaited here: the no-data row must already be there once the tab's view
        // exists.
        assertEquals(1, HomeTabs.rows(rows, "暂无相关数据").size());
    }
}
