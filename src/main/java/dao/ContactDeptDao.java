/*
 * Room access to cached departments. Plain @Insert aborts on a key clash, so a refill goes through
 * deleteAll first.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.alleno.prototype.module.contacts.model.ContactDept;

import java.util.List;

/** The cached departments of the contact book. */
@Dao
public interface ContactDeptDao {
    @Insert
    void insertAll(List<ContactDept> depts);

    @Query("SELECT * FROM ContactDept")
    List<ContactDept> getAll();

    @Query("DELETE FROM ContactDept")
    void deleteAll();
}
