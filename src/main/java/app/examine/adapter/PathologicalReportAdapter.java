/*
 * Fills one pathology report row with the report time, the doctor label, the report content shown
 * in the tv_gather_time view, and a printed or not-printed label.
 */
package app.examine.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.alleno.prototype.R;
import com.alleno.prototype.module.examine_check.model.PathologicalReportBean;

import java.util.List;

import adapter.BaseAdapter;

public class PathologicalReportAdapter extends BaseAdapter<PathologicalReportBean> {

    public PathologicalReportAdapter(int layoutResId, List<PathologicalReportBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PathologicalReportBean item) {
        final String report_content = item.getReport_content();
        // Content that is null, empty or only spaces shows "暂无"; "   " becomes that fallback text,
        // while " a " is shown as it is.
        final String contentText = TextUtils.isEmpty(report_content) || TextUtils.isEmpty(report_content.replace(" ", "")) ? "暂无" : report_content;

        helper.setText(R.id.tv_time, item.getReport_time())
              .setText(R.id.tv_doctor_name, "医生：" + item.getReport_doctor_name())
              .setText(R.id.tv_gather_time, contentText)
              //print_status：0:未打印；1:已打印
              .setText(R.id.tv_print_state, item.getPrint_status() == 1 ? "已打印" : "未打印");
    }
}
