package dao

import androidx.room.Dao

/**
 * The DAO of ConfigBeanJava rows; nothing reads or writes them yet.
 */
@Dao
interface ConfigBeanJavaDao
