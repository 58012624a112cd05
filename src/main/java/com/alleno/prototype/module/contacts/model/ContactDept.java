/*
 * Room entity for one department of the cached contact book. ContactBook.refresh deletes all rows
 * and writes the server's list wholesale on every successful reload.
 */
package com.alleno.prototype.module.contacts.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** Room table of the contact book's departments. */
@Entity
public class ContactDept {
    /**
     * A local key generated by Room, not a server id. Rows are deleted and reinserted on each
     * refresh, so it should not be kept as a reference.
     */
    @PrimaryKey(autoGenerate = true)
    private long key_id;
    private String dept_code;
    private String dept_name;
    /**
     * Plain string linking the department to a section; no foreign key is declared.
     */
    private String section_id;

    public long getKey_id() {
        return key_id;
    }

    public void setKey_id(long key_id) {
        this.key_id = key_id;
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

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }
}
