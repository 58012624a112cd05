/*
 * Room access to the APPConfigParam table: single lookup by name, one-off and observed reads, bulk
 * upsert, and clear-all.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.alleno.txutils.network.model.APPConfigParam
import kotlinx.coroutines.flow.Flow

/**
 * The server's config parameters in Room.
 */
@Dao
interface ConfigBeanDao {
    /**
     * If names repeat, LIMIT 1 returns any one of the matching rows; it returns null when no row
     * matches.
     */
    @Query("SELECT * FROM APPConfigParam WHERE name = :name LIMIT 1")
    fun findByName(name: String): APPConfigParam?

    @Query("SELECT * FROM APPConfigParam")
    fun getAll(): List<APPConfigParam>

    /**
     * Room's Flow emits the whole list again whenever the table changes, unlike getAll's one-off
     * read.
     */
    @Query("SELECT * FROM APPConfigParam")
    fun queryAll(): Flow<List<APPConfigParam>>

    /**
     * REPLACE overwrites a row whose primary key already exists instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(params: List<APPConfigParam>)

    @Query("DELETE FROM APPConfigParam")
    fun deleteAll()
}
