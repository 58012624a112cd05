/*
 * A Room entity keyed by id. The id defaults to an empty string, so the non-null key holds on a
 * new row.
 */
package com.alleno.txutils.db.room.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The Java-side config row beside ConfigBean: an id with a name and a value.
 */
@Entity
public class ConfigBeanJava {
    @PrimaryKey
    @NonNull
    public String id = "";
    public String name;
    public String value;
}
