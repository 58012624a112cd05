/*
 * Holds profile fields for completing a user's information, with role fixed to "doctor". Setters
 * for address, avatar, id_card, intro and name ignore null or empty input and keep the earlier
 * value. setBase64, setBirthday, setGender, setPhone and setSex overwrite with any value, null
 * included. setNew_password stores a digest from TextNormalizer.md5 instead of the text passed in.
 */
package com.alleno.prototype.module.login.model;

import android.text.TextUtils;

import com.alleno.txutils.util.TextNormalizer;

public class CompleteInfoParams {
    /**
     * No constructor, setter or getter here touches role, so every instance carries "doctor".
     */
    private String role = "doctor";
    private String phone;
    private String avatar;
    private String id_card;
    /**
     * Kept separate from gender. Each has its own unchecked setter, and nothing here links the
     * two.
     */
    private String sex;
    private String address;
    private String name;
    private String new_password;
    private String intro;

    /**
     * With no empty check, setBase64(null) clears any earlier value.
     */
    private String base64;
    private String gender;
    private String birthday;

    public CompleteInfoParams() {
    }

    public String getAddress() {
        return address;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBase64() {
        return base64;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public String getId_card() {
        return id_card;
    }

    public String getIntro() {
        return intro;
    }

    public String getName() {
        return name;
    }

    public String getNew_password() {
        return new_password;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public void setAddress(String address) {
        // A field guarded like this cannot be cleared through its setter. For example,
        // setAddress("A") then setAddress("") leaves "A".
        if (!TextUtils.isEmpty(address)) {
            this.address = address;
        }
    }

    public void setAvatar(String avatar) {
        if (!TextUtils.isEmpty(avatar)) {
            this.avatar = avatar;
        }
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId_card(String id_card) {
        if (!TextUtils.isEmpty(id_card)) {
            this.id_card = id_card;
        }
    }

    public void setIntro(String intro) {
        if (!TextUtils.isEmpty(intro)) {
            this.intro = intro;
        }
    }

    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            this.name = name;
        }
    }

    /**
     * The password is hashed (MD5) only when set through this setter.
     */
    public void setNew_password(String new_password) {
        if (!TextUtils.isEmpty(new_password)) {
            // Passing an already hashed value would hash it again, so callers must pass the plain
            // text each time.
            this.new_password = TextNormalizer.md5(new_password);
        }
    }

    public void setPhone(String phone) {
        // Unlike name or address, phone accepts any value, null included.
        this.phone = phone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Stores every argument as given: no empty check, and new_password is not hashed.
     */
    public CompleteInfoParams(String avatar, String id_card, String address, String name, String new_password, String intro) {
        this.avatar = avatar;
        this.id_card = id_card;
        this.address = address;
        this.name = name;
        this.new_password = new_password;
        this.intro = intro;
    }
}
