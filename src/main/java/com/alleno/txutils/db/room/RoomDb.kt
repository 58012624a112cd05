/*
 * Declares a Room database over three entity tables and exposes its two DAOs through one lazily
 * built instance shared by every caller.
 */
package com.alleno.txutils.db.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.blankj.utilcode.util.Utils
import com.alleno.txutils.db.room.model.ConfigBean
import com.alleno.txutils.db.room.model.ConfigBeanJava
import com.alleno.txutils.network.model.APPConfigParam

import dao.ConfigBeanDao
import dao.ConfigBeanJavaDao

/**
 * 定义了公共的config列表
 */
@Database(entities = [ConfigBean::class, ConfigBeanJava::class, APPConfigParam::class], version = 3, exportSchema = false)
abstract class RoomDb : RoomDatabase() {
    abstract fun configBeanDao(): ConfigBeanDao
    abstract fun appConfigDao(): ConfigBeanJavaDao

    companion object {

        @Volatile
        private var INSTANCE: RoomDb? = null

        fun getInstance(): RoomDb {
            return INSTANCE ?: synchronized(this) {
                // Re-checked under the lock so a thread that waited while another built the
                // database returns that instance instead of building a second one.
                INSTANCE?.let { return it }
                // Schema version changes without a migration drop and recreate the tables, losing
                // stored rows.
                val instance = Room.databaseBuilder(
                    Utils.getApp(),
                    RoomDb::class.java,
                    "app_database"
                )
                    .allowMainThreadQueries()//允许在主线程中对数据库进行操作,否则会报`Cannot access database on the main thread`
                    .fallbackToDestructiveMigration()
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
