/*
 * Runs code entry for the screen lock in one of two modes chosen by the launch extras. In setting
 * mode, onConfirm holds the first valid code in firstInput and saves it through UserHelper when
 * the second entry matches; a mismatch starts over. In unlock mode, an entry equal to the saved
 * code finishes the screen. The back arrow and the back key work only when canBack is true.
 */
package com.alleno.prototype.module.security_verify;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleActivity;

import account.UserHelper;

/**
 * The screen lock's four-digit code. Setting mode asks for a new code twice and saves it (a saved code
 * can also be cleared); otherwise the saved code must be entered. Without "can_back" the screen cannot
 * be left by going back.
 */
public class LockActivity extends BaseTitleActivity {
    private boolean setting;
    private boolean canBack;
    private String firstInput;
    private TextView tipView;
    private EditText codeView;

    /**
     * Puts both flags where setTitleName reads them back. A launch without these extras gets true
     * for both.
     */
    public static void start(Activity activity, boolean setting, boolean canBack) {
        Intent intent = new Intent(activity, LockActivity.class);
        intent.putExtra("setting", setting);
        intent.putExtra("can_back", canBack);
        activity.startActivity(intent);
    }

    @Override
    protected void setTitleName(TextView tvTitle) {
        // initView uses setting and canBack, so both must be read before it runs.
        setting = getIntent().getBooleanExtra("setting", true);
        canBack = getIntent().getBooleanExtra("can_back", true);
        tvTitle.setText(setting ? "设置锁屏密码" : "解锁");
    }

    @Override
    public int getViewByXml() {
        return R.layout.activity_lock;
    }

    @Override
    public void initView() {
        tipView = findViewById(R.id.tv_lock_tip);
        codeView = findViewById(R.id.et_lock_code);
        tipView.setText(setting ? "请输入4位数字新密码" : "请输入锁屏密码");
        // Hiding the arrow matches onBackPressed, so with canBack false the only way out is
        // through onConfirm.
        ivLeft.setVisibility(canBack ? View.VISIBLE : View.GONE);
        // An empty saved code counts as no lock, which is also how clearing the lock works below.
        boolean hasLock = !TextUtils.isEmpty(UserHelper.getSavedLock(this));
        if (setting && canBack && hasLock) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("关闭锁屏");
            tvRight.setOnClickListener(v -> {
                // Saving an empty string turns the lock off; hasLock above reads it the same way.
                UserHelper.saveLock(this, "");
                toast("已关闭锁屏");
                finish();
            });
        }
    }

    @Override
    protected void initClick() {
        super.initClick();
        findViewById(R.id.tv_lock_confirm).setOnClickListener(v -> onConfirm());
    }

    private void onConfirm() {
        String code = codeView.getText().toString();
        // The field is cleared on every press, valid or not, so each attempt starts from an empty
        // input.
        codeView.setText("");
        // Anything but exactly four digits is rejected before either mode looks at it, e.g. "123"
        // or "12a4".
        if (code.length() != 4 || !TextUtils.isDigitsOnly(code)) {
            toast("请输入4位数字");
        } else if (!setting) {
            if (TextUtils.equals(code, UserHelper.getSavedLock(this))) finish();
            else toast("密码错误");
        } else if (firstInput == null) {
            // First valid entry in setting mode; it is held until a second entry confirms it.
            firstInput = code;
            tipView.setText("请再次输入新密码");
        } else if (!firstInput.equals(code)) {
            // A mismatch drops the first entry, so the next input starts a new pair; for example,
            // 1234 then 1243 saves nothing.
            firstInput = null;
            tipView.setText("两次输入不一致，请重新输入新密码");
        } else {
            UserHelper.saveLock(this, code);
            toast("锁屏密码已设置");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // When canBack is false, back is swallowed, so the screen stays until onConfirm finishes
        // it.
        if (canBack) super.onBackPressed();
    }
}
