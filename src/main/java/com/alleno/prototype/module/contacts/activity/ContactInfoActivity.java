/*
 * Shows one cached doctor's card and opens a chat with that doctor. The username comes from the
 * Intent extra and is read in setTitleName. show() and the send button both use it, so that read
 * must happen before initView and initData run. initData tries the local Room cache first. Only on
 * a miss does it ask ContactBook to reload from the server, then try the cache once more and toast
 * if the doctor is still absent.
 */
package com.alleno.prototype.module.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.module.contacts.helper.ContactBook;
import com.alleno.prototype.module.contacts.model.ContactDoctor;
import com.alleno.prototype.room.RoomDbApp;
import com.netease.nim.uikit.api.NimUIKit;

import image.ImageLoader;

/** A doctor's card from the contact book (by "username"): name, department, title, phone, and chat. */
public class ContactInfoActivity extends BaseTitleActivity {
    /**
     * Set from the "username" extra; it stays null when the extra is missing.
     */
    private String username;

    public static void start(Activity activity, String username) {
        activity.startActivity(new Intent(activity, ContactInfoActivity.class).putExtra("username", username));
    }

    @Override
    protected void setTitleName(TextView tvTitle) {
        username = getIntent().getStringExtra("username");
        tvTitle.setText("联系人");
    }

    @Override
    public int getViewByXml() {
        return R.layout.activity_contact_info;
    }

    @Override
    public void initView() {
        findViewById(R.id.tv_contact_send).setOnClickListener(v -> NimUIKit.startP2PSession(this, username));
    }

    @Override
    public void initData() {
        // On a miss, the server is reloaded once and show() is tried once more. The callback
        // checks isFinishing because it runs after a network round trip, when the screen may
        // already be closing. A second miss only toasts; nothing is retried.
        if (!show()) ContactBook.refresh(() -> {
            if (!isFinishing() && !show()) toast("未找到该联系人");
        });
    }

    /** Fills the card from the cache; false when the doctor is not in it. */
    private boolean show() {
        ContactDoctor d = RoomDbApp.Companion.getInstance().contactDoctorDao().findByUsername(username);
        if (d == null) return false;
        // Gender 0 selects the female placeholder and any other value the male one. The phone line
        // shows the hidden text when is_hide is 1, and the department line is "name level" joined
        // by a space.
        ImageLoader.loadAvatar(this, (ImageView) findViewById(R.id.iv_contact_avatar), d.getAvatar(), 4,
                d.getGender() == 0 ? R.mipmap.ic_female : R.mipmap.ic_male);
        ((TextView) findViewById(R.id.tv_contact_name)).setText(d.getName());
        ((TextView) findViewById(R.id.tv_contact_dept)).setText(d.getDept_name() + " " + d.getDoc_level());
        ((TextView) findViewById(R.id.tv_contact_phone)).setText(d.getIs_hide() == 1 ? "未公开" : d.getPhone());
        return true;
    }
}
