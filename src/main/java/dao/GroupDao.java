package dao;

import androidx.room.Dao;

/**
 * The DAO of the chat groups in Room; nothing reads or writes them yet.
 */
@Dao
public interface GroupDao {
}
