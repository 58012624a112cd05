/*
 * Room access to search-history rows: insert, newest-first read, and delete by keyword or all.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.alleno.prototype.module.personal.model.MultiSearchInfo;

import java.util.List;

/** The search history, newest first. */
@Dao
public interface MultiSearchInfoDao {
    @Insert
    void insert(MultiSearchInfo info);

    /**
     * Sorted by time, newest first; for example, a limit of 10 returns at most the ten latest
     * rows.
     */
    @Query("SELECT * FROM MultiSearchInfo ORDER BY time DESC LIMIT :limit")
    List<MultiSearchInfo> getRecent(int limit);

    /**
     * Removes every row with this keyword, however many times it was inserted.
     */
    @Query("DELETE FROM MultiSearchInfo WHERE keyword = :keyword")
    void deleteByKeyword(String keyword);

    @Query("DELETE FROM MultiSearchInfo")
    void deleteAll();
}
