/*
 * Room entity for one search-history entry: the searched keyword and a time value stored as a
 * long, keyed by an id that Room generates.
 */
package com.alleno.prototype.module.personal.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** Room table of the search history: one searched keyword and when. */
@Entity
public class MultiSearchInfo {
    /**
     * With autoGenerate, an id left at 0 is assigned by Room on insert, so new entries need no id
     * of their own.
     */
    @PrimaryKey(autoGenerate = true)
    private long key_id;
    private String keyword;
    private long time;

    public long getKey_id() {
        return key_id;
    }

    public void setKey_id(long key_id) {
        this.key_id = key_id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
