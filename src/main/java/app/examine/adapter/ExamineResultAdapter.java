/*
 * Fills one examination row with its execute date and item name, and hides the split line for the
 * row at absolute adapter position 1 so that no divider is drawn there.
 */
package app.examine.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.alleno.prototype.R;
import com.alleno.prototype.module.examine_check.model.ExamineResult;

import java.util.List;

import adapter.BaseAdapter;

public class ExamineResultAdapter extends BaseAdapter<ExamineResult> {

    public ExamineResultAdapter(int layoutResId, List<ExamineResult> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExamineResult item) {

        //位置为1时不画分割线
        helper.setGone(R.id.split_list_examine, helper.getAbsoluteAdapterPosition() == 1);

        //检验时间
        helper.setText(R.id.tv_jianyan_adapter_time, item.getExecute_date());
        //检验项目
        helper.setText(R.id.tv_jianyan_adapter_desc, item.getName());
    }
}
