/*
 * Room access to cached doctors: bulk insert, lookup by department or username, keyword search,
 * read all, and clear.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.alleno.prototype.module.contacts.model.ContactDoctor;

import java.util.List;

/** The cached doctors of the contact book. */
@Dao
public interface ContactDoctorDao {
    /**
     * The default abort strategy makes insertAll throw if a row's key already exists.
     */
    @Insert
    void insertAll(List<ContactDoctor> doctors);

    @Query("SELECT * FROM ContactDoctor WHERE dept_code = :deptCode")
    List<ContactDoctor> getByDept(String deptCode);

    /**
     * Returns null when no doctor has this username.
     */
    @Query("SELECT * FROM ContactDoctor WHERE username = :username LIMIT 1")
    ContactDoctor findByUsername(String username);

    /**
     * Substring match on name, pinyin or department name. The % and _ characters inside the
     * keyword act as wildcards, and SQLite's LIKE ignores ASCII case, so "LI" also matches "li".
     */
    @Query("SELECT * FROM ContactDoctor WHERE name LIKE '%' || :keyword || '%' OR pinyin LIKE '%' || :keyword || '%' OR dept_name LIKE '%' || :keyword || '%'")
    List<ContactDoctor> search(String keyword);

    @Query("SELECT * FROM ContactDoctor")
    List<ContactDoctor> getAll();

    @Query("DELETE FROM ContactDoctor")
    void deleteAll();
}
