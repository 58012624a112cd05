/*
 * Fragment base with a title bar. setTitleView looks up the bar's icons, texts, work-status views
 * and right-hand menu containers, then adds the content view into ll_root and lets the subclass
 * set the title text. Fragments hosted by HomeActivity report themselves as the home page.
 */
package com.alleno.prototype.common.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alleno.prototype.R;
import com.alleno.prototype.module.main.activity.HomeActivity;

public abstract class BaseTitleFragment extends BaseFragment {


    protected ImageView ivLeft;
    protected ImageView ivRight;
    protected ImageView ivRight2;
    protected TextView tvTitle;
    protected TextView tvRight;
    protected TextView tvRight2;
    protected LinearLayout rlTitle;
    protected View ivClose;
    protected TextView tvLeftWorkStatus;
    protected ImageView ivWorkStatus;
    protected LinearLayout linearWorkStatus;
    protected FrameLayout flRightMenuLeft;
    protected FrameLayout flRightMenuRight;


    @Override
    protected void setTitleView(View titleView) {
        ivLeft = (ImageView) findView(R.id.iv_left);
        ivRight = (ImageView) findView(R.id.iv_right);
        ivRight2 = (ImageView) findView(R.id.iv_right2);
        tvTitle = (TextView) findView(R.id.tv_title);
        tvRight = (TextView) findView(R.id.tv_right);
        tvRight2 = (TextView) findView(R.id.tv_right2);
        rlTitle = (LinearLayout) findView(R.id.rl_title);
        ivClose = findView(R.id.iv_close);
        tvLeftWorkStatus = (TextView) findView(R.id.tv_left_work_statue);
        ivWorkStatus = (ImageView) findView(R.id.iv_work_statue);
        linearWorkStatus = (LinearLayout) findView(R.id.linear_work_statue);

        flRightMenuLeft = (FrameLayout) findView(R.id.fl_right_menu_l);
        flRightMenuRight = (FrameLayout) findView(R.id.fl_right_menu_r);

        // An explicit titleView takes precedence; otherwise the getLayoutId layout is inflated,
        // and an id of 0 means there is no content view.
        View view = titleView;
        if (view == null) {
            if (getLayoutId() != 0) {
                view = View.inflate(getActivity(), getLayoutId(), null);
            }
        }
        // Without content or without the fragment's root view, nothing is attached and
        // setTitleName is not called, although the field lookups above have already run.
        if (view != null && getView() != null) {
            LinearLayout llRoot = (LinearLayout) getView().findViewById(R.id.ll_root);
            if (llRoot == null) {
                // A root layout without ll_root is handled by returning early.
                return;
            }
            // Copies ll_root's width and height when it has params; otherwise addView uses
            // LinearLayout's defaults.
            if (llRoot.getLayoutParams() != null) {
                llRoot.addView(view, new LinearLayout.LayoutParams(llRoot.getLayoutParams().width, llRoot.getLayoutParams().height));
            } else {
                llRoot.addView(view);
            }
            // Called only after the content has been attached.
            setTitleName(tvTitle);
        }
    }

    protected abstract void setTitleName(TextView tvTitle);

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean isHomePage() {
        // Any fragment inside HomeActivity counts as the home page; in other activities the answer
        // comes from BaseFragment.
        if (getActivity() instanceof HomeActivity) {
            return true;
        } else {
            return super.isHomePage();
        }
    }
}
