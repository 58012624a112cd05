/*
 * Keeps one process-wide Room database holding five entity tables and hands out one DAO per table.
 * The instance getter builds it on first use with double-checked locking, so every caller shares
 * the same database and its DAOs.
 */
package com.alleno.prototype.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.blankj.utilcode.util.Utils
import com.alleno.prototype.module.contacts.model.ContactDept
import com.alleno.prototype.module.contacts.model.ContactDoctor
import com.alleno.prototype.module.message.model.Group
import com.alleno.prototype.module.personal.model.MultiSearchInfo
import com.alleno.prototype.room.model.LocalData
import dao.ContactDeptDao
import dao.ContactDoctorDao
import dao.GroupDao
import dao.LocalDataDao
import dao.MultiSearchInfoDao

/**
 * Destructive migration is enabled below, so raising this version without a migration drops and
 * recreates every table, and stored rows are lost.
 */
@Database(
    entities = [MultiSearchInfo::class, ContactDept::class, ContactDoctor::class, LocalData::class, Group::class],
    version = 6,
    exportSchema = false
)
abstract class RoomDbApp : RoomDatabase() {
    abstract fun multiSearchInfoDao(): MultiSearchInfoDao
    abstract fun contactDeptDao(): ContactDeptDao
    abstract fun contactDoctorDao(): ContactDoctorDao
    abstract fun localDataDao(): LocalDataDao
    abstract fun groupDao(): GroupDao


    companion object {
        /**
         * Volatile, so a thread reading outside the lock sees the instance written inside it.
         */
        @Volatile
        private var INSTANCE: RoomDbApp? = null

        // Builds the database lazily on first access
        val instance: RoomDbApp
            get() {
                // Read once into a local so that the fast path does a single volatile read.
                var app = INSTANCE
                if (app == null) {
                    app = synchronized(this) {
                        // Built on the application context, and DAO calls may run on the main
                        // thread. Another thread may have built it while this one waited.
                        INSTANCE ?: Room.databaseBuilder(Utils.getApp(), RoomDbApp::class.java, "app_database_app")
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build()
                            .also { INSTANCE = it }
                    }
                }
                return app
            }
    }
}
