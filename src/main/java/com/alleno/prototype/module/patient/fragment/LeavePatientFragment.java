/*
 * Shows the patients returned by getLeavePatients as one expandable group. convertData wraps the
 * whole response in a single PatientTip whose sub-items are the patients, MultiPatientAdapter
 * renders the group and its children, and expandAll opens every group. A tip view laid over the
 * list is hidden while a pull refresh runs and is shown afterwards only when dataList has an
 * entry. Tapping a Patient row opens the patient detail screen with that patient's in_hospital_sn.
 */
package com.alleno.prototype.module.patient.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseNewRefreshListFragment;
import com.alleno.prototype.module.patient.activity.PatientDetailActivity;
import com.alleno.prototype.module.patient.model.Patient;
import com.alleno.prototype.module.patient.model.PatientTip;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.model.HttpResultNew;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import patientadapter.MultiPatientAdapter;

import api.PatientApi;

import adapter.BaseAdapter;

public class LeavePatientFragment extends BaseNewRefreshListFragment<MultiItemEntity, Patient> {
    /**
     * Overlay created in initView and added to contentContainer; the pull-refresh listener
     * controls its visibility.
     */
    private View tipView;
    /**
     * Today's date and tomorrow's date as yyyy-MM-dd text, computed once when initView runs.
     */
    private String todayDate;
    private String tomorrowDate;

    @Override
    public void initView() {
        super.initView();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        todayDate = sdf.format(calendar.getTime());
        // Calendar.add carries over month and year boundaries, so the last day of a month gives
        // the first day of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        tomorrowDate = sdf.format(calendar.getTime());

        // Inflated with no parent, so its size comes from the FrameLayout.LayoutParams passed to
        // addView below: full width and content height.
        tipView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_leave_patient_explv0, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentContainer.addView(tipView, lp);
        // Starts hidden; it becomes visible only through notPullRefresh.
        tipView.setVisibility(View.GONE);
        recyclerView.setPullRefresh(new XRecyclerView.onPullRefreshListener() {
            @Override
            public void onPullRefresh() {
                //下拉刷新的时候隐藏tipView
                tipView.setVisibility(View.GONE);
            }

            @Override
            public void notPullRefresh() {
                //列表有数据时显示tipView
                tipView.setVisibility(dataList.size() > 0 ? View.VISIBLE : View.GONE);
            }
        });

    }

    @Override
    public void loadData(HttpCallback<HttpResultNew<List<Patient>>> callback) {
        call = ServiceFactory.createService(PatientApi.class).getLeavePatients();
        call.enqueue(callback);
    }

    @Override
    public BaseAdapter<MultiItemEntity> createAdapter() {
        return new MultiPatientAdapter(dataList, recyclerView);
    }

    @Override
    public List<MultiItemEntity> convertData(List<Patient> data) {
        List<MultiItemEntity> patientLeaveList = new ArrayList<>();

        // The time is set to empty text and every patient becomes a sub-item of this one group, so
        // the returned list always has exactly one PatientTip, even when the response is empty.
        PatientTip ptemp = new PatientTip();
        ptemp.setTime("");
        ptemp.setSubItems(data);
        patientLeaveList.add(ptemp);
        return patientLeaveList;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    @Override
    public void onItemClick(BaseAdapter adapter, View view, int position) {
        // Only Patient child rows open the detail screen; a tap on the PatientTip group row does
        // nothing.
        if (adapter.getItem(position) instanceof Patient) {
            Intent intent = new Intent(getActivity(), PatientDetailActivity.class);

            // The entry at the same position is read again from dataList and its type is checked
            // before the cast.
            MultiItemEntity p = dataList.get(position);

            if (p instanceof Patient) {
                intent.putExtra("in_hospital_sn", ((Patient) p).getIn_hospital_sn());
            }

            startIntent(intent);
        }
    }


    @Override
    public void expandAll(BaseAdapter<MultiItemEntity> baseAdapter) {
        // Walks the adapter's item positions and expands each AbstractExpandableItem. The header
        // count is added because expand takes a position that includes header rows, so with one
        // header the group at item 0 is expanded at position 1.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof AbstractExpandableItem) {
                adapter.expand(i + adapter.getHeaderLayoutCount());
            }
        }
    }
}
