/*
 * Activity base that puts the screen's content under a shared title bar. When hasTitleBar is true,
 * BaseTxActivity sets the root title layout and calls setTitleView. setTitleView adds the content
 * into ll_root and then runs initTitle, which finds the bar's views, lets the subclass set the
 * title text, and makes the left icon stop the pending call, hide the keyboard and finish.
 */
package com.alleno.prototype.common.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import keyboard.KeyboardUtil;

import com.alleno.prototype.R;

import app.network.StopHandle;

public abstract class BaseTitleActivity extends BaseActivity {

    protected ImageView ivLeft;
    protected ImageView ivRight;
    protected ImageView ivRight2;
    protected TextView tvLeft;
    protected TextView tvRight;
    protected TextView tvTitle;
    protected LinearLayout rlTitle;

    private void initTitle() {
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rlTitle = findViewById(R.id.rl_title);
        ivRight2 = findViewById(R.id.iv_right2);
        setTitleName(tvTitle);
        //点击返回键
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCall is read once into a local, so the null check and the stop act on the same
                // handle.
                StopHandle call = mCall;
                if (null != call) {
                    call.stop();
                }

                KeyboardUtil.hideSoftInput(BaseTitleActivity.this);
                finish();
            }
        });
    }

    protected abstract void setTitleName(TextView tvTitle);

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public int getTransBarId() {
        return 0;
    }

    @Override
    protected void setTitleView(@Nullable View titleView) {
        LinearLayout llRoot = (LinearLayout) findViewById(R.id.ll_root);
        // The content gets the same width and height params as ll_root itself.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(llRoot.getLayoutParams().width, llRoot.getLayoutParams().height);
        if (titleView != null) {
            llRoot.addView(titleView, params);
        } else if (getViewByXml() != 0) {
            llRoot.addView(View.inflate(this, getViewByXml(), null), params);
        }

        // Runs last, so its lookups search the fully built content view.
        initTitle();
    }
}
