/*
 * Binds each right-menu entry to a row. The title is always set, and the icon view is shown and
 * loaded only when the item carries a non-empty icon address.
 */
package adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alleno.prototype.R;
import com.alleno.prototype.module.mdt.model.RightMenuBean;
import com.alleno.txutils.adapter.base.BaseQuickAdapter;

import java.util.List;

import image.ImageLoader;

/**
 * The items of a web page's right-hand menu: icon (when given) and title.
 */
public class RightMenuListAdapter extends BaseQuickAdapter<RightMenuBean.MenusBean> {

    public RightMenuListAdapter(List<RightMenuBean.MenusBean> menus) {
        super(R.layout.item_right_menu, menus);
    }

    @Override
    protected void convert(View row, RightMenuBean.MenusBean item) {
        ((TextView) row.findViewById(R.id.tv_menu)).setText(item.getTitle());
        ImageView icon = row.findViewById(R.id.iv_menu);
        // Visibility is set on every bind, so a reused row that showed an icon is hidden again for
        // an item without one.
        icon.setVisibility(item.getIcon() == null || item.getIcon().isEmpty() ? View.GONE : View.VISIBLE);
        // Reads back the visibility just set, so the image loads only for rows whose icon is
        // shown.
        if (icon.getVisibility() == View.VISIBLE) ImageLoader.getInstance().loadImage(row.getContext(), icon, item.getIcon());
    }
}
