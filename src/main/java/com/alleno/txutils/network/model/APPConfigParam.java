/*
 * A Room entity keyed by name. Equality covers both name and value, so two rows with the same name
 * but different values are not equal.
 */
package com.alleno.txutils.network.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

/**
 * One config parameter of the server ("sign.type", ...), kept in the app's Room table.
 */
@Entity
public class APPConfigParam {
    @PrimaryKey
    @NonNull
    private String name = "";
    private String value;

    @NonNull
    public String getName() {
        return name;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        // value may be null, hence Objects.equals. name is never null, so it is compared directly,
        // and hashCode uses the same two fields to stay consistent.
        return o instanceof APPConfigParam && name.equals(((APPConfigParam) o).name)
                && Objects.equals(value, ((APPConfigParam) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }
}
