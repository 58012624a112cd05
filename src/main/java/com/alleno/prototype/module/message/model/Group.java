/*
 * Room entity for the im_group table, whose columns are id, name and avatar. The @Ignore fields
 * are not stored, so a group read back from Room has null members and ext.
 */
package com.alleno.prototype.module.message.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.alleno.txutils.network.model.IMGroupExtraBean;

import java.util.List;

/**
 * A chat group as the server answers it: id (the IM team id), name and avatar are kept in Room;
 * the members' IM accounts and the team extension come with the server's answer only.
 */
@Entity(tableName = "im_group")
public class Group {
    @PrimaryKey
    @NonNull
    private String id;
    private String name;
    private String avatar;
    @Ignore
    private List<String> members;
    @Ignore
    private IMGroupExtraBean ext;

    /**
     * Room can use this constructor because its parameters match the three stored columns.
     */
    public Group(@NonNull String id, String name, String avatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * avatar is the only field with a setter, so the picture can change while id and name stay
     * fixed.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public List<String> getMembers() {
        return members;
    }

    public IMGroupExtraBean getExt() {
        return ext;
    }
}
