/*
 * Fills one check-result row from a CheckResult with its time, doctor label, item name, check
 * point, description and diagnosis, and hides the header divider for the row at position 1.
 */
package app.examine.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.alleno.prototype.R;
import com.alleno.prototype.module.examine_check.model.CheckResult;

import java.util.List;

import adapter.BaseAdapter;

public class CheckResultAdapter extends BaseAdapter<CheckResult> {

    public CheckResultAdapter(int layoutResId, List<CheckResult> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckResult item) {
        helper.setText(R.id.tv_check_time, item.getTime());
        helper.setText(R.id.tv_check_doctor, "医生：" + item.getDoctor_name());
        helper.setText(R.id.tv_check_name, item.getItem_name());
        //中文符号转英文
        helper.setText(R.id.tv_check_point, item.getCheck_point().replace("【", "[").replace("】", "]"));
        helper.setText(R.id.tv_check_desc, item.getDesc());
        helper.setText(R.id.tv_check_diagnosis, item.getDiagnosis());

        //位置为1时不画分割线
        helper.setGone(R.id.view_check_header, helper.getAbsoluteAdapterPosition() == 1);
    }
}
