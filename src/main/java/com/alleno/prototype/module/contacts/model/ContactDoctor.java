/*
 * Holds one doctor contact as a Room entity that can also be passed between components as a
 * Parcelable. Room stores each field not marked @Ignore and generates key_id on insert. The Parcel
 * methods write and read a fixed field sequence, and that order must match in writeToParcel and
 * the Parcel constructor. Several getters normalize on read: an empty avatar becomes "", gender
 * folds to 0 or 1, and pinyin is lowercased or derived from the name. equals decides sameness from
 * identity and department fields plus a temporary-avatar rule.
 */
package com.alleno.prototype.module.contacts.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import avatar.AvatarGenerator;

import com.alleno.txutils.util.PinyinUtil;

@Entity
public class ContactDoctor implements Parcelable {
    // IncrementId。
    @PrimaryKey(autoGenerate = true)
    private long key_id;
    private String username;
    private long id;
    private String nickname;
    private String name;
    private int gender;
    private String email;
    private String phone;
    private String avatar;
    private String employee_id;
    private int status;
    private String dept_code;
    private String dept_name;
    private String doc_level;
    private String section_id;
    /**
     * -1 means no status has been set yet; the Parcel carries the value across.
     */
    private int online_status = -1;//在线状态，默认-1
    private String groups;
    /**
     * Stored by Room but not written to the Parcel, so a parcelled copy reads false.
     */
    private boolean isSelect;
    @Ignore
    private int is_hide;
    private String pinyin;

    /**
     * 是否选中
     */
    @Ignore
    private boolean isChecked;
    /**
     * 是否是创建者
     */
    @Ignore
    private int is_creator;

    public ContactDoctor() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContactDoctor)) return false;

        ContactDoctor that = (ContactDoctor) o;

        // Username, name, department code and level are compared null-safely, and any mismatch
        // returns false before avatars are looked at.
        if (getUsername() != null ? !getUsername().equals(that.getUsername()) : that.getUsername() != null) return false;
        if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) return false;
        if (getDept_code() != null ? !getDept_code().equals(that.getDept_code()) : that.getDept_code() != null)
            return false;
        if (getDoc_level() != null ? !getDoc_level().equals(that.getDoc_level()) : that.getDoc_level() != null)
            return false;
        //临时头像(_t_m_p结尾)视为相同
        if (getAvatar().isEmpty() && that.getAvatar().endsWith("_t_m_p")) {
            return true;
        }
        if (that.getAvatar().isEmpty() && getAvatar().endsWith("_t_m_p")) {
            return true;
        }
        // Both sides go through getAvatar, so a null avatar and an empty one compare equal.
        return getAvatar() != null ? getAvatar().equals(that.getAvatar()) : that.getAvatar() == null;
    }

    @Override
    public int hashCode() {
        // Only fields that equals compares, so equal contacts hash alike.
        int result = getUsername() != null ? getUsername().hashCode() : 0;
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        return result;
    }

    /**
     * Turns a null or empty avatar into "", which equals relies on.
     */
    public String getAvatar() {
        if (TextUtils.isEmpty(avatar)) {
            return "";
        }
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns the avatar string when one is set. Otherwise it returns a default generated from
     * name and the raw gender field, not the folded getGender value.
     */
    public Object getBitmapAvatar() {
        if (!TextUtils.isEmpty(avatar)) {
            return avatar;
        } else {
            return AvatarGenerator.createDefaultAvatar(name, gender);
        }
    }

    public String getDept_code() {
        return dept_code;
    }

    public void setDept_code(String dept_code) {
        this.dept_code = dept_code;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public String getDoc_level() {
        return doc_level;
    }

    public void setDoc_level(String doc_level) {
        this.doc_level = doc_level;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    /**
     * Folds any non-zero gender to 1, so 2 and -1 both read as 1. The raw value is kept in the
     * field and parcelled unchanged.
     */
    public int getGender() {
        if (gender == 0) {
            return 0;
        }
        return 1;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getKey_id() {
        return key_id;
    }

    public void setKey_id(long key_id) {
        this.key_id = key_id;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getIs_creator() {
        return is_creator;
    }

    public void setIs_creator(int is_creator) {
        this.is_creator = is_creator;
    }

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public int getOnline_status() {
        return online_status;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public boolean getIsSelect() {
        return this.isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public int getIs_hide() {
        return is_hide;
    }

    public void setIs_hide(int is_hide) {
        this.is_hide = is_hide;
    }

    /**
     * A stored pinyin takes priority and is lowercased. Otherwise pinyin is computed from name on
     * every call without being saved, and "" is returned when the converter gives null.
     */
    public String getPinyin() {
        if (TextUtils.isEmpty(pinyin)) {
            String str = PinyinUtil.getInstance().toPinyin(name);
            if (str != null) {
                return str.toLowerCase();
            }
            return "";
        } else {
            return pinyin.toLowerCase();
        }
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor read for read; a new field goes at the same
        // position in both methods.
        dest.writeString(this.username);
        dest.writeLong(this.id);
        dest.writeString(this.nickname);
        dest.writeString(this.name);
        dest.writeInt(this.gender);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.avatar);
        dest.writeString(this.employee_id);
        dest.writeInt(this.status);
        dest.writeString(this.dept_code);
        dest.writeString(this.dept_name);
        dest.writeString(this.doc_level);
        dest.writeString(this.section_id);
        dest.writeInt(this.online_status);
        dest.writeString(this.groups);
        // The boolean is written as one byte and read back as true when non-zero.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.is_creator);
        dest.writeString(this.pinyin);
    }

    protected ContactDoctor(Parcel in) {
        this.username = in.readString();
        this.id = in.readLong();
        this.nickname = in.readString();
        this.name = in.readString();
        this.gender = in.readInt();
        this.email = in.readString();
        this.phone = in.readString();
        this.avatar = in.readString();
        this.employee_id = in.readString();
        this.status = in.readInt();
        this.dept_code = in.readString();
        this.dept_name = in.readString();
        this.doc_level = in.readString();
        this.section_id = in.readString();
        this.online_status = in.readInt();
        this.groups = in.readString();
        this.isChecked = in.readByte() != 0;
        this.is_creator = in.readInt();
        this.pinyin = in.readString();
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ContactDoctor> CREATOR = new Creator<ContactDoctor>() {
        @Override
        public ContactDoctor createFromParcel(Parcel source) {
            return new ContactDoctor(source);
        }

        @Override
        public ContactDoctor[] newArray(int size) {
            return new ContactDoctor[size];
        }
    };
}
