/*
 * Room stores each pair as one row keyed by the non-null key. value may be null, and both fields
 * can only be read once the object is built.
 */
package com.alleno.prototype.room.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One key-value pair that a web page (or a chat's note) keeps on the device.
 */
@Entity
public class LocalData {
    @PrimaryKey
    @NonNull
    private String key;
    private String value;

    public LocalData(@NonNull String key, String value) {
        this.key = key;
        this.value = value;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
