/*
 * Renders a registration card message that shows a department name and a fee, and opens the card's
 * URL on tap. The attachment's extra is decoded twice: first into a CardExtraBean, and then that
 * bean's content string into a GHCardBean. mCardExtraBean is kept from the bind so that
 * onItemClick can read its url.
 */
package com.alleno.prototype.module.session.viewholder;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.contactcard.patient.model.CardExtraBean;
import cn.rongcloud.contactcard.patient.model.GHCardBean;

import com.alleno.prototype.R;
import com.alleno.txutils.util.JsonHelper;
import com.alleno.txutils.util.StringHelper;
import com.netease.nim.uikit.business.session.extension.RegisterAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

import app.config.RouterHelper;

public class MsgViewHolderRegister extends MsgViewHolderBase {
    LinearLayout mLayout;
    TextView mName;
    TextView mDiagnose;
    RegisterAttachment mAttachment;
    CardExtraBean mCardExtraBean;

    @Override
    protected void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }
        // The bubble side follows the message direction.
        if (message.getDirect() == MsgDirectionEnum.In) {
            mLayout.setBackgroundResource(R.drawable.bg_pop_url_l);
        } else {
            mLayout.setBackgroundResource(R.drawable.bg_pop_url_r);
        }
        mAttachment = (RegisterAttachment) message.getAttachment();
        try {
            mCardExtraBean = JsonHelper.fromJson(mAttachment.getExtra(), CardExtraBean.class);
            GHCardBean content = JsonHelper.fromJson(mCardExtraBean.getContent(), GHCardBean.class);
            mName.setText(StringHelper.dashIfEmpty(content.getDeptName()));
            // The fee is shown as-is after a yuan sign, e.g. a fee of 20 appears as "¥20".
            mDiagnose.setText("¥" + content.getRegFee());
        } catch (Exception e) {
            // Any failure in either decode, including a null bean, falls back to the placeholder
            // name and an empty fee.
            e.printStackTrace();
            mName.setText(StringHelper.dashIfEmpty(null));
            mDiagnose.setText("");
        }
    }

    @Override
    protected void onItemClick() {
        // Nothing happens until a bind has decoded the outer bean, or when its url is empty.
        if (mCardExtraBean != null) {
            String url = mCardExtraBean.getUrl();
            if (!TextUtils.isEmpty(url)) {
                RouterHelper.openWebPage(url);
            }
        }
    }


    @Override
    protected int getContentResId() {
        return R.layout.cus_message_card_registered;
    }

    @Override
    protected void inflateContentView() {
        mLayout = view.findViewById(R.id.rc_layout);
        mName = view.findViewById(R.id.rc_name);
        mDiagnose = view.findViewById(R.id.rc_diagnose);
    }

    public MsgViewHolderRegister(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }


}
