/*
 * Renders a share card whose title, description and image come from a ShareAttachment, and opens
 * its link in MDTWebActivity on tap. bindContentView stores the attachment in a field that
 * onItemClick reads, so a click depends on an earlier bind.
 */
package com.alleno.prototype.module.session.viewholder;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import image.ImageLoader;

import com.alleno.prototype.R;
import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.netease.nim.uikit.business.session.extension.ShareAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import app.logger.Logger2;

public class MsgViewHolderShare extends MsgViewHolderBase {
    private TextView tvTitle;
    private TextView tvDes;
    private ImageView ivImg;
    private ShareAttachment attachment;

    public MsgViewHolderShare(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }
        attachment = (ShareAttachment) message.getAttachment();
        tvTitle.setText(attachment.getTitle());
        tvDes.setText(attachment.getDesc());
        tvDes.setText(attachment.getDesc());
        String imgUrl = attachment.getImgUrl();
        // The image is loaded only when a URL is present.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.getInstance().loadImage(context, ivImg, imgUrl);
        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        Logger2.log(message.toString());
        // With an empty link the tap does nothing beyond the base class handling.
        String link = attachment.getLink();
        if (!TextUtils.isEmpty(link)) {
            MDTWebActivity.start(view.getContext(), new HybridActivityParams().setUrl(link));
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_share_card;
    }

    @Override
    protected void inflateContentView() {
        tvTitle = view.findViewById(R.id.tv_title);
        tvDes = view.findViewById(R.id.tv_des);
        ivImg = view.findViewById(R.id.iv_img);
    }
}
