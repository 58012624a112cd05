/*
 * Collects the user's name, ID card number, sex, birthday, phone number and a face photo, and
 * submits them through AccountRepository.updateProfile. When the result code is zero, it opens the
 * job-card web page and closes. initData fills the form from the stored session user and attaches
 * an ID-card watcher that derives birthday and sex from an 18-character number. Sex can also be
 * picked in a dialog and birthday in a date picker. FacePicker supplies the photo, which is kept
 * as Base64 text, and it depends on onActivityResult and onRequestPermissionsResult being
 * forwarded to it.
 */
package com.alleno.prototype.module.personal.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import account.AccountRepository;

import app.session.UserSession;

import datetime.DateFormatUtil;
import datetime.TimePickerDialog;

import image.ImageLoader;

import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.databinding.ActivityCompleteInfoBinding;
import com.alleno.prototype.module.login.model.CompleteInfoParams;
import com.alleno.prototype.module.mdt.MDTWebActivity;
import com.alleno.prototype.module.mdt.model.HybridActivityParams;
import com.alleno.prototype.module.personal.model.User;
import com.alleno.txutils.network.callback.SimpleCallback2;
import com.alleno.txutils.network.exception.TxException;
import com.alleno.txutils.network.model.HttpResultNew;
import com.alleno.txutils.network.model.SessionResult;
import com.alleno.txutils.util.StringHelper;
import com.alleno.txutils.util.ToastHelper2;

import photo.FacePicker;

import java.io.File;

public class CompleteIntroActivity extends BaseTitleActivity {

    /**
     * Values copied from the form in validateInput, just before submitInfo sends them.
     */
    private String name;
    private String idCard;
    private String birthday;
    private String sex;
    private String phone;
    /**
     * Base64 text of the chosen face image. It stays null until FacePicker succeeds, and
     * validateInput rejects the form while it is empty.
     */
    private String faceBase64;

    private ActivityCompleteInfoBinding binding;
    /**
     * Created in initData. onActivityResult and onRequestPermissionsResult call it, so it must
     * exist before any picker result arrives.
     */
    private FacePicker facePicker;


    /**
     * Wires the commit button and the face-picker row; the form is submitted only after
     * validateInput passes.
     */
    private void initLeftBtnListener() {
        binding.tvCommit.setOnClickListener(v -> {
            if (validateInput()) {
                submitInfo();
            }
        });
        binding.llPickFace.setOnClickListener(v -> facePicker.pick());
    }

