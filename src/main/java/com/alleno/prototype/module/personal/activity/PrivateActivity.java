/*
 * Privacy settings screen whose one working option hides the user's phone number. The switch shows
 * the stored user's is_hide flag but cannot be clicked, so taps on the surrounding row drive the
 * change. The row sends the opposite of the switch's current state to UserService. Only a
 * successful response carrying data flips the switch and replaces the session's current user, so
 * the UI never runs ahead of the server. The statement row opens a hybrid page with its title bar
 * turned off.
 */
package com.alleno.prototype.module.personal.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.databinding.ActivityPrivateBinding;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.alleno.prototype.module.personal.model.User;
import com.alleno.prototype.module.setting.activity.StatementInfoActivity;
import com.alleno.prototype.network.callback.HttpCallback;
import com.alleno.txutils.ServiceFactory;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;

import service.UserService;

import app.session.UserSession;

public class PrivateActivity extends BaseTitleActivity {
    private ActivityPrivateBinding binding;

    @Override
    protected ViewBinding getViewByBinding() {
        binding = ActivityPrivateBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initClick() {
        super.initClick();
        binding.llPrivateStatement.setOnClickListener(view->{
            StatementInfoActivity.start(this,
                    new HybridActivityParams()
                            .setUrl("https://articles.example/#/newsDetail?id=67187")
                            .setHasTitleBar(false));
        });
    }

    @Override
    protected void setTitleName(TextView titleView) {

        titleView.setText("隐私设置");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        User user = UserSession.loadUserAs(User.class);
        // Only the value 1 shows as checked; any other value, including 0, shows unchecked.
        binding.scPhone.setChecked(user.getIs_hide() == 1);
        // With the switch not clickable, its state changes only in onSuccess below, after the
        // server confirms.
        binding.scPhone.setClickable(false);
        binding.llPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends 1 when the switch is unchecked and 0 when it is checked. For example, an
                // unchecked switch sends setPhoneHidden(1), and on success the switch becomes
                // checked.
                ServiceFactory.createService(UserService.class)
                        .setPhoneHidden(!binding.scPhone.isChecked()?1:0)
                        .enqueue(new HttpCallback<HttpResultNew<User>>() {

                            @Override
                            public void onError(TxException e) {
                                toast(e.getDetailMessage());
                            }

                            @Override
                            public void onSuccess(HttpResultNew<User> userHttpResultNew) {
                                // Success needs a non-null response, code 0 and non-null data.
                                // Anything else is passed to onError, which toasts the detail
                                // message.
                                if(userHttpResultNew!=null&&userHttpResultNew.getCode()==0
                                    &&userHttpResultNew.getData()!=null){
                                    toast("设置成功");
                                    binding.scPhone.setChecked(!binding.scPhone.isChecked());
                                    // Replaces the session user with the server's copy so later
                                    // reads of UserSession see the new flag.
                                    UserSession.getInstance().setCurrentUser(userHttpResultNew.getData());
                                }else{
                                    onError(new TxException(userHttpResultNew));
                                }
                            }
                        });
            }
        });

        binding.scPhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }


}
