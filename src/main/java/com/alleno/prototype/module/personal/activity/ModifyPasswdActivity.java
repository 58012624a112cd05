/*
 * Password change screen: commit reads the three fields and checks them in a fixed order, and
 * sends the request only when all checks pass. On success it may replace the session user and then
 * closes the screen. Any error stays on screen as a toast.
 */
package com.alleno.prototype.module.personal.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.module.personal.model.User;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;

import account.AccountRepository;
import app.session.UserSession;

/** Changes the password: the current one, then the new one twice. */
public class ModifyPasswdActivity extends BaseTitleActivity {

    @Override
    protected void setTitleName(TextView tvTitle) {
        tvTitle.setText("修改密码");
    }

    @Override
    public int getViewByXml() {
        return R.layout.activity_modify_passwd;
    }

    @Override
    protected void initClick() {
        super.initClick();
        findViewById(R.id.tv_passwd_commit).setOnClickListener(v -> commit());
    }

    /**
     * Returns the raw, untrimmed text, so spaces count as characters in every check.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    private void commit() {
        String old = text(R.id.et_old_passwd), pwd = text(R.id.et_new_passwd), again = text(R.id.et_new_passwd_again);
        // The checks run in order, and only the first one that fails shows its toast. The repeated
        // entry is not checked for emptiness here, but an empty one fails the match check.
        if (TextUtils.isEmpty(old) || TextUtils.isEmpty(pwd)) {
            toast("请输入密码");
        } else if (pwd.length() < 6) {
            // Example: a new password "12345" stops here. A new password "123456" with the repeat
            // "123457" stops at the next check.
            toast("新密码至少6位");
        } else if (!pwd.equals(again)) {
            toast("两次输入的新密码不一致");
        } else if (pwd.equals(old)) {
            toast("新密码不能与原密码相同");
        } else {
            addCall(AccountRepository.changePasswordForUser(old, pwd, new HttpCallback<HttpResultNew<User>>(this) {
                @Override
                public void onSuccess(HttpResultNew<User> result) {
                    // A non-zero code goes through onError, so it shows the same toast as a
                    // network failure.
                    if (result.getCode() != 0) {
                        onError(new TxException(result));
                        return;
                    }
                    // Null data still counts as success; the stored user is replaced only when one
                    // is returned.
                    if (result.getData() != null) UserSession.getInstance().setCurrentUser(result.getData());
                    toast("密码修改成功");
                    finish();
                }

                @Override
                public void onError(TxException e) {
                    toast(e.getDetailMessage());
                }
            }));
        }
    }
}
