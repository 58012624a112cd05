/*
 * Binds each ResultPhraseBean to an item_phrase row: the reply goes into tv_phrase.
 */
package com.alleno.prototype.widget;

import com.alleno.prototype.R;
import com.alleno.txutils.network.model.ResultPhraseBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The list of the user's custom phrases; in edit mode (show) each row shows its drag handle.
 */
public class PhraseAdapter extends BaseQuickAdapter<ResultPhraseBean, BaseViewHolder> {

    public PhraseAdapter(List<ResultPhraseBean> data) {
        super(R.layout.item_phrase, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResultPhraseBean item) {
        // The item's isShow flag decides through setGone whether tv_drag is laid out. It is set on
        // every bind because rows are reused.
        helper.setText(R.id.tv_phrase, item.getReply()).setGone(R.id.tv_drag, item.isShow());
    }
}
