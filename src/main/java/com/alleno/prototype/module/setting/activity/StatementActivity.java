/*
 * Privacy-policy consent screen that gates entry to the app: until the agreement is ticked,
 * "start" only shows a toast. After agreement it initializes the application's sensitive-data
 * configuration, opens HomeActivity when the intent's source is "main" and LoginActivity
 * otherwise, records consent under "sp1", and finishes. The back key and the disagree button both
 * open a dialog whose exit button closes the app. It also closes any SplashActivity, and finishes
 * itself when an EventFinishStatement event arrives on RxBus.
 */
package com.alleno.prototype.module.setting.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.alleno.prototype.CustomApplication;
import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.databinding.ActivityStatementBinding;
import com.alleno.prototype.module.login.LoginActivity;
import com.alleno.prototype.module.login.SplashActivity;
import com.alleno.prototype.module.main.activity.HomeActivity;
import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.alleno.prototype.rxbus.model.EventAction;
import com.alleno.txutils.util.ActivityStack;
import com.alleno.txutils.util.MmkvUtils;
import com.alleno.txutils.util.SecurityChecker;
import com.alleno.txutils.util.ToastHelper2;
import com.alleno.txutils.widget.DialogBuilder;

import bus.RxBus;

import rx.functions.Action1;

public class StatementActivity extends BaseTitleActivity {

    private ActivityStatementBinding binding;
    /**
     * Starts false, so start is refused until the check mark is tapped; each tap flips it and
     * swaps the icon, tint and button background.
     */
    private boolean agreed = false;
    /**
     * Read from the "INTENT_KEY" extra; only the value "main" routes to HomeActivity.
     */
    private String source;

    @Override
    protected void setTitleName(TextView tvTitle) {
        // Hides the back arrow, so the screen is left only through the consent or exit paths.
        ivLeft.setVisibility(View.GONE);
        tvTitle.setText("隐私政策");
    }

    @Override
    protected ViewBinding getViewByBinding() {
        binding = ActivityStatementBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initClick() {
        super.initClick();
        binding.ivStatementCheck.setOnClickListener(v -> {
            agreed = !agreed;
            if (agreed) {//同意
                binding.ivStatementCheck.setImageResource(R.mipmap.ic_statement_1);
                binding.ivStatementCheck.setColorFilter(getResources().getColor(R.color.colorPrimary));
                binding.tvStart.setBackgroundResource(R.drawable.shape_button_circle);
            } else {//不同意
                binding.ivStatementCheck.setImageResource(R.mipmap.ic_statement_0);
                binding.ivStatementCheck.setColorFilter(getResources().getColor(R.color.gray_999));
                binding.tvStart.setBackgroundResource(R.drawable.shape_button_circle_gray);
            }
        });
        binding.tvStatementUrl.setOnClickListener(v -> {
            MDTWebActivity.start(this, new HybridActivityParams().setUrl("https://article.vendor.example/#/newsDetail?id=67187"));
        });
        //开始使用
        binding.tvStart.setOnClickListener(v -> {
            if (agreed) {
                //初始化 敏感信息
                CustomApplication customApplication = (CustomApplication) getApplication();
                // Runs only after agreement, before navigating to Home or Login.
                customApplication.initSensitiveDataConfig();
                if (TextUtils.equals(source, "main")) {
                    HomeActivity.start(this, false, true);
                } else {
                    startAnimActivity(LoginActivity.class);
                }
                MmkvUtils.putSharedData(this, "sp1", true);
                finish();
            } else {
                ToastHelper2.showShortToast("请先勾选【我同意】");
            }
        });

        //不同意
        binding.tvExit.setOnClickListener(v -> {
            showExitDialog();
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen; it asks whether to exit the app.
        showExitDialog();
    }

    private void showExitDialog() {
        DialogBuilder dialog = new DialogBuilder(this);
        dialog.setTitleText("提示");
        dialog.setContent("确定要退出应用吗？");
        // Here the negative slot carries "退出" and the positive slot "取消".
        dialog.setNegativeButton("退出", (dialog1, v) -> {
            dialog1.dismiss();
            SecurityChecker.exitApp();
        });
        dialog.setPositiveButton("取消", null);
        dialog.showDialog();
    }

    @Override
    public void initData() {
        String appName = getString(R.string.app_name);
        String statement = getString(R.string.statement_content);
        String statementList = getString(R.string.statement_content_list);
        binding.tvAppName.setText(appName);
        // Every "app" in the resource strings becomes the app name; the statement also gets a
        // leading indent of two full-width spaces.
        binding.tvStatementContent.setText("　　" + statement.replace("app", appName));
        binding.tvStatementContentList.setText(statementList.replace("app", appName));
        TextView textView = binding.tvStatementUrl;
        String text = textView.getText().toString().replace("app", appName);
        textView.setText(text);
        // Finishes the splash screen instances still on the activity stack.
        ActivityStack.getInstance().finishActivitiesBySimpleName(SplashActivity.class);

        addSubscription(RxBus.getInstance().toObservable(EventAction.class).subscribe(new Action1<EventAction>() {
            @Override
            public void call(EventAction o) {
                if (TextUtils.equals("EventFinishStatement", o.id)) {
                    finish();
                }
            }
        }));
    }

    @Override
    public void initView() {
        // The environment check runs before the intent is parsed.
        SecurityChecker.checkAppEnvironment(this, null);
        parseIntent();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        source = intent.getStringExtra("INTENT_KEY");
    }
}
