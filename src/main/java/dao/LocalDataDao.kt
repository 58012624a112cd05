/*
 * Room access to key–value rows: read all, read one, upsert, and delete one or all.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.alleno.prototype.room.model.LocalData

/**
 * The pages' key-value data in Room; a key written again replaces its value.
 */
@Dao
interface LocalDataDao {
    @Query("SELECT * FROM LocalData")
    fun getAll(): List<LocalData>

    /**
     * key is back-quoted because KEY is an SQL keyword; the query returns null when the key is
     * absent.
     */
    @Query("SELECT * FROM LocalData WHERE `key` = :key")
    fun getByKey(key: String): LocalData?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: LocalData)

    /**
     * Empties the whole table, while deleteByKey removes just one entry.
     */
    @Query("DELETE FROM LocalData")
    fun deleteAll()

    @Query("DELETE FROM LocalData WHERE `key` = :key")
    fun deleteByKey(key: String)
}
