/*
 * Shows a drop-down popup that lists menu items in a vertical RecyclerView, filled from the given
 * list by RightMenuListAdapter. A tap on an item reports its position to the listener given
 * through setMenuClickListener. That listener must be set before any item is tapped, because the
 * click handler calls it directly. showPopupWindow opens or closes the popup under an anchor view.
 */
package com.alleno.prototype.module.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.RightMenuListAdapter;

import com.alleno.prototype.R;
import com.alleno.prototype.module.mdt.model.RightMenuBean;
import com.alleno.txutils.adapter.base.BaseQuickAdapter;

import java.util.List;

public class MenuPopupWindow extends PopupWindow {

    /**
     * Kept so the layout manager can be built with the activity as its context.
     */
    Context context;
    MenuClickListener menuClickListener;

    public MenuPopupWindow(Activity activity, List<RightMenuBean.MenusBean> menuItems) {
        this.context = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.popupwindow_im_conversation, null);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        this.update();
        ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(drawable);

        RecyclerView rcvMenu = view.findViewById(R.id.rcvMenu);
        rcvMenu.setLayoutManager(new LinearLayoutManager(context));
        BaseQuickAdapter<RightMenuBean.MenusBean> adapter = new RightMenuListAdapter(menuItems);
        rcvMenu.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the position is passed, so the listener must index into the same menuItems
                // list to find the chosen item.
                menuClickListener.OnMenuClick(position);
            }
        });
    }

    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Opens the popup under the anchor with no offset, or closes it if it is already showing.
     */
    public void showPopupWindow(View view) {
        if (!isShowing()) {
            showAsDropDown(view, 0, 0);
        } else {
            dismiss();
        }
    }

    /**
     * Receives the adapter position of the tapped menu item.
     */
    public interface MenuClickListener {
        void OnMenuClick(int position);
    }
}
