/* Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit), which no registry serves: one message row, the
   sender's name above the subclass's content view, placed by direction; a tap calls onItemClick. */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {
    protected IMMessage message;
    protected Context context;
    protected View view;
    private TextView nameView;

    /**
     * The adapter is dropped here, while the UI kit's holder keeps it for its subclasses.
     */
    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    protected boolean isShowHeadImage() {
        return true;
    }

    public boolean isShowPopBg() {
        return true;
    }

    /** Builds the row once (called by the adapter). */
    public View createView(ViewGroup parent) {
        context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(24, 12, 24, 12);
        nameView = new TextView(context);
        nameView.setTextSize(12);
        row.addView(nameView);
        view = row;
        if (getContentResId() != 0) LayoutInflater.from(context).inflate(getContentResId(), row, true);
        inflateContentView();
        if (isShowPopBg() && row.getChildCount() > 1) row.getChildAt(1).setBackgroundColor(0xFFEDEDED);
        row.setOnClickListener(v -> onItemClick());
        return row;
    }

    /** Shows a message in the row (called by the adapter). */
    public void bind(IMMessage message) {
        this.message = message;
        ((LinearLayout) view).setGravity(message.getDirect() == MsgDirectionEnum.Out ? Gravity.END : Gravity.START);
        // No avatar is drawn in this stub, so isShowHeadImage only shows or hides the sender's
        // name. In the UI kit it governs the avatar.
        nameView.setVisibility(isShowHeadImage() ? View.VISIBLE : View.GONE);
        nameView.setText(message.getFromNick());
        bindContentView();
    }
}