    /**
     * Reads all five text fields first, then checks them in a fixed order and stops at the first
     * failure with a toast: name, ID card, sex, birthday, phone present, phone format through
     * StringHelper, and face image. The ID card is checked only for being present, not for its
     * format.
     */
    private boolean validateInput() {
        name = binding.etName.getText().toString();
        idCard = binding.etIdCard.getText().toString();
        phone = binding.etPhone.getText().toString();
        birthday = binding.tvBirthday.getText().toString();
        sex = binding.tvSex.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastHelper2.showShortToast("");
            return false;
        }
        if (TextUtils.isEmpty(idCard)) {
            ToastHelper2.showShortToast("");
            return false;
        }
        if (TextUtils.isEmpty(sex)) {
            ToastHelper2.showShortToast("");
            return false;
        }
        if (TextUtils.isEmpty(birthday)) {
            ToastHelper2.showShortToast("请选择出生日期");
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastHelper2.showShortToast("请输入手机号码");
            return false;
        }
        if (!StringHelper.isPhoneNumber(phone)) {
            ToastHelper2.showShortToast("请输入正确的手机号码");
            return false;
        }
        if (TextUtils.isEmpty(faceBase64)) {
            ToastHelper2.showShortToast("");
            return false;
        }
        return true;
    }

    /**
     * Gender code sent to the server, "1" or "0". It is set by the ID-card watcher or by the sex
     * dialog and is still null if neither has run, because submitInfo sends this field rather than
     * the sex text.
     */
    String gender;
    private void submitInfo() {
        CompleteInfoParams params = new CompleteInfoParams();
        params.setName(name);
        params.setId_card(idCard);
        params.setGender(gender);
        params.setBirthday(birthday);
        params.setPhone(phone);
        params.setBase64(faceBase64);
        mCall = AccountRepository.updateProfile(this, params, new AccountRepository.ProfileCallback() {
            @Override
            public void onError(TxException ex) {
                ToastHelper2.showShortToast(ex.getDetailMessage());
            }

            @Override
            public void onSuccess(HttpResultNew resultModel) {
                // A nonzero code is wrapped in a TxException and passed to onError, so server
                // rejections and call failures both show the error's detail message.
                if (resultModel.getCode() == 0) {
                    openJobCard();
                }else {
                    onError(new TxException(resultModel));
                }
            }
        });
    }

    /**
     * Opens the job-card page in MDTWebActivity and finishes this screen, so going back does not
     * return to the form.
     */
    private void openJobCard() {
        ToastHelper2.showShortToast("");
        MDTWebActivity.start(this, new HybridActivityParams().setUrl("https://hospital.example:28081/front/ehospital-doctor/#/jobCard"));
        finish();
    }


    /**
     * Fills birthday and sex once the ID card text is 18 characters with a digit at index 16; any
     * other text leaves both fields unchanged.
     */
    private void bindIdCardWatcher() {
        binding.etIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String idCardNo = s.toString();
                // 18位身份证号: 第7-14位为出生日期, 第17位奇偶决定性别
                if (idCardNo != null && idCardNo.length() == 18 && Character.isDigit(idCardNo.charAt(16))) {
                    // substring(6,10) takes four characters as the year, (10,12) the month and
                    // (12,14) the day, joined with hyphens into tvBirthday.
                    String year = idCardNo.substring(6, 10);
                    String month = idCardNo.substring(10, 12);
                    String day = idCardNo.substring(12, 14);
                    binding.tvBirthday.setText(year + "-" + month + "-" + day);
                    // Index 16 is the character already checked to be a digit, so parseInt gets
                    // one digit. An odd digit such as 7 gives sexIndex 0 and gender "1"; an even
                    // digit such as 4 gives sexIndex 1 and gender "0", matching the index-to-code
                    // pairs in pickSex.
                    int num = Integer.parseInt(idCardNo.substring(16, 17));
                    if ((num % 2) != 0) {
                        sexIndex = 0;
                        gender = "1";
                        binding.tvSex.setText("");
                    } else {
                        sexIndex = 1;
                        gender = "0";
                        binding.tvSex.setText("");
                    }
                }
            }
        });
    }

    private void initFacePicker() {
        facePicker = new FacePicker(this);
        facePicker.setCallback(new SimpleCallback2<File>() {
            @Override
            public void onError(TxException e) {
                ToastHelper2.showShortToast("");

            }

            @Override
            public void onSuccess(File data) {
                // On success the whole file is read into memory and encoded with Base64.DEFAULT,
                // which inserts line breaks into the output, before the image is shown in
                // ivHeader.
                byte[] bytes = com.blankj.utilcode.util.FileIOUtils.readFile2BytesByStream(data);
                faceBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
                showAvatar(data);
            }
        });
    }

    /**
     * Preselects the current birthday text, or today's date when that text is empty. The chosen
     * date overwrites tvBirthday, and a later ID-card edit can overwrite it again.
     */
    private void pickBirthday() {
        TimePickerDialog dialog = new TimePickerDialog(this);
        String nowTime = DateFormatUtil.format("yyyy-MM-dd");
        String birthday = binding.tvBirthday.getText().toString();
        String chooseTime;
        if (TextUtils.isEmpty(birthday)) {
            chooseTime = nowTime;
        } else {
            chooseTime = birthday;
        }
        dialog.showDatePicker(1, "", nowTime, chooseTime, new TimePickerDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(String date, View view) {
                binding.tvBirthday.setText(date);
            }
        });
    }


    /**
     * Index of the checked option in the sex dialog; index 0 pairs with gender "1" and index 1
     * with gender "0".
     */
    int sexIndex;

    private void pickSex() {
        String[] itemArr = {"", ""};
        // itemArr and genderArr share indices, so the value of which picks both the label and the
        // code. The dialog opens with sexIndex checked and closes as soon as an option is picked.
        String[] genderArr = {"1", "0"};
        AlertDialog dialog = new AlertDialog.Builder(this, com.alleno.prototype.R.style.XUITheme_AlertDialog).setSingleChoiceItems(itemArr, sexIndex,
                (DialogInterface dialog1, int which) -> {
                    binding.tvSex.setText(itemArr[which]);
                    gender = genderArr[which];
                    sexIndex = which;
                    dialog1.dismiss();
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showAvatar(File data) {
        binding.ivHeader.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(this, binding.ivHeader, data);
    }

    @Override
    protected void setTitleName(TextView title) {
        title.setText("完善个人信息");
    }

    @Override
    protected ViewBinding getViewByBinding() {
        // binding is assigned here, and every other method reads its views through it.
        binding = ActivityCompleteInfoBinding.inflate(getLayoutInflater());
        return binding;
    }

    @Override
    protected void initClick() {
        super.initClick();
        initLeftBtnListener();
        binding.llPickSex.setOnClickListener(v -> pickSex());
        binding.llPickBirthday.setOnClickListener(v -> pickBirthday());
    }

    @Override
    public void initView() {

    }

    /**
     * The ID-card watcher is attached before the form is filled, so a stored 18-character ID card
     * set into etIdCard also fills birthday and sex. A stored birthday set after that replaces the
     * derived one.
     */
    @Override
    public void initData() {
        bindIdCardWatcher();
        SessionResult.UserBean user = UserSession.loadUserAs(User.class);
        if (user != null) {
            String name = user.getName();
            if (!TextUtils.isEmpty(name)) {
                binding.etName.setText(name);
            }
            String idNum = user.getId_card();
            if (!TextUtils.isEmpty(idNum)) {
                binding.etIdCard.setText(idNum);
            }
            String telPhone = user.getPhone();
            if (!TextUtils.isEmpty(telPhone)) {
                binding.etPhone.setText(telPhone);
            }
            SessionResult.DetailBean detail = user.getDetail();
            if (detail != null) {
                String birth = detail.getBirthday();
                if (!TextUtils.isEmpty(birth)) {
                    binding.tvBirthday.setText(birth);
                }
            }
        }
        initFacePicker();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every request code to FacePicker after the base class has handled the result.
        facePicker.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after the base class handling; FacePicker receives no request code or grant
        // results.
        facePicker.handlePermissionsResult();
    }

}
