/*
 * The holder builds its content in code, since no layout resource is given. inflateContentView
 * adds a text view to the holder's view, bindContentView writes the attachment's address into it,
 * and a tap passes the place to the UI kit's location provider.
 */
package com.alleno.prototype.module.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;

/**
 * A location message: its address; a tap opens it on the map.
 */
public class MsgViewHolderLocation extends MsgViewHolderBase {
    private TextView address;

    public MsgViewHolderLocation(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        address = new TextView(context);
        address.setPadding(16, 8, 16, 8);
        ((android.view.ViewGroup) view).addView(address);
    }

    @Override
    protected void bindContentView() {
        // Holders of this kind expect a LocationAttachment; the cast fails for any other
        // attachment.
        address.setText("[位置] " + ((LocationAttachment) message.getAttachment()).getAddress());
    }

    @Override
    protected void onItemClick() {
        LocationAttachment location = (LocationAttachment) message.getAttachment();
        // openMap takes longitude before latitude.
        NimUIKit.getLocationProvider().openMap(context, location.getLongitude(), location.getLatitude(), location.getAddress());
    }
}
