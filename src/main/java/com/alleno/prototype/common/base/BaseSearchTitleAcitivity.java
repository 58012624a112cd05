/*
 * Activity base for screens that show a search header instead of a title bar. It binds the back
 * icon, search icon and search input, and sends the input's editor actions to onEditorAction,
 * which is left to subclasses.
 */
package com.alleno.prototype.common.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import keyboard.KeyboardUtil;

import com.alleno.prototype.R;
import com.alleno.txutils.widget.CleanableEditText;

import app.network.StopHandle;

public abstract class BaseSearchTitleAcitivity extends BaseActivity implements TextView.OnEditorActionListener {

    protected ImageView ivLeft;
    protected ImageView ivSearch;
    protected CleanableEditText searchInput;

    @Override
    public void initView() {
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        searchInput = (CleanableEditText) findViewById(R.id.tv_search_in_hospital_no);
        searchInput.setOnEditorActionListener(this);

        /**
         * 点击返回键
         */
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first stops exitCallback when a subclass has set one, then hides the
                // keyboard before finishing.
                if (null != exitCallback) {
                    exitCallback.stop();
                }

                KeyboardUtil.hideSoftInput(BaseSearchTitleAcitivity.this);
                BaseSearchTitleAcitivity.this.finish();
            }
        });
    }

    /**
     * Optional; when it is null, nothing is stopped on back.
     */
    protected StopHandle exitCallback;

    @Override
    public void initData() {
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public int getTransBarId() {
        return 0;
    }
}
