/*
 * Each CharSequence fills tv_item in the row layout the caller passes in, so that layout must
 * contain tv_item. A CharSequence keeps any styling the text carries.
 */
package com.alleno.prototype.widget.popupwindows;

import com.alleno.prototype.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * A list of phrases in the chat's phrase panel (the templates).
 */
public class BottomListAdaper extends BaseQuickAdapter<CharSequence, BaseViewHolder> {

    public BottomListAdaper(int layoutResId, List<CharSequence> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CharSequence item) {
        helper.setText(R.id.tv_item, item);
    }
}
